/*
 * Runs when the last row of the car list becomes visible. While unusedFlag2 is set, it either
 * calls loadMore or shows already_no_data, depending on currentPage against the page limit.
 * showCount must parse as a non-zero integer, or the check throws.
 */
package cn.com.beltano.logistics;

import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;

class MyCarsLoadMoreListener implements OnLastItemVisibleListener {
    final MyCarsActivity activity;

    MyCarsLoadMoreListener(MyCarsActivity act) {
        this.activity = act;
    }

    @Override
    public void onLastItemVisible() {
        boolean z = false;
        if (activity.unusedFlag2) {
            if (activity.unusedFlag) {
                // E.g. TOTALCOUNT 25 with showCount "10" gives (25-1)/10 = 2, so it loads while
                // currentPage ≤ 2.
                if (activity.currentPage <= (activity.unusedCount1 - 1) / Integer.valueOf(activity.showCount).intValue()) {
                    activity.loadMore();
                } else {
                    Toast.makeText(activity.context, activity.getString(R.string.already_no_data), Toast.LENGTH_SHORT).show();
                }
            }
            // unusedFlag flips on every call that passes the unusedFlag2 gate, so the page check
            // runs on alternate calls. When true, it checks and becomes false. When false, it
            // skips and becomes true.
            if (!activity.unusedFlag) {
                z = true;
            }
            activity.unusedFlag = z;
        }
    }
}
