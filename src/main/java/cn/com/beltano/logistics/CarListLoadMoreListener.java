/*
 * Asks the car activity for its next page when the list's last row becomes visible, but only while
 * loading is allowed.
 */
package cn.com.beltano.logistics;

import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;

class CarListLoadMoreListener implements OnLastItemVisibleListener {
	
	final CarManagementActivity activity;
	
	CarListLoadMoreListener(CarManagementActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onLastItemVisible() {
		if(activity.isLoading) {
			if(activity.currentPage <= activity.itemCount) {
				// Cleared so that the response appends to carList instead of clearing it first.
				activity.isRefreshing = false;
				activity.loadCars();
			}else{
				Toast.makeText(activity.context, activity.getString(R.string.already_no_data), Toast.LENGTH_SHORT).show();
			}
		}
	}

	

}
