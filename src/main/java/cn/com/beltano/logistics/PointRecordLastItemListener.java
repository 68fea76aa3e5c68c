/*
 * Loads the next page of PointRecordActivity's list when the last item scrolls into view, as long
 * as hasMore is true.
 */
package cn.com.beltano.logistics;

import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class PointRecordLastItemListener implements PullToRefreshBase.OnLastItemVisibleListener {
    final PointRecordActivity activity;

    PointRecordLastItemListener(PointRecordActivity pointRecordActivity) {
        this.activity=pointRecordActivity;
    }

    @Override
    public void onLastItemVisible() {
        if (activity.hasMore) {
            if (activity.isLoading) {
                // The page bound uses integer division: totalCount 25 and pageSize 10 give 25/10+1
                // = 3, so pages up to 3 load and page 4 shows already_no_data.
                if (activity.currentPage <= ((activity.totalCount / Integer.valueOf(activity.pageSize)) + 1)) {
                    activity.loadMoreRecords();
                } else {
                    Toast.makeText(activity.context, activity.getString(R.string.already_no_data), Toast.LENGTH_SHORT).show();
                }
            }
            // Flips on every last-item event while hasMore holds, so a load or the no-data toast
            // happens only on alternate events.
            activity.isLoading = !activity.isLoading;
        }
    }
}
