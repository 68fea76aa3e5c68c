/*
 * Click handler for the confirm button of the verification prompt: it opens the verification
 * screen, then closes the adapter's shared popup.
 */
package cn.com.beltano.adapter;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import cn.com.beltano.logistics.AuthActivity;

/**
 * 点击认证提示弹出框中的按钮
 * 
 */
class AuthenticateClickListener implements OnClickListener {
	final CarListAdapter2 adapter;

	public AuthenticateClickListener(CarListAdapter2 adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		adapter.context.startActivity(new Intent(adapter.context, AuthActivity.class));
		// The popup is the one CallOwnerClickListener last stored in authDialog, so this must run
		// after that listener has built it.
		adapter.authDialog.dismiss();
	}

}
