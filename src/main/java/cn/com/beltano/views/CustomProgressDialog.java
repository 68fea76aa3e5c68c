/*
 * A dialog that shows a loading message in the centre of the screen, using a layout that holds a
 * tvLoading text view.
 */
package cn.com.beltano.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import cn.com.beltano.logistics.R;

public class CustomProgressDialog extends Dialog {
	
	public CustomProgressDialog(Context context, int theme, String message) {
		super(context, theme);
		this.setContentView(R.layout.custom_progress_dialog);
		LayoutParams lp = this.getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;
		TextView tvLoading = (TextView)this.findViewById(R.id.tvLoading);
		if(tvLoading != null){
			tvLoading.setText(message);
		}
	}
	
	/**
	 * Applies the CustomProgressDialog style as the theme.
	 */
	public CustomProgressDialog(Context context, String message) {
		this(context, R.style.CustomProgressDialog, message);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Dismisses itself as soon as its window loses focus, for example when another window
		// comes in front.
		if(!hasFocus) {
			this.dismiss();
		}
	}

}
