/*
 * Plain holder of seven text views and three buttons, with no logic of its own.
 */
package cn.com.beltano.adapter;

import android.widget.Button;
import android.widget.TextView;

class CarDetailViewHolder {
	TextView firstText, secondText, thirdText, fourthText, fifthText,
			sixthText, seventhText;
	Button firstButton, secondButton, thirdButton;
}
