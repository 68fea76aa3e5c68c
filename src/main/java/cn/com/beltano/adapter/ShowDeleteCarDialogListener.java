/*
 * Delete button handler for a car row. It builds a confirmation popup whose confirm button is a
 * ConfirmDeleteCarListener for this row. It stores the popup in the adapter's callback field so
 * that listener can dismiss it, and shows it at the bottom, anchored to the row's llMain view.
 */
package cn.com.beltano.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;

import cn.com.beltano.logistics.R;
import cn.com.beltano.util.DeleteConfirmPopup;

class ShowDeleteCarDialogListener implements OnClickListener {
	final CarListAdapter adapter;
	private final int position;
	/**
	 * Row view, used only to find the popup anchor.
	 */
	private final View convertView;
	
	ShowDeleteCarDialogListener(CarListAdapter adapter, int position, View convertView) {
		this.adapter = adapter;
		this.position = position;
		this.convertView = convertView;
	}
	
	@Override
	public void onClick(View v) {
		ConfirmDeleteCarListener listener = new ConfirmDeleteCarListener(adapter, position);
		// The adapter's context is cast to Activity, so the adapter has to be built with an
		// Activity.
		adapter.callback = new DeleteConfirmPopup((Activity) adapter.context, listener, "确认是否删除该车辆？", "删除车辆");
		adapter.callback.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Anchored to llMain and placed bottom-centre with no offset.
		adapter.callback.showAtLocation((View) convertView.findViewById(R.id.llMain), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

}
