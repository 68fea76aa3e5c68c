/*
 * Handles the reply to saving the personal profile on EditPersonalInfoActivity. On status 1 it
 * overwrites the cached user fields in prefs with those from the reply's data object, shows a
 * toast, pauses one second, broadcasts the cn.com.beltano.mine action and finishes. When the
 * screen was reached from login, it first opens IndexFragmentActivity. Status 0 shows the server
 * message and -1 a server-error toast; in both cases the activity stays open.
 */
package cn.com.beltano.logistics;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.widget.Toast;

import cn.com.beltano.util.CommonUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

class ProfileSaveCallback extends RequestCallBack<String> {
	final EditPersonalInfoActivity activity;

	ProfileSaveCallback(EditPersonalInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		activity.progressDialog.dismiss();
		Toast.makeText(activity.context, "请求失败！", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		try {
			// Dismissed before parsing, so every outcome below, including a parse error, leaves no
			// dialog up.
			activity.progressDialog.dismiss();
			JSONObject object = new JSONObject(responseInfo.result);
			String status = object.getString("status");
			String message = object.getString("message");
			if ("1".equals(status)) {
				// getJSONObject throws when data is missing, so a status-1 reply without it only
				// prints the error and saves nothing.
				JSONObject data = object.getJSONObject("data");
				SharedPreferences.Editor editor = activity.prefs.edit();
				// Each cached key is overwritten from data, with empty text passed as the
				// fallback.
				editor.putString("phone", CommonUtils.optString(data, "Phone", ""));
				editor.putString("contact_telephone", CommonUtils.optString(data, "Telephone", ""));
				editor.putString("company_name", CommonUtils.optString(data, "CompanyName", ""));
				editor.putString("name", CommonUtils.optString(data, "Name", ""));
				editor.putString("user_name", CommonUtils.optString(data, "username", ""));
				editor.putString("contact_email", CommonUtils.optString(data, "Email", ""));
				editor.putString("web_balance", CommonUtils.optString(data, "WebBalance", ""));
				editor.putString("contact_qq", CommonUtils.optString(data, "QQ", ""));
				editor.putString("guarantee_money", CommonUtils.optString(data, "GuaranteeMoney", ""));
				editor.putString("ordinary_point_level", CommonUtils.optString(data, "OrdinaryPointLevel", ""));
				editor.putString("point_level", CommonUtils.optString(data, "PointLevel", ""));
				editor.putString("user_id", CommonUtils.optString(data, "Uid", ""));
				editor.putString("point", CommonUtils.optString(data, "Point", ""));
				editor.putString("sex", CommonUtils.optString(data, "Sex", ""));
				editor.putString("head_photo_url", CommonUtils.optString(data, "HeadPhotoUrl", ""));
				editor.commit();
				Toast.makeText(activity.context, "修改信息成功！", Toast.LENGTH_SHORT).show();
				SystemClock.sleep(1000);
				// The broadcast is sent after commit, so any receiver of this action can read the
				// updated prefs.
				Intent intent = new Intent();
				intent.setAction("cn.com.beltano.mine");
				activity.context.sendBroadcast(intent);
				// When opened from login, the main screen is started before this one finishes, so
				// the user lands on it once this screen closes.
				if (activity.fromLogin) {
					activity.startActivity(new Intent(activity.context, IndexFragmentActivity.class));
				}
				activity.finish();
			} else if ("0".equals(status)) {
				Toast.makeText(activity.context, message, Toast.LENGTH_SHORT).show();
			} else if ("-1".equals(status)) {
				Toast.makeText(activity.context, "服务器异常！", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			activity.progressDialog.dismiss();
			e.printStackTrace();
		}
	}
}
