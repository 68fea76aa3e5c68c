/*
 * Text watcher for a numeric EditText that reshapes input inside onTextChanged by calling setText
 * on the same field, which triggers this watcher again on the new text.
 */
package cn.com.beltano.logistics;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 限制小数点后最多两位，并处理开头的0和小数点。
 */
class DecimalTextWatcher implements TextWatcher {
	
	final AddOrEditCarActivity activity;
	private final EditText editText;
	
	DecimalTextWatcher(AddOrEditCarActivity activity, EditText editText) {
		this.activity = activity;
		this.editText = editText;
	}
	@Override
	public void afterTextChanged(Editable arg0) {
	}
	
	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (s.toString().contains(".")) {
			// Digits after the point beyond two are cut: "3.456" has three, so it becomes "3.45"
			// and the cursor moves to the end.
			if (s.length() - 1 - s.toString().indexOf(".") > 2) {
				s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
				editText.setText(s);
				editText.setSelection(s.length());
			}
		}
		// A lone "." becomes "0." with the cursor placed after the point.
		if (s.toString().trim().substring(0).equals(".")) {
			s = "0" + s;
			editText.setText(s);
			editText.setSelection(2);
		}

		// A leading 0 followed by anything other than "." is dropped and the rest is kept. For
		// example, "05" becomes "5".
		if (s.toString().startsWith("0")
				&& s.toString().trim().length() > 1) {
			if (!s.toString().substring(1, 2).equals(".")) {
				editText.setText(s.subSequence(1, s.length()));
				editText.setSelection(editText.length());
				return;
			}
		}
	}
}
