/*
 * Opens OpenLocationServiceActivity for one waybill, passing the waybill number and the from and
 * to areas as extras under wayBillNum, fromArea and toArea. The values are fixed when the listener
 * is built for a row.
 */
package cn.com.beltano.adapter;

import android.content.Intent;
import android.view.View;

import cn.com.beltano.logistics.OpenLocationServiceActivity;

class OpenLocationClickListener implements View.OnClickListener {
	final WayBillAdapter owner;
	private final String wayBillNum;
	private final String fromArea;
	private final String toArea;

	OpenLocationClickListener(WayBillAdapter adapter, String wayBillNum,
			String fromArea, String toArea) {
		this.owner = adapter;
		this.wayBillNum = wayBillNum;
		this.fromArea = fromArea;
		this.toArea = toArea;
	}

	public void onClick(View v) {
		owner.context.startActivity(new Intent(owner.context,
				OpenLocationServiceActivity.class)
				.putExtra("wayBillNum", wayBillNum)
				.putExtra("fromArea", fromArea).putExtra("toArea", toArea));
	}
}
