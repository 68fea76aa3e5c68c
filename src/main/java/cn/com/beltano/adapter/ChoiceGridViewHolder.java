/*
 * Caches the single name text view of a choice grid cell.
 */
package cn.com.beltano.adapter;

import android.widget.TextView;

class ChoiceGridViewHolder {
	public TextView nameText;
}
