/*
 * Decides what tapping a car row's phone icon does, based on the stored user preferences.
 * Logged-out users go to the login screen. Verified users get a call dialog for the row's owner.
 * Users still being verified get a toast. Everyone else gets a popup that leads to verification
 * through AuthenticateClickListener.
 */
package cn.com.beltano.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Toast;

import cn.com.beltano.logistics.LoginActivity;
import cn.com.beltano.logistics.R;
import cn.com.beltano.util.CommonUtils;
import cn.com.beltano.util.DeleteConfirmPopup;

import java.util.Map;

/**
 * 找车时点击电话图标
 * 
 */
class CallOwnerClickListener implements OnClickListener {
	final CarListAdapter2 adapter;
	private final int position;

	CallOwnerClickListener(CarListAdapter2 adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		CommonUtils utils = new CommonUtils(adapter.context);
		// The login check runs first, so a logged-out user never reaches the status checks below.
		if (!adapter.preferences.getBoolean("is_login", false)) {
			adapter.context.startActivity(new Intent(adapter.context, LoginActivity.class));
			// Records that login was reached from here; CommonUtils owns what the flag means.
			utils.setGoLogin(adapter.context, true);
			return;
		}

		if (adapter.preferences.getString("status", "0").equals("2")) { // 已认证
			// Reads the row Map's "LinkPhone" and "OwnerName"; a missing key makes toString throw.
			utils.displayCallDialog(((Map) adapter.data.get(position))
					.get("LinkPhone").toString(), ((Map) adapter.data
					.get(position)).get("OwnerName").toString());
		} else if (adapter.preferences.getString("status", "0").equals("1")) { // 认证中
			Toast.makeText(adapter.context, R.string.rz_toast, Toast.LENGTH_SHORT)
					.show();
		} else { // 未认证
			String msg = adapter.context.getResources().getString(R.string.rz_isORnot);
			String btnText = adapter.context.getResources().getString(R.string.rz_is);
			AuthenticateClickListener listener = new AuthenticateClickListener(adapter);

			// Stored in the adapter so AuthenticateClickListener can dismiss this same popup.
			adapter.authDialog = new DeleteConfirmPopup((Activity) adapter.context, listener,
					msg, btnText);
			adapter.authDialog
					.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			// Anchored to the llcars view inside adapter.itemView, which is the row view most
			// recently returned by getView.
			adapter.authDialog.showAtLocation(
					(View) adapter.itemView.findViewById(R.id.llcars),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

}
