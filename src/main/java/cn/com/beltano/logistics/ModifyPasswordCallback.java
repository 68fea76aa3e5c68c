/*
 * Callback for the change-password request. onStart creates and shows a progress dialog in the
 * progressDialog field, and onSuccess and onFailure dismiss it, so both depend on onStart having
 * run first. Status "1" with code "1" clears the user-info preferences and sends the user to
 * LoginActivity. Statuses "0" and "-1" show the server's message.
 */
package cn.com.beltano.logistics;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import cn.com.beltano.entity.DataManager;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

class ModifyPasswordCallback extends RequestCallBack {

	/**
	 * Null until onStart builds it; each request start creates a new dialog.
	 */
	AlertDialog progressDialog = null; 
	final ModifyPasswordActivity activity;
	
	ModifyPasswordCallback(ModifyPasswordActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onFailure(HttpException error, String msg) {
		progressDialog.dismiss();
		Toast.makeText(activity.context, "发送请求失败", Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onStart() {
		progressDialog = new AlertDialog.Builder(activity.context).setMessage("密码修改中...").create();
		progressDialog.show(); 
		super.onStart();
	}
	
	@Override
	public void onSuccess(ResponseInfo responseInfo) {
		progressDialog.dismiss();
        
		try {
			// A missing status, code or message throws JSONException, which is reported as 修改密码失败.
			JSONObject obj = new JSONObject((String) responseInfo.result);
			String status = obj.getString("status");
			String code = obj.getString("code");
			String message = obj.getString("message");
			System.out.println("修改密码结果："+obj.toString());
			
			if("1".equals(status)){
				// Status "1" with any other code shows no toast and leaves the screen open.
				if("1".equals(code)){
					Toast.makeText(activity.context, "修改密码成功！", Toast.LENGTH_SHORT).show();
					SharedPreferences preference = activity.getSharedPreferences(DataManager.PREFERENCE_USER_INFO, Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = preference.edit();
					// clear removes every key in this preferences file, not only the password, and
					// commit then writes the emptied file.
					editor.clear();
					editor.commit();
					activity.startActivity(new Intent(activity.context, LoginActivity.class));
					activity.finish();
				}
			}else if("0".equals(status)){
				Toast.makeText(activity.context, message, Toast.LENGTH_SHORT).show();
			}else if("-1".equals(status)){
				Toast.makeText(activity.context, message, Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(activity.context, "修改密码失败", Toast.LENGTH_SHORT).show();
		}
		
	}
}
