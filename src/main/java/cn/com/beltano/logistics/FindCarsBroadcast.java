/*
 * Runnable that sends an implicit broadcast with action cn.com.beltano.findCars and no extras
 * through the activity's context.
 */
package cn.com.beltano.logistics;

import android.content.Intent;

class FindCarsBroadcast implements Runnable{

	final IndexFragmentActivity activity;
	
	FindCarsBroadcast(IndexFragmentActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		Intent intent = new Intent();
		intent.setAction("cn.com.beltano.findCars");
		activity.context.sendBroadcast(intent);
	}

}
