/*
 * Decides what the call button on a goods row does, based on the stored login flag and status.
 * Status "2" opens a call dialog, status "1" shows a toast, and any other status shows an
 * authentication popup. When the user is not logged in it opens the login screen instead. The
 * position is fixed when the listener is created, but the record is read from adapter.data at
 * click time.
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

class GoodsCallClickListener implements View.OnClickListener {

	final GoodsAdapter adapter;
	private final int position;

	GoodsCallClickListener(GoodsAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		CommonUtils util = new CommonUtils(adapter.context);
		//判断用户是否已登陆，
		if (adapter.prefs.getBoolean("is_login", false)) {
			//判断是否认证过，如果认证过给出拨打电话的提示框，
			if (adapter.prefs.getString("status", "0").equals("2")) {
				// Phone and owner name come from the captured position, so if setData has replaced
				// the list, the index refers to the new list.
				util.displayCallDialog(
						((Map) adapter.data.get(position)).get("LinkPhone").toString(), 
						((Map) adapter.data.get(position)).get("OwnerName").toString());			
				}else{
					if (adapter.prefs.getString("status", "0").equals("1")) {
						Toast.makeText(adapter.context, R.string.rz_toast, Toast.LENGTH_LONG).show(); 
					}else{
						//没有认证过，提示是否需要认证，---取消或者是确定认证
						String saveString = adapter.context.getResources().getString(R.string.rz_isORnot);
						String stateString = adapter.context.getResources().getString(R.string.rz_is);
						GoodsAuthClickListener itemsOnClick = new GoodsAuthClickListener(adapter);
						// The popup is kept on the adapter so that GoodsAuthClickListener can
						// dismiss it; the cast requires the adapter's context to be an Activity.
						adapter.popup = new DeleteConfirmPopup((Activity) adapter.context, itemsOnClick, saveString,stateString);
						//设置layout在PopupWindow中显示的位置 
						adapter.popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
						// Anchored to llgoods inside the most recently bound row, which is not
						// necessarily the row that was clicked.
						adapter.popup.showAtLocation((View) adapter.rootView.findViewById(R.id.llgoods), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					}
				} 
		}else{
			//没有登陆，跳转到登陆界面，并记录需要去登陆

			adapter.context.startActivity(new Intent(adapter.context,LoginActivity.class));
			util.setGoLogin(adapter.context,true);
			}
	}
}
