/*
 * Runnable that tells the waybill adapter behind the given callback's activity to redraw its list.
 */
package cn.com.beltano.logistics;

class RefreshRunnable implements Runnable {

	RefreshRunnable(WayBillListCallback wayBillListCallback) {
		this.callback = wayBillListCallback;
	}
	
	final WayBillListCallback callback;

	@Override
	public void run() {
		callback.activity.adapter.notifyDataSetChanged();
	}
}
