/*
 * Opens AuthActivity on click, then dismisses the goods details activity's authPopup, so the popup
 * closes only after the verification screen is started.
 */
package cn.com.beltano.logistics;

import android.content.Intent;
import android.view.View;

class FindGoodsAuthClickListener implements View.OnClickListener
{
	final FindGoodsResultDetailsActivity activity;

	public FindGoodsAuthClickListener(FindGoodsResultDetailsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.context.startActivity(new Intent(activity.context,AuthActivity.class));
		activity.authPopup.dismiss();
	}
}
