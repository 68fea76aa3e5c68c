/*
 * Click listener that flips the given check box between checked and unchecked, so a tap on
 * whatever view it is attached to toggles that box.
 */
package cn.com.beltano.fragment;

import android.view.View;
import android.widget.CheckBox;

/**
 * 复选框点击事件
 *
 */
class CheckBoxToggleListener implements View.OnClickListener {
	
	final FindLinesFragment fragment;
    private final CheckBox checkBox;

    CheckBoxToggleListener(FindLinesFragment fragment,CheckBox checkBox) {
    	this.fragment = fragment;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View v) {
        checkBox.setChecked(!checkBox.isChecked());
    }
}
