/*
 * Caches the four text views of one points-history row.
 */
package cn.com.beltano.adapter;

import android.widget.TextView;

class PointRecordViewHolder {
	TextView timeText, changedPointText, totalPointText, changeTypeText;

}
