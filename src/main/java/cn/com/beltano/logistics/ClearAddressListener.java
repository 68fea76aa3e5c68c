/*
 * Clears the start and end address fields of one of three subscription slots, chosen by the type
 * given at construction, then closes the activity's confirmation dialog.
 */
package cn.com.beltano.logistics;

import android.view.View;

/**
 * 清楚地址的监听器
 */
class ClearAddressListener implements View.OnClickListener{
	
	int type = 0;
	final MySubscribeLineActivity activity;
	
	public ClearAddressListener(MySubscribeLineActivity activity, int type){
		this.activity=activity;
		this.type = type;
	}
	
	@Override
	public void onClick(View v) {
		// Any type other than 1, 2 or 3 clears nothing, but the dialog below is still dismissed.
		switch (type) {
		case 1:
			activity.startArea1.setText("");
			activity.endArea1.setText("");
			break;
		case 2:
			activity.startArea2.setText("");
			activity.endArea2.setText("");
			break;
		case 3:
			activity.startArea3.setText("");
			activity.endArea3.setText("");
			break;

		default:
			break;
		}
		activity.confirmDialog.dismiss();	
	}
}
