/*
 * Callback for the reset-password request from FindPwdActivity. onStart creates and shows the
 * progress dialog that onSuccess and onFailure dismiss, so both depend on onStart having run.
 * Status "1" with code "1" shows a success toast, sleeps one second and finishes the activity.
 * Statuses "0" and "-1" show the server's message.
 */
package cn.com.beltano.logistics;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重置密码回调
 *
 */
class ResetPasswordCallback extends RequestCallBack{

	AlertDialog progressDialog = null ;
	final FindPwdActivity activity;
	
	ResetPasswordCallback(FindPwdActivity activity) {
		this.activity = activity;
	}
		
		@Override
		public void onFailure(HttpException error, String msg) {
			progressDialog.dismiss();
			Toast.makeText(activity.context, "发送请求失败", Toast.LENGTH_SHORT).show();
		}
		
		@Override
		public void onStart() {
			progressDialog = new AlertDialog.Builder(activity.context).setMessage("密码重置中...").create();
			progressDialog.show();
			super.onStart();
		}
		
		@Override
		public void onSuccess(ResponseInfo responseInfo) {

			
			progressDialog.dismiss();
			
			try {
				JSONObject obj = new JSONObject((String) responseInfo.result);
				String status = obj.getString("status");
				String code = obj.getString("code");
				String message = obj.getString("message");
				
				if("0".equals(status)){
					Toast.makeText(activity.context, message, Toast.LENGTH_SHORT).show();
				}else if("1".equals(status)){
					if("1".equals(code)){
						Toast.makeText(activity.context, "重置密码成功", Toast.LENGTH_SHORT).show();
						// SystemClock.sleep blocks the calling thread for 1000 ms and ignores
						// interrupts before the screen is closed.
						SystemClock.sleep(1000);
						activity.finish();
					}
				}else if("-1".equals(status)){
					Toast.makeText(activity.context, message, Toast.LENGTH_SHORT).show();
				}
				
				
				
			} catch (JSONException e) {
				// A malformed reply or a missing key only prints the stack trace; no toast is
				// shown.
				e.printStackTrace();
			}
		}
}
