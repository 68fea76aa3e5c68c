/*
 * Confirms a deletion from the dialog. It sets the activity's isDeleting flag before rerunning its
 * request, which makes GoodsDetailsCallBack take its delete branch, and then closes the dialog.
 */
package cn.com.beltano.logistics;

import android.view.View;

class DeleteConfirmListener implements View.OnClickListener {
	final MyGoodsDetailsActivity activity;

	DeleteConfirmListener(MyGoodsDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.isDeleting = true;
		activity.loadDetails();
		activity.deleteDialog.dismiss();
	}
}
