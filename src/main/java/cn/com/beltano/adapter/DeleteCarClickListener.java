/*
 * Delete button handler for a car row: it forwards the stored position to the adapter's static
 * onDeleteCarClick.
 */
package cn.com.beltano.adapter;

import android.view.View;
import android.view.View.OnClickListener;

class DeleteCarClickListener implements OnClickListener {

	final CarListAdapter adapter;
	private final int position;
	
	DeleteCarClickListener(CarListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		CarListAdapter.onDeleteCarClick(adapter, position);
	}

}
