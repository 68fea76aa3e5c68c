/*
 * Checks for a newer app version. onStart only logs the request URL, rebuilt from the query
 * parameters. onSuccess stores the raw reply in activity.updateTitle and parses it into several
 * activity fields. It opens the update dialog when the server's version number exceeds the
 * installed versionCode. The failure and loading callbacks do nothing.
 */
package cn.com.beltano.logistics;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONObject;

import cn.com.beltano.util.CommonUtils;
import cn.com.beltano.util.DebugLog;

/**
 * 检查更新回调
 *
 */
class VersionCheckCallback extends RequestCallBack {
	
	private final RequestParams params;
	
	final IndexFragmentActivity activity;
	
	VersionCheckCallback(IndexFragmentActivity activity, RequestParams params) {
		this.activity = activity;
		this.params = params;
	}
	
	@Override
	public void onStart() {

		StringBuffer sb = new StringBuffer();
		// Parameters are joined with & and no trailing separator, so a=1 and b=2 log as
		// ...versionUpdate?a=1&b=2. With no parameters nothing is logged.
		if (params.getQueryStringParams().size() > 0) {
			for (int i = 0; i < params.getQueryStringParams().size(); i++) {
				sb.append(params.getQueryStringParams().get(i));
				if(i+1 < params.getQueryStringParams().size()){
					sb.append("&");
				}
			}
			String url = activity.getString(R.string.server_url)
					+ "api/wlpt/version/versionUpdate?" + sb;
			DebugLog.debug("url= " + url);
		}
	}
	
	@Override
	public void onSuccess(ResponseInfo responseInfo) {

		activity.updateTitle = (String) responseInfo.result;
		
		try {

			String jsonData = activity.updateTitle;
			if(!jsonData.isEmpty()){
				JSONObject jsonObject = new JSONObject(jsonData);
				activity.userName = (jsonObject.getString("message"));
				activity.phoneNumber = (jsonObject.getString("state"));
				activity.cityName = jsonObject.getString("code");
				
				// phoneNumber holds the reply's state here, and only "1" leads to the version
				// comparison.
				if (activity.phoneNumber.equals("1")) {
					JSONObject data = jsonObject.optJSONObject("data");
					// getInt throws if data or VERSION is absent or not numeric. The catch below
					// swallows the exception, so no dialog appears.
					activity.lastVersionCode = data.getInt("VERSION");
					activity.latestVersionName = CommonUtils.optString(data, "VERSION", "");
					// adUrl receives the ISIMPERATIVE value as a string.
					activity.adUrl = CommonUtils.optString(data, "ISIMPERATIVE","");
					activity.apkDownloadUrl = CommonUtils.optString(data, "LINK", "");
					activity.apkFileName = CommonUtils.optString(data, "NAME", "");
					activity.updateNotes = CommonUtils.optString(data, "DESCRIPTION", "");
					// For example, an installed versionCode of 3 and a VERSION of 5 shows the
					// dialog; equal values do not.
					if(activity.versionCode < activity.lastVersionCode){
						activity.showUpdateDialog();
					}
				} 
			}
		} catch (Exception e) {
		}
	}
	
	@Override
	public void onFailure(HttpException error, String msg) {
	}
	
	@Override
	public void onLoading(long total, long current, boolean isUploading) {}
}
