/*
 * Loads the next waybill page when the list's last item becomes visible, gated by activity flags
 * and by the total count divided into pages of showCount.
 */
package cn.com.beltano.logistics;

import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;

class WayBillLoadMoreListener implements OnLastItemVisibleListener{

	final MyWayBillActivity activity;
	
	WayBillLoadMoreListener(MyWayBillActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void onLastItemVisible() {
		if (!activity.extraFlagB) {
			return;
		}
		// extraFlagA flips on every call that passes the extraFlagB check, so only every other
		// such call tries to load or shows the no-data toast.
		if (activity.extraFlagA) {
			// Integer division. For example, extraCountC=25 and showCount 10 give 24/10=2, so
			// pages load while currentPage is at most 2.
			if (activity.currentPage <= (activity.extraCountC - 1) / Integer
					.valueOf(activity.showCount).intValue()) {
				activity.loadNextPage();
			} else {
				Toast.makeText(activity.context,
						activity.getString(R.string.already_no_data),
						Toast.LENGTH_SHORT).show();
			}
		}
		if (activity.extraFlagA) {
			activity.extraFlagA = false;
		} else {
			activity.extraFlagA = true;
		}
	}

}
