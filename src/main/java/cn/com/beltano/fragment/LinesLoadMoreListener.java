/*
 * Requests the next page of lines when the list's last item becomes visible. It does so only while
 * the previous response had data and currentPage has not passed the page limit computed from
 * totalCount and showCount.
 */
package cn.com.beltano.fragment;

import android.widget.Toast;

import cn.com.beltano.logistics.R;

import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;

/**
 * 监听滑动到listView底部的事件
 *
 */
class LinesLoadMoreListener implements OnLastItemVisibleListener {
	
	final FindLinesFragment fragment;


	LinesLoadMoreListener(FindLinesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLastItemVisible() {

		if (fragment.hasData) {
			if (fragment.loadMoreEnabled) {

				// The page limit is totalCount / showCount, plus one when a partial page remains.
				// For example, 25 items at 10 per page allow currentPage up to 3, while 20 items
				// allow it up to 2.
				if (fragment.totalCount % Integer.valueOf(fragment.showCount) == 0) {
					if (fragment.currentPage <= fragment.totalCount / Integer.valueOf(fragment.showCount)) {
						fragment.loadMoreLines();
					} else {
						Toast.makeText(fragment.context, fragment.getString(R.string.already_no_data), Toast.LENGTH_SHORT).show();
					}
				} else {
					if (fragment.currentPage <= fragment.totalCount / Integer.valueOf(fragment.showCount) + 1) {
						fragment.loadMoreLines();
					} else {
						Toast.makeText(fragment.context, fragment.getString(R.string.already_no_data), Toast.LENGTH_SHORT).show();
					}
				}
			}
			// 每两次触发只处理一次
			fragment.loadMoreEnabled = !fragment.loadMoreEnabled;
		}
	}

}
