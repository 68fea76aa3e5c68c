/*
 * Logs the user out on click. It wipes every stored preference, clears the push alias, opens
 * LoginActivity with isExit set to true, finishes the current activity and closes the exit dialog.
 */
package cn.com.beltano.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import cn.com.beltano.logistics.LoginActivity;
import cn.com.beltano.util.PushAliasHelper;

/**
 * 退出登录按钮
 *
 */
class LogoutClickListener implements View.OnClickListener {
	
	final MineFragment fragment;


	LogoutClickListener(MineFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View arg0) {

		// 清空本地缓存数据
		SharedPreferences.Editor editor = fragment.preferences
				.edit();
		editor.clear();
		// commit writes synchronously, so the cleared data is saved before the login screen is
		// started.
		editor.commit();

		// 清除推送别名
		PushAliasHelper.clearAlias(fragment.context);

		// 跳转到登录页面
		fragment.startActivity(new Intent(fragment.getActivity(),
				LoginActivity.class).putExtra("isExit", true));

		fragment.getActivity().finish();
		// 隐藏dialog
		fragment.exitDialog.dismiss();
	}

}
