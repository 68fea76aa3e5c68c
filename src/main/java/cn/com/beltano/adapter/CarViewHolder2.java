/*
 * Bundles nine package-private TextView fields with no behaviour.
 */
package cn.com.beltano.adapter;

import android.widget.TextView;

class CarViewHolder2 {
	/**
	 * Each starts null; this class never assigns them.
	 */
	TextView ownerNameText, authStatusText, timeText, fromAreaText, toAreaText,
			licenseText, carLengthText, carTypeText, carLoadText;

}
