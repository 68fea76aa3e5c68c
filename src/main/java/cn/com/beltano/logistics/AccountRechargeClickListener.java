/*
 * Click handler that asks the recharge activity to submit the recharge, then dismisses its
 * confirmation popup.
 */
package cn.com.beltano.logistics;

import android.view.View;

class AccountRechargeClickListener implements View.OnClickListener {
	
	final AccountRechargeActivity activity;
	
	AccountRechargeClickListener(AccountRechargeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.submitRecharge();
		activity.confirmPopup.dismiss();
	}
}
