/*
 * Runs when the last row of the goods list becomes visible. While isLoading is set, it calls
 * loadNextPage if currentPage is within the limit derived from itemIndex and showCount, and
 * otherwise shows already_no_data. showCount must parse as a non-zero integer, or the check
 * throws.
 */
package cn.com.beltano.logistics;

import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;

class MyGoodsLoadMoreListener implements OnLastItemVisibleListener {
    final MyGoodsActivity activity;

    MyGoodsLoadMoreListener(MyGoodsActivity act) {
        this.activity = act;
    }

    @Override
    public void onLastItemVisible() {
        boolean z = false;
        if (activity.isLoading) {
            if (activity.isLoadingMore) {
                // E.g. itemIndex 25 with showCount "10" gives (25-1)/10 = 2, so it loads while
                // currentPage ≤ 2.
                if (activity.currentPage <= (activity.itemIndex - 1) / Integer.valueOf(activity.showCount).intValue()) {
                    activity.loadNextPage();
                } else {
                    Toast.makeText(activity.context, activity.getString(R.string.already_no_data), Toast.LENGTH_SHORT).show();
                }
            }
            // isLoadingMore flips on every call that passes the isLoading gate, so the page check
            // runs on alternate calls. When true, it checks and becomes false. When false, it
            // skips and becomes true.
            if (!activity.isLoadingMore) {
                z = true;
            }
            activity.isLoadingMore = z;
        }
    }
}
