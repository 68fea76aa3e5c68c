/*
 * Caches the single text view of a string choice cell.
 */
package cn.com.beltano.adapter;

import android.widget.TextView;

public class StringChoiceViewHolder {
	TextView nameText;

}
