/*
 * Holds the seven text views and the location view of one car row, plus the LinesAdapter that
 * created it; it has no behaviour.
 */
package cn.com.beltano.adapter;

import android.widget.TextView;

class CarViewHolder {
	final LinesAdapter outer;
	TextView carNumber;
	TextView carType;
	TextView socialCar;
	TextView ownerMobile;
	TextView carLength;
	TextView tradeCount;
	TextView loadWeight;
	TextView locationButton;

	CarViewHolder(LinesAdapter adapter) {
		this.outer = adapter;
	}
}
