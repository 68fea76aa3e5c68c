/*
 * Reports the result of saving the subscribed lines. State "1" finishes the activity with a
 * success toast, "-1" shows a server-error toast, and any other state shows the server's own
 * message.
 */
package cn.com.beltano.logistics;

import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

class SaveSubscribeLineCallBack extends RequestCallBack{

	SaveSubscribeLineCallBack(MySubscribeLineActivity activity){
		this.activity=activity;
	}
	final MySubscribeLineActivity activity;
	@Override
	public void onFailure(HttpException error, String msg) {
		// The network failure path only toasts; the activity stays open.
		Toast.makeText(activity.context, R.string.request_failed,
				Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onSuccess(ResponseInfo responseInfo) {
		try {
			JSONObject jsonObject = new JSONObject((String) responseInfo.result);
			// Both state and message must be present; a missing key throws JSONException, so no
			// toast is shown and the activity stays open.
			String state = jsonObject.getString("state");
			String message = jsonObject.getString("message");
			if ("1".equals(state)) {
				message = "保存订阅路线成功！";
				activity.finish();
			} else if("-1".equals(state)){
				message = "服务器异常！";
			}
			Toast.makeText(activity.context, message, Toast.LENGTH_SHORT).show();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
