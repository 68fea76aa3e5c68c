/*
 * Caches the four text views and the delete button of one driver row.
 */
package cn.com.beltano.adapter;

import android.widget.Button;
import android.widget.TextView;

class DriverViewHolder {
	TextView nameText, statusText, numberText, idCardText;
	Button deleteButton;

}
