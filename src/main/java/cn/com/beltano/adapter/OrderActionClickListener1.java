/*
 * On click, resets the owner's hint and tip text and opens its confirm popup with type 1 for the
 * stored order ID.
 */
package cn.com.beltano.adapter;

import android.view.View;

class OrderActionClickListener1 implements View.OnClickListener {
	final WayBillAdapter owner;
	private final String orderId;

	OrderActionClickListener1(WayBillAdapter adapter, String string) {
		owner = adapter;
		orderId = string;
	}

	public void onClick(View v) {
		owner.hintText = "";
		owner.tipText = "";
		owner.showConfirmPopup(1, orderId, owner.hintText, owner.tipText);
	}
}
