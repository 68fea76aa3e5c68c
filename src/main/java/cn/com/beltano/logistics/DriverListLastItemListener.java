/*
 * When the last row of the driver list appears, asks DriverManagementActivity for the next page if
 * load-more is on.
 */
package cn.com.beltano.logistics;

import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;

class DriverListLastItemListener implements OnLastItemVisibleListener {

	final DriverManagementActivity owner;

	DriverListLastItemListener(DriverManagementActivity activity) {
		owner = activity;
	}

	@Override
	public void onLastItemVisible() {
		if (owner.loadingMore) { // 加载更多状态才加载
			
			// loadedCount holds the page total. For example, with loadedCount 3 and currentPage 4
			// the user only gets a toast. Setting refreshing to false makes the callback append
			// rows.
			if (owner.currentPage <= owner.loadedCount) {
				owner.refreshing = false;
				owner.loadDrivers();
			} else {
				Toast.makeText(owner.context, owner.getString(R.string.already_no_data), Toast.LENGTH_SHORT).show();
			}
		}
	}

}
