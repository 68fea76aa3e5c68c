/*
 * Lets a click on whatever view it is attached to flip the given checkbox, so a whole row can
 * toggle its box.
 */
package cn.com.beltano.logistics;

import android.view.View;
import android.widget.CheckBox;

class CheckBoxToggleListener implements View.OnClickListener{
	private final CheckBox checkBox;
	final MyLinesActivity activity;
	
	CheckBoxToggleListener(MyLinesActivity activity, CheckBox checkBox){
		this.activity=activity;
		this.checkBox = checkBox;
	}
	
	@Override
	public void onClick(View v){
		checkBox.setChecked(!checkBox.isChecked());
	}
}
