/*
 * Turns the popup type into a status code for the owner's updateOrderStatus: 0 sends 2, 1 sends 1,
 * 2 sends 3, 3 sends 4 and 4 sends 5. Other types send nothing, and the owner's popup is dismissed
 * after each click.
 */
package cn.com.beltano.adapter;

import android.view.View;

class StatusChangeClickListener implements View.OnClickListener {
	final WayBillAdapter owner;
	int type;
	String orderId;

	StatusChangeClickListener(WayBillAdapter adapter, int type,
			String orderId) {
		this.owner = adapter;
		this.type = type;
		this.orderId = orderId;
	}

	public void onClick(View v) {
		if (this.type == 0)
			owner.updateOrderStatus(orderId, 2);
		else if (type == 1)
			owner.updateOrderStatus(orderId, 1);
		else if (type == 2)
			owner.updateOrderStatus(orderId, 3);
		else if (type == 3)
			owner.updateOrderStatus(orderId, 4);
		else if (type == 4)
			owner.updateOrderStatus(orderId, 5);
		owner.popupWindow.dismiss();
	}
}
