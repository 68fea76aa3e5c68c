/*
 * Confirm button of the delete-car popup: it asks the adapter to delete the row at the stored
 * position, then closes the popup held in the adapter's callback field.
 */
package cn.com.beltano.adapter;

import android.view.View;
import android.view.View.OnClickListener;

class ConfirmDeleteCarListener implements OnClickListener {
	final CarListAdapter adapter;
	int position;

	ConfirmDeleteCarListener(CarListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		adapter.requestDeleteCar(position);
		adapter.callback.dismiss();
	}

}
