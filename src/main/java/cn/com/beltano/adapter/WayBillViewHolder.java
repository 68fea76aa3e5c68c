/*
 * Bundles the text views, buttons and layouts of one way-bill list row together with the
 * WayBillAdapter that created it.
 */
package cn.com.beltano.adapter;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

class WayBillViewHolder {
	TextView wayBillNumText;
	TextView timeText;
	TextView fromAreaText;
	TextView toAreaText;
	TextView linkManText;
	TextView linkPhoneText;
	TextView orderStatusText;
	TextView currentLocationText;
	TextView locatingTimeText;
	TextView locationInfoText;
	Button confirmTradeButton;
	Button cancelTradeButton;
	Button finishTradeButton;
	Button startLocateButton;
	LinearLayout currentLocationLayout;
	LinearLayout locatingTimeLayout;
	LinearLayout locationInfoLayout;
	LinearLayout buttonLayout;
	/**
	 * The constructor sets only the adapter. Every view field stays null until code in this
	 * package assigns it.
	 */
	final WayBillAdapter adapter;

	WayBillViewHolder(WayBillAdapter adapter) {
		this.adapter = adapter;
	}
}
