/*
 * Click handler that only closes the activity's update dialog.
 */
package cn.com.beltano.logistics;

import android.view.View;

class DismissClickListener implements View.OnClickListener {

	final IndexFragmentActivity activity;
	
	DismissClickListener(IndexFragmentActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.updateDialog.dismiss();
	}
}
