/*
 * Loads the next page of lines when the list's last item becomes visible, but only after some data
 * has been received.
 */
package cn.com.beltano.logistics;

import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;

class LoadMoreListener implements OnLastItemVisibleListener {
	final MyLinesActivity activity;
	LoadMoreListener(MyLinesActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onLastItemVisible() {
		if (activity.hasData) {
			if (activity.canLoadMore) {
				// Integer division sets the last page index. With totalCount 25 and showCount 10,
				// 25/10-1 = 1, so pages 0 and 1 load and page 2 reports that there is no more
				// data.
				if (activity.currentPage <= (activity.totalCount / Integer
						.valueOf(activity.showCount).intValue() - 1))
					activity.loadNextPage();
				else
					Toast.makeText(activity.context,
							activity.getString(R.string.already_no_data), 0)
							.show();
			}
			// only every other call goes on to load
			activity.canLoadMore = !activity.canLoadMore ? true : false;
		}
	}
}
