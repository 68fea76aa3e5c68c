/*
 * Mirrors the goods call handler for line rows. When logged in with status "2" it opens a call
 * dialog for LinkPhone and LinkMan, with status "1" it shows a toast, and with any other status it
 * shows an authentication popup. Without a login it opens the login screen and records through
 * CommonUtils that a login is pending. The record is read at click time, using the position
 * captured at bind time.
 */
package cn.com.beltano.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import cn.com.beltano.logistics.LoginActivity;
import cn.com.beltano.logistics.R;
import cn.com.beltano.util.CommonUtils;
import cn.com.beltano.util.DeleteConfirmPopup;

import java.util.Map;

class LinesCallClickListener implements View.OnClickListener {

	final LinesAdapter adapter;
	private final int position;

	LinesCallClickListener(LinesAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		CommonUtils util = new CommonUtils(adapter.context);
		if (adapter.prefs.getBoolean("is_login", false)) {
			if (adapter.prefs.getString("status", "0").equals("2")) {
				util.displayCallDialog(
						((Map) adapter.data.get(position)).get("LinkPhone").toString(), 
						((Map) adapter.data.get(position)).get("LinkMan").toString());			
			}else{
				if (adapter.prefs.getString("status", "0").equals("1")) {
					Toast.makeText(adapter.context, R.string.rz_toast, Toast.LENGTH_LONG).show(); 
				}else{
					//没有认证过，提示是否需要认证，---取消或者是确定认证
					String saveString = adapter.context.getResources().getString(R.string.rz_isORnot);
					String stateString = adapter.context.getResources().getString(R.string.rz_is);
					AuthClickListener itemsOnClick = new AuthClickListener(adapter);
					// Stored on the adapter, which replaces any earlier popup reference; the cast
					// requires the context to be an Activity.
					adapter.popup = new DeleteConfirmPopup((Activity) adapter.context, itemsOnClick, saveString,stateString);
					//设置layout在PopupWindow中显示的位置 
					adapter.popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
					// The anchor is lllines inside the most recently bound row, so at least one
					// getView call must have set rootView.
					adapter.popup.showAtLocation((View) adapter.rootView.findViewById(R.id.lllines), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			}
		}else{
			//没有登陆，跳转到登陆界面，并记录需要去登陆
			adapter.context.startActivity(new Intent(adapter.context,LoginActivity.class));
			util.setGoLogin(adapter.context,true);
		}
	}
}
