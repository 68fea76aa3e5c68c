/*
 * On confirmation, sets the details activity's deleteMode before calling loadLineDetails, because
 * the details callback reads that flag to choose between delete handling and details display; then
 * closes the dialog.
 */
package cn.com.beltano.logistics;

import android.view.View;

/**
 * 删除路线监听器
 */
class DeleteLineConfirmListener implements View.OnClickListener {

	final MyLinesDetailsActivity activity;

	DeleteLineConfirmListener(MyLinesDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.deleteMode=true;
		activity.loadLineDetails();
		activity.confirmDialog.dismiss();
	}

}
