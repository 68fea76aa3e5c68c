/*
 * Handles the confirm action of the authentication popup by opening AuthActivity from the
 * adapter's context and then dismissing the popup that the adapter stored.
 */
package cn.com.beltano.adapter;

import android.content.Intent;
import android.view.View;

import cn.com.beltano.logistics.AuthActivity;

class GoodsAuthClickListener implements View.OnClickListener {

	final GoodsAdapter adapter;

	public GoodsAuthClickListener(GoodsAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		adapter.context.startActivity(new Intent(adapter.context,AuthActivity.class)); 
		adapter.popup.dismiss();
	}
}
