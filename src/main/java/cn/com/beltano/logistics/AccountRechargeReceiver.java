/*
 * Broadcast receiver that ignores the intent's contents and, for any broadcast it is registered
 * for, asks the recharge activity to notify and finish.
 */
package cn.com.beltano.logistics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class AccountRechargeReceiver extends BroadcastReceiver {
	
	final AccountRechargeActivity activity;
	
	AccountRechargeReceiver(AccountRechargeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		activity.notifyAndFinish();
	}
}
