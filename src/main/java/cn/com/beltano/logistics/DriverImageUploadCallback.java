/*
 * HTTP callback for the driver image upload. On status "1" each returned file is matched to its
 * slot by a marker in its raw name and its server filename is cached on the activity; the ID card
 * and driver license pairs are then joined as "A;B" and passed with the head image to saveDriver.
 * A failure, status "0" or "-1" or a JSON error re-enables the save button, and all but the JSON
 * error also show a toast.
 */
package cn.com.beltano.logistics;

import android.text.TextUtils;
import android.widget.Toast;

import cn.com.beltano.util.DebugLog;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DriverImageUploadCallback extends RequestCallBack {
	
	final AddDriverActivity activity;
	
	DriverImageUploadCallback(AddDriverActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onFailure(HttpException e, String s) {
		activity.progressDialog.dismiss();
		Toast.makeText(activity.context, "发送请求失败！", Toast.LENGTH_SHORT).show();
		activity.saveButton.setEnabled(true);
	}
	
	@Override
	public void onSuccess(ResponseInfo responseInfo) {
		try {
			// Dismissed before parsing, so the dialog closes even when the reply isn't valid JSON.
			activity.progressDialog.dismiss();
			JSONObject response = new JSONObject((String) responseInfo.result);
			DebugLog.debug("图片上传成功消息：" + response.toString());
			String message = response.getString("message");
			// This reply is read through a status key, whereas the driver save reply is read
			// through state.
			String status = response.getString("status");
			if ("1".equals(status)) {
				JSONArray dataArray = response.getJSONArray("data");
				for (int i = 0; i < dataArray.length(); i++) {
					JSONObject item = dataArray.getJSONObject(i);
					String filename = item.getString("FILENAME");
					String rawName = item.getString("RAWNAME");
					// Checks run in order and use contains, so a raw name matching several markers
					// goes to the first one; entries matching none are skipped.
					if (rawName.contains("DriverHeadImage")) {
						activity.cachedHeadImgPath = filename;
					}
					else if (rawName.contains("IDCardImageA")) {
						activity.cachedIdCardImgAPath = filename;
					}
					else if (rawName.contains("IDCardImageB")) {
						activity.cachedIdCardImgBPath = filename;
					}
					else if (rawName.contains("DriverLicImageA")) {
						activity.cachedDriverLicImgAPath = filename;
					}
					else if (rawName.contains("DriverLicImageB")) {
						activity.cachedDriverLicImgBPath = filename;
					}
				}
				// Paths come from the activity fields, so a slot missing from this reply keeps its
				// earlier value. Each pair always holds exactly one separator: only A set gives
				// "a.jpg;", and neither set gives ";".
				StringBuilder idCardImgPaths = new StringBuilder();
				StringBuilder driverLicImgPaths = new StringBuilder();
				if (!TextUtils.isEmpty(activity.cachedIdCardImgAPath)) {
					idCardImgPaths.append(activity.cachedIdCardImgAPath);
				}
				idCardImgPaths.append(";");
				if (!TextUtils.isEmpty(activity.cachedIdCardImgBPath)) {
					idCardImgPaths.append(activity.cachedIdCardImgBPath);
				}
				if (!TextUtils.isEmpty(activity.cachedDriverLicImgAPath)) {
					driverLicImgPaths.append(activity.cachedDriverLicImgAPath);
				}
				driverLicImgPaths.append(";");
				if (!TextUtils.isEmpty(activity.cachedDriverLicImgBPath)) {
					driverLicImgPaths.append(activity.cachedDriverLicImgBPath);
				}
				activity.saveDriver(activity.cachedHeadImgPath, idCardImgPaths.toString(), driverLicImgPaths.toString());
			}
			else if ("0".equals(status)) {
				Toast.makeText(activity.context, message, Toast.LENGTH_SHORT).show();
				activity.saveButton.setEnabled(true);
			}
			else if ("-1".equals(status)) {
				Toast.makeText(activity.context, "服务器异常", Toast.LENGTH_SHORT).show();
				activity.saveButton.setEnabled(true);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			activity.saveButton.setEnabled(true);
		}
	}
}
