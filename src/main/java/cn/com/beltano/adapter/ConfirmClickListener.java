/*
 * On click, resets the owner's hint and tip text and opens its confirm popup for the order. The
 * type is 4 when value equals the literal checked for the current useFirst mode; otherwise it is 2
 * if useFirst is set and 3 if not.
 */
package cn.com.beltano.adapter;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
	final WayBillAdapter owner;
	private final boolean useFirst;
	private final String value;
	private final String orderId;

	ConfirmClickListener(WayBillAdapter owner, boolean useFirst,
			String value, String orderId) {
		this.owner = owner;
		this.useFirst = useFirst;
		this.value = value;
		this.orderId = orderId;
	}

	public void onClick(View v) {
		owner.hintText = "";
		owner.tipText = "";
		if ((useFirst && value.equals(""))
				|| (!useFirst && value.equals("")))
			owner.showConfirmPopup(4, orderId, owner.hintText, owner.tipText);
		else if (useFirst)
			owner.showConfirmPopup(2, orderId, owner.hintText, owner.tipText);
		else
			owner.showConfirmPopup(3, orderId, owner.hintText, owner.tipText);
	}
}
