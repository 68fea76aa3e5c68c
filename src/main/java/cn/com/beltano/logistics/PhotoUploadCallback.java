/*
 * Handles the avatar upload reply on EditPersonalInfoActivity. On status 1 it takes the uploaded
 * file name and calls submitUserInfo with it, leaving the progress dialog up. Status 0 shows the
 * server message, -1 a server-error toast, and network or parse errors an upload-failed toast,
 * each dismissing the dialog.
 */
package cn.com.beltano.logistics;

import android.widget.Toast;

import cn.com.beltano.util.DebugLog;
import cn.com.beltano.util.CommonUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PhotoUploadCallback extends RequestCallBack<String> {
	final EditPersonalInfoActivity activity;

	PhotoUploadCallback(EditPersonalInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		activity.progressDialog.dismiss();
		Toast.makeText(activity.context, "图片上传失败！", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		try {
			DebugLog.debug("result= " + responseInfo.result);
			JSONObject response = new JSONObject(responseInfo.result);
			String message = response.getString("message");
			// Any status other than 1, 0 or -1 does nothing, leaving the dialog showing.
			String status = response.getString("status");
			if ("1".equals(status)) {
				JSONArray data = response.getJSONArray("data");
				// Only the last entry's FILENAME is used; an empty data array passes null to
				// submitUserInfo.
				String filename = null;
				for (int i = 0; i < data.length(); i++) {
					JSONObject dataObject = data.getJSONObject(i);
					filename = CommonUtils.optString(dataObject, "FILENAME", "");
				}
				activity.submitUserInfo(filename);
			} else if ("0".equals(status)) {
				activity.progressDialog.dismiss();
				Toast.makeText(activity.context, message, Toast.LENGTH_SHORT).show();
			} else if ("-1".equals(status)) {
				activity.progressDialog.dismiss();
				Toast.makeText(activity.context, "服务器异常", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			activity.progressDialog.dismiss();
			Toast.makeText(activity.context, "图片上传失败！", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}
}
