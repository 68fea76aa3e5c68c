/*
 * Runs the same version check as VersionCheckCallback.onSuccess, but in response to a handler
 * message. It ignores the message and reparses activity.updateTitle, so that field must already
 * hold the reply. Unlike the callback it leaves adUrl untouched, and any exception, including a
 * null updateTitle, is logged through DebugLog.
 */
package cn.com.beltano.logistics;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

import cn.com.beltano.util.CommonUtils;
import cn.com.beltano.util.DebugLog;

/**
 * 检查版本更新 handler
 *
 */
class VersionCheckHandler extends Handler {
	
	final IndexFragmentActivity activity;
	
	VersionCheckHandler(IndexFragmentActivity activity) {
		this.activity = activity;
	}
	
	@SuppressLint("NewApi")
	@Override
	public void handleMessage(Message msg) {

		try {

			String jsonData = activity.updateTitle;
			if(!jsonData.isEmpty()){
				JSONObject jsonObject = new JSONObject(jsonData);
				activity.userName = (jsonObject.getString("message"));
				activity.phoneNumber = (jsonObject.getString("state"));
				activity.cityName = jsonObject.getString("code");
				
				// 当state是1时，进行版本判断
				if (activity.phoneNumber.equals("1")) {
					JSONObject data = jsonObject.optJSONObject("data");
					activity.lastVersionCode = data.getInt("VERSION");
					activity.latestVersionName = CommonUtils.optString(data, "VERSION", ""); // 最新版本名称
					activity.apkDownloadUrl = CommonUtils.optString(data, "LINK", "");		// apk下载地址
					activity.apkFileName = CommonUtils.optString(data, "NAME", "");			// apk文件名称
					activity.updateNotes = CommonUtils.optString(data, "DESCRIPTION", "");	// 更新说明
					// The dialog appears only when the server's VERSION is strictly greater than
					// the installed versionCode.
					if(activity.versionCode < activity.lastVersionCode){
						activity.showUpdateDialog();
					}
				} 
			}
		} catch (Exception e) {
			DebugLog.debug(e.toString());
		}
	}
}
