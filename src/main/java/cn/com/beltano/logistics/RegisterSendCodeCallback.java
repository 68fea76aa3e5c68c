/*
 * Handles the reply to an SMS code request from RegisterActivity. A state of "1" starts the
 * countdown through activity.startCountdown. States "0" and "-1", a transport failure and
 * unreadable JSON each make getSmsCodeButton clickable again so the user can retry.
 */
package cn.com.beltano.logistics;

import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

class RegisterSendCodeCallback extends RequestCallBack{
	
	final RegisterActivity activity;

	RegisterSendCodeCallback(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		activity.getSmsCodeButton.setClickable(true);
		Toast.makeText(activity.context, "发送请求失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(ResponseInfo responseInfo) {
		try{			
			JSONObject myjson = new  JSONObject(
					(String)responseInfo.result);
			String state = myjson.getString("state");
			// The value is discarded, but getString still throws when code is missing, which sends
			// control to the catch block.
			myjson.getString("code");
			String message = myjson.getString("message");
			if("1".equals(state)){				
				activity.startCountdown();
			}else if("0".equals(state)){
				activity.getSmsCodeButton.setClickable(true);
				Toast.makeText(activity.context, "验证码发送失败", Toast.LENGTH_SHORT).show();
			}else if("-1".equals(state)){
				activity.getSmsCodeButton.setClickable(true);
				Toast.makeText(activity.context, message, Toast.LENGTH_SHORT).show();
			}	
		}catch(JSONException e){
			// A JSON error re-enables the button without showing a toast.
			e.printStackTrace();
			activity.getSmsCodeButton.setClickable(true);
		}

	}
}
