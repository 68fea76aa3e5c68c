/*
 * Handles the reply to submitting enterprise authentication details on EnterpriseAuthActivity. On
 * status 1 it copies the activity's company fields and the uploaded image path into prefs, shows a
 * toast, pauses one second and finishes the activity. Status 0 shows the server message, and -1
 * shows a server-error toast.
 */
package cn.com.beltano.logistics;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

class EnterpriseAuthSaveCallback extends RequestCallBack<String> {
	final EnterpriseAuthActivity activity;
	/**
	 * Stored in prefs as business_licence_img only once the server accepts the submission.
	 */
	private final String imagePath;

	EnterpriseAuthSaveCallback(EnterpriseAuthActivity activity, String imagePath) {
		this.activity = activity;
		this.imagePath = imagePath;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		activity.progressDialog.dismiss();
		Toast.makeText(activity.context, "发送请求失败！", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		try {
			// The dialog is dismissed before parsing, so a JSON error, which is only printed,
			// still clears it.
			activity.progressDialog.dismiss();
			JSONObject object = new JSONObject(responseInfo.result);
			String status = object.getString("status");
			String message = object.getString("message");
			if ("1".equals(status)) {
				SharedPreferences.Editor editor = activity.prefs.edit();
				editor.putString("company_name", activity.companyName);
				editor.putString("company_address", activity.companyAddress);
				editor.putString("legal_person", activity.legalPerson);
				editor.putString("header_mobile", activity.headerMobile);
				editor.putString("business_licence_num", activity.licenceNum);
				editor.putString("business_licence_img", imagePath);
				// commit writes synchronously, so the saved values are in place before the
				// activity finishes.
				editor.commit();
				Toast.makeText(activity.context, "提交认证信息成功！", Toast.LENGTH_SHORT).show();
				SystemClock.sleep(1000);
				activity.finish();
			} else if ("0".equals(status)) {
				Toast.makeText(activity.context, message, Toast.LENGTH_SHORT).show();
			} else if ("-1".equals(status)) {
				Toast.makeText(activity.context, "服务器异常", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
