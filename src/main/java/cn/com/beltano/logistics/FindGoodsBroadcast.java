/*
 * Runnable that sends an implicit broadcast with action cn.com.beltano.findGoods and no extras
 * through the activity's context.
 */
package cn.com.beltano.logistics;

import android.content.Intent;

class FindGoodsBroadcast implements Runnable{

	final IndexFragmentActivity activity;
	
	FindGoodsBroadcast(IndexFragmentActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		Intent intent = new Intent();
		intent.setAction("cn.com.beltano.findGoods");
		activity.context.sendBroadcast(intent);
	}

}
