/*
 * Click handler for the authentication prompt: it opens AuthActivity through the owning detail
 * screen's context, then closes that screen's authPopup.
 */
package cn.com.beltano.logistics;

import android.content.Intent;
import android.view.View;

class AuthPromptClickListener implements View.OnClickListener {
	final FindCarsResultDetailsActivity activity;

	public AuthPromptClickListener(FindCarsResultDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.context.startActivity(new Intent(activity.context, AuthActivity.class));
		activity.authPopup.dismiss();
	}
}
