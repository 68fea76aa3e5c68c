/*
 * Click handler that starts AuthActivity from the owning LinesAdapter's context and then dismisses
 * that adapter's popup.
 */
package cn.com.beltano.adapter;

import android.content.Intent;
import android.view.View;

import cn.com.beltano.logistics.AuthActivity;

class AuthClickListener implements View.OnClickListener {
	final LinesAdapter owner;

	public AuthClickListener(LinesAdapter adapter) {
		owner = adapter;
	}

	@Override
	public void onClick(View v) {
		owner.context.startActivity(new Intent(owner.context,
				AuthActivity.class));
		owner.popup.dismiss();
	}
}
