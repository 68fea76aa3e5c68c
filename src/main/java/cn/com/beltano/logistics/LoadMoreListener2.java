/*
 * Loads the next news page when the list's last item becomes visible, once a page with items has
 * arrived.
 */
package cn.com.beltano.logistics;

import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;

class LoadMoreListener2 implements OnLastItemVisibleListener {

	LoadMoreListener2(NewsActivity news) {
		this.activity = news;
	}

	final NewsActivity activity;

	@Override
	public void onLastItemVisible() {
		if (activity.isEmpty) {
			if (activity.hasMore) {
				// Integer division: firstIndex 25 and pageSize 10 give 25 / 10 + 1 = 3, so pages
				// up to index 3 load; past that a no-more-data toast shows.
				if (activity.pageIndex <= (activity.firstIndex / Integer
						.valueOf(activity.pageSize)) + 1) {
					activity.loadMoreMessages();
				} else {
					Toast.makeText(activity.context,
							activity.getString(R.string.already_no_data),
							Toast.LENGTH_SHORT).show();
				}
			}
			// Alternates the flag so that only every other call loads more
			activity.hasMore = !activity.hasMore;
		}
	}
}
