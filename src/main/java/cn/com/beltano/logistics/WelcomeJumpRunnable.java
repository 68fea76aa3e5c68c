/*
 * Runnable that opens IndexFragmentActivity and finishes the welcome activity, so going back does
 * not return to it.
 */
package cn.com.beltano.logistics;

import android.content.Intent;

class WelcomeJumpRunnable implements Runnable {

	final WelcomePageActivity activity;
	
	WelcomeJumpRunnable(WelcomePageActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		Intent homeIntent = new Intent(activity, IndexFragmentActivity.class);
		activity.startActivity(homeIntent);
		activity.finish();
	}
}
