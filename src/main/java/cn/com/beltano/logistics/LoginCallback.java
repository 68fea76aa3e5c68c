/*
 * Handles the login request's response. onStart shows the loading dialog and logs the URL, and
 * onSuccess and onFailure both dismiss it first, so every outcome closes it. A reply with status
 * "1" and code "1" has its data object copied into the user-info preferences along with the
 * password and an is_login flag. It then opens IndexFragmentActivity, records the after-login
 * state, sets the push alias and finishes the login screen. Other statuses end in a toast.
 */
package cn.com.beltano.logistics;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import cn.com.beltano.entity.DataManager;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

import cn.com.beltano.util.CommonUtils;
import cn.com.beltano.util.DebugLog;
import cn.com.beltano.util.PushAliasHelper;

/**
 * 登陆回调
 *
 */
class LoginCallback extends RequestCallBack {

	private final String url;
	private final RequestParams params;
	final LoginActivity activity;
	/**
	 * Written to preferences under "password" only after a successful login.
	 */
	private final String password;

	LoginCallback(LoginActivity activity, String url, RequestParams params, String password) {
		this.activity = activity;
		this.url = url;
		this.params = params;
		this.password = password;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		activity.loadingDialog.dismiss();
		Toast.makeText(activity.context, activity.getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onStart() {
		super.onStart();
		activity.loadingDialog.show();

		// 请求参数中含有密码，不写入日志
		DebugLog.debug("url= " + url);

	}

	@Override
	public void onSuccess(ResponseInfo responseInfo) {

		activity.loadingDialog.dismiss();
		try {
			// getString throws JSONException when status, code or message is absent; the catch
			// then shows request_failed.
			JSONObject obj = new JSONObject((String) responseInfo.result);
			String status = obj.getString("status");
			String code = obj.getString("code");
			String message = obj.getString("message");

			if ("-1".equals(status)) {
				Toast.makeText(activity.context, "服务器异常！", Toast.LENGTH_SHORT).show();
			} else if ("0".equals(status)) {
				Toast.makeText(activity.context, message, Toast.LENGTH_SHORT).show();
			} else if ("1".equals(status)) {
				// Status "1" with any other code matches no branch here and shows nothing.
				if ("1".equals(code)) {

					JSONObject json = obj.getJSONObject("data");
					DebugLog.debug("登陆返回数据：" + json.toString());

					// The same preferences object is edited a second time after navigation to
					// record the login state.
					SharedPreferences preference = activity.getSharedPreferences(DataManager.PREFERENCE_USER_INFO,Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = preference.edit();
					// 为避免json数据中返回的是null，而不是长度为0的字符串，在此进行判断
					String value = json.optString("Phone");
					// A missing key already gives an empty string from optString, so only an
					// explicit JSON null reaches this mapping.
					if ("null".equals(value)) value = "";
					editor.putString("phone", value);
					
					value = json.optString("Role_ID");
					if ("null".equals(value)) value = "";
					editor.putString("role_id", value);
					// These puts hit the same keys again through CommonUtils.optString. Within one
					// editor a later put for a key replaces the earlier one, so these are the
					// values that get committed.
					editor.putString("phone", CommonUtils.optString(json, "Phone", ""));
					editor.putString("role_id", CommonUtils.optString(json, "Role_ID", ""));
					
					// 该角色ID的账号另存公司信息
					if (json.optString("Role_ID").equals("4e42ec1f537f4644a3bfc820eddeb5f5")) {
						// Company ID and name are saved only for the one role whose ID equals the
						// fixed string. optString returns "" when Role_ID is absent, so such
						// accounts skip this.
						editor.putString("company_id", CommonUtils.optString(json, "CompanyId", ""));
						editor.putString("company_name", CommonUtils.optString(json, "CompanyName", ""));
					}
					value = json.optString("UserName");
					if ("null".equals(value)) value = "";
					editor.putString("user_name", value);
					
					value = json.optString("CreatTime");
					if ("null".equals(value)) value = "";
					editor.putString("create_time", value);
					
					value = json.optString("Name");
					if ("null".equals(value)) value = "";
					editor.putString("name", value);
					
					value = json.optString("WebBalance");
					if ("null".equals(value)) value = "";
					editor.putString("web_balance", value);
					
					value = json.optString("HeadPhotoUrl");
					if ("null".equals(value)) value = "";
					editor.putString("head_photo_url", value);
					
					value = json.optString("GuaranteeMoney");
					if ("null".equals(value)) value = "";
					editor.putString("guarantee_money", value);
					
					value = json.optString("PointLevel");
					if ("null".equals(value)) value = "";
					editor.putString("point_level", value);
					
					value = json.optString("OrdinaryPointLevel");
					if ("null".equals(value)) value = "";
					editor.putString("ordinary_point_level", value);
					
					value = json.optString("Point");
					if ("null".equals(value)) value = "";
					editor.putString("point", value);
					
					value = json.optString("Sex");
					if ("null".equals(value)) value = "";
					editor.putString("sex", value);
					
					value = json.optString("Uid");
					if ("null".equals(value)) value = "";
					editor.putString("user_id", value);
					
					value = json.optString("TelePhone");
					if ("null".equals(value)) value = "";
					editor.putString("contact_telephone", value);
					
					value = json.optString("Email");
					if ("null".equals(value)) value = "";
					editor.putString("contact_email", value);
					
					value = json.optString("QQ");
					if ("null".equals(value)) value = "";
					editor.putString("contact_qq", value);
					
					// Same overwrite pattern as phone and role_id: each put replaces the value set
					// above for its key before the single commit.
					editor.putString("user_name", CommonUtils.optString(json, "UserName", ""));
					editor.putString("create_time", CommonUtils.optString(json, "CreatTime", ""));
					editor.putString("name", CommonUtils.optString(json, "Name", ""));
					editor.putString("web_balance", CommonUtils.optString(json, "WebBalance", ""));
					editor.putString("head_photo_url", CommonUtils.optString(json, "HeadPhotoUrl", ""));
					editor.putString("guarantee_money", CommonUtils.optString(json, "GuaranteeMoney", ""));
					editor.putString("point_level", CommonUtils.optString(json, "PointLevel", ""));
					editor.putString("ordinary_point_level", CommonUtils.optString(json, "OrdinaryPointLevel", ""));
					editor.putString("point", CommonUtils.optString(json, "Point", ""));
					editor.putString("sex", CommonUtils.optString(json, "Sex", ""));
					editor.putString("user_id", CommonUtils.optString(json, "Uid", ""));
					editor.putString("contact_telephone", CommonUtils.optString(json, "TelePhone", ""));
					editor.putString("contact_email", CommonUtils.optString(json, "Email", ""));
					editor.putString("contact_qq", CommonUtils.optString(json, "QQ", ""));
					editor.putString("password", password);
					editor.putBoolean("is_login", true);
					// commit writes synchronously, so the values are saved before
					// IndexFragmentActivity is started.
					editor.commit();

					Toast.makeText(activity.context, "登陆成功！", Toast.LENGTH_SHORT).show();
					// With FLAG_ACTIVITY_CLEAR_TOP, if an IndexFragmentActivity is already in the
					// task, the activities above it are closed.
					activity.startActivity(new Intent(activity.context, IndexFragmentActivity.class).
							setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
					
					// 保存登录成功后的状态
					SharedPreferences.Editor preferenceEditor = preference.edit();
					preferenceEditor.putBoolean("is_after_login", true);
					// The default of true treats a missing key as a first login, so the flag
					// becomes false on the first success and is left alone afterwards.
					if(preference.getBoolean("is_first_login", true)){
						// 当首次使用时，复位是否第一次登陆
						preferenceEditor.putBoolean("is_first_login", false);
					}
					preferenceEditor.commit();
					
					// 登录成功后设置设备别名，用于推送
					PushAliasHelper.setPushAlias(activity.context, json);
					// Finishing after navigation removes the login screen from the back stack.
					activity.finish();
				}

			} else {
				// Any status other than -1, 0 and 1 shows the server message, or search_failed
				// when that message is empty.
				if (message.isEmpty()) {
					Toast.makeText(activity.context, activity.getString(R.string.search_failed), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(activity.context, message, Toast.LENGTH_SHORT).show();
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(activity.context,activity.getString(R.string.request_failed),Toast.LENGTH_SHORT).show();
		}
	}
}
