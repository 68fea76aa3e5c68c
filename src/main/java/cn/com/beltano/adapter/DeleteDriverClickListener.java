/*
 * Delete button handler for a driver row. It builds a confirmation popup whose confirm button is a
 * ConfirmDeleteDriverListener for this row. It stores the popup in the adapter so the confirm
 * listener can dismiss it, and shows the popup at the bottom, anchored to the row.
 */
package cn.com.beltano.adapter;

import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;

import cn.com.beltano.logistics.R;
import cn.com.beltano.util.DeleteConfirmPopup;

class DeleteDriverClickListener implements OnClickListener {
	final DriverListAdapter adapter;
	private final int position;
	/**
	 * The row view, kept only to find the llMain anchor for the popup.
	 */
	private final View convertView;

	DeleteDriverClickListener(DriverListAdapter adapter, int position, View convertView) {
		this.adapter = adapter;
		this.position = position;
		this.convertView = convertView;
	}

	@Override
	public void onClick(View v) {
		ConfirmDeleteDriverListener listener = new ConfirmDeleteDriverListener(
				adapter, position);

		// Uses adapter.activity because the popup takes an Activity; any previous popup reference
		// is replaced.
		adapter.dialog = new DeleteConfirmPopup(adapter.activity, listener, "确认是否删除司机？", "删除司机");
		adapter.dialog.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Bottom, centred, with no offset.
		adapter.dialog.showAtLocation((View) convertView.findViewById(R.id.llMain),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

}
