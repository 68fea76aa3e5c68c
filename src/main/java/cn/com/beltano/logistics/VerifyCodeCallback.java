/*
 * Handles the reply to a verification-code request. On state "1" the activity starts its
 * countdown. On state "0", on "-1" or on a failed request, the send button becomes clickable again
 * and a toast explains why.
 */
package cn.com.beltano.logistics;

import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证码回调
 *
 */
class VerifyCodeCallback extends RequestCallBack{
	
	final FindPwdActivity activity;
	
	VerifyCodeCallback(FindPwdActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onSuccess(ResponseInfo responseInfo) {

		try {
			JSONObject obj = new JSONObject((String) responseInfo.result);
			// This reply is read under the key state, not status as in the password callbacks.
			String state = obj.getString("state");
			// The value is discarded, but getString still throws if code is missing, which sends
			// control to the catch.
			obj.getString("code");
			String message = obj.getString("message");
			
			
			if("1".equals(state)){
				
						activity.startCountdown();
				
				
			}else if("0".equals(state)){
				activity.sendCodeButton.setClickable(true);
				Toast.makeText(activity.context, "验证码发送失败", Toast.LENGTH_SHORT).show();
				
			}else if("-1".equals(state)){
				activity.sendCodeButton.setClickable(true);
				Toast.makeText(activity.context,message, Toast.LENGTH_SHORT).show();
			}
			
		} catch (JSONException e) {
			// A parse failure only prints the trace, and the button's clickable state stays
			// unchanged.
			e.printStackTrace();
		}
	}
	
	@Override
	public void onFailure(HttpException error, String msg) {
		activity.sendCodeButton.setClickable(true);
		Toast.makeText(activity.context, "发送请求失败", Toast.LENGTH_SHORT).show();
	}
}
