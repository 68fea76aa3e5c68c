/*
 * Fills the subscription screen from the user's saved settings: three start and end address pairs,
 * a weight range, and two location toggles. Only state "1" copies the data object into the
 * activity's text views and flags; other states change nothing on screen. The outcome message goes
 * only to the log.
 */
package cn.com.beltano.logistics;

import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import cn.com.beltano.util.CommonUtils;

class SubscribeLineInfoCallBack extends RequestCallBack{

	SubscribeLineInfoCallBack(MySubscribeLineActivity activity){
		this.activity=activity;
	}
	final MySubscribeLineActivity activity;
	@Override
	public void onFailure(HttpException error, String msg) {
		Toast.makeText(activity.context, R.string.request_failed,
				Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onSuccess(ResponseInfo responseInfo) {
		try {
			JSONObject jsonObject = new JSONObject((String) responseInfo.result);
			String state = jsonObject.getString("state");
			String message = jsonObject.getString("message");
			if ("1".equals(state)) {
				message = "获取订阅路线信息成功！";
				// getJSONObject throws when "data" is missing, so a success reply without it
				// updates no views and logs nothing.
				JSONObject obj = jsonObject.getJSONObject("data");
				activity.startArea1.setText(CommonUtils.optString(obj, "fromAddress1", null));
				activity.endArea1.setText(CommonUtils.optString(obj, "toAddress1", null));
				activity.startArea2.setText(CommonUtils.optString(obj, "fromAddress2", null));
				activity.endArea2.setText(CommonUtils.optString(obj, "toAddress2", null));
				activity.startArea3.setText(CommonUtils.optString(obj, "fromAddress3", null));
				activity.endArea3.setText(CommonUtils.optString(obj, "toAddress3", null));
				activity.minWeight.setText(CommonUtils.optString(obj, "MINWEIGHT", null));
				activity.maxWeight.setText(CommonUtils.optString(obj, "MAXWEIGHT", null));
				// Both flags default to "0" and stay on the activity for later reads.
				activity.accurateValue = CommonUtils.optString(obj, "ISACCURATELOCATION", "0");
				activity.fuzzyValue = CommonUtils.optString(obj, "ISFUZZYLOCATION", "0");
				// If both flags are "1", the fuzzy block runs second and wins, showing fuzzy open
				// and accurate closed; if neither is "1", the icons keep their current images.
				if(activity.accurateValue.equals("1")){
					activity.accurateCheck.setImageResource(R.drawable.img_setting_location_open);
					activity.fuzzyCheck.setImageResource(R.drawable.img_setting_location_close);
				}
				if(activity.fuzzyValue.equals("1")){
					activity.fuzzyCheck.setImageResource(R.drawable.img_setting_location_open);
					activity.accurateCheck.setImageResource(R.drawable.img_setting_location_close);
				}
			} else if("-1".equals(state)){
				message = "获取订阅路线, 服务器异常！";
			}
			// Success and error messages reach only the log; onFailure is the one path that shows
			// a toast.
			LogUtils.i(message);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
