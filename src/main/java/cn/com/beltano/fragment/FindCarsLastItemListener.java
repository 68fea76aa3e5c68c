/*
 * When the list's end comes into view, asks FindCarsFragment for the next page or shows a
 * no-more-data toast. It acts only while the fragment has data, and only on every other call, by
 * flipping loadMoreEnabled each time.
 */
package cn.com.beltano.fragment;

import android.widget.Toast;

import cn.com.beltano.logistics.R;

import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;

/**
 * 监听滑动到listView底部的事件
 *
 */
class FindCarsLastItemListener implements OnLastItemVisibleListener {

	final FindCarsFragment fragment;

	FindCarsLastItemListener(FindCarsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLastItemVisible() {
		if (fragment.hasData) {
			if (fragment.loadMoreEnabled) {
				int showCount = Integer.valueOf(fragment.pageSize);
				// Ceiling division gives the page count: 25 items at 10 per page give (25 + 9) /
				// 10 = 3, so pages up to 3 are requested.
				if (fragment.currentPage <= (fragment.totalCount + showCount - 1) / showCount) {
					fragment.loadNextPage();
				} else {
					Toast.makeText(fragment.context, fragment.getString(R.string.already_no_data), Toast.LENGTH_SHORT).show();
				}
			}
			// 每两次触发只处理一次
			fragment.loadMoreEnabled = !fragment.loadMoreEnabled;
		}
	}

}
