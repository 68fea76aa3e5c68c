/*
 * Confirm button of the delete-driver popup: it starts the server-side delete for the stored row
 * through the adapter's static bridge, then closes the popup held in the adapter's dialog field.
 */
package cn.com.beltano.adapter;

import android.view.View;
import android.view.View.OnClickListener;

class ConfirmDeleteDriverListener implements OnClickListener {
	final DriverListAdapter adapter;
	int position;

	ConfirmDeleteDriverListener(DriverListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// The request is only queued here; the row leaves the list later, in
		// DeleteDriverCallback.onSuccess.
		DriverListAdapter.requestDeleteDriver(adapter, position);
		adapter.dialog.dismiss();
	}

}
