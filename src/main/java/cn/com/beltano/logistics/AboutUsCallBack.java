/*
 * Handles the response to the about-us request for AboutUsActivity. onStart logs the request URL,
 * and both outcomes close the owner's loading dialog. On success the JSON reply's message, state
 * and code are written into the owner's fields, and the HTML in data.CONTENT is shown in the
 * owner's text view. Every failure path shows a toast instead.
 */
package cn.com.beltano.logistics;

import android.text.Html;
import android.text.TextUtils;
import android.widget.Toast;

import cn.com.beltano.util.DebugLog;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONObject;

class AboutUsCallBack extends RequestCallBack {

	/**
	 * Kept only so onStart can rebuild the query string for the log.
	 */
	private final RequestParams params;
	final AboutUsActivity owner;
	
	
	
	AboutUsCallBack(AboutUsActivity activity, RequestParams params) {
		owner = activity;
		this.params = params;
	}

	@Override
	public void onFailure(HttpException arg0, String arg1) {
		
		if (owner.loadingDialog.isShowing()) {
			owner.loadingDialog.dismiss();
		}
		
		Toast.makeText(owner.context, owner.getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onLoading(long total, long current, boolean isUploading) {
	}
	
	@Override
	public void onStart() {
		
		StringBuffer sb = new StringBuffer();
		// Parameters are joined with "&" between them; three parameters give two separators.
		// Nothing is logged when there are none.
		if (params.getQueryStringParams().size() > 0) {
			for (int i = 0; i < params.getQueryStringParams().size(); i ++) {
				sb.append(params.getQueryStringParams().get(i));
				if (i + 1 < params.getQueryStringParams().size()) {
					sb.append("&");
				}
			}
			DebugLog.debug("url= " + owner.getString(R.string.server_url) + "api/wlpt/aboutusapi/getAboutUs?" + sb);
		}
	}

	@Override
	public void onSuccess(ResponseInfo responseInfo) {
		
		if (owner.loadingDialog.isShowing()) {
			owner.loadingDialog.dismiss();
		}
				
		try {
			
			// 接收到信息后，进行解析
			if (TextUtils.isEmpty((String) responseInfo.result)) {
				Toast.makeText(owner.context, owner.getString(R.string.server_connected_failed), Toast.LENGTH_SHORT).show();
			} else {
				JSONObject resJson = new JSONObject((String) responseInfo.result);
				DebugLog.debug("responseInfo= " + responseInfo.result);
				
				// getString throws when a key is missing, which sends control to the catch below.
				owner.callBackMessage = resJson.getString("message");
				owner.callBackState = resJson.getString("state");
				owner.callBackCode = resJson.getString("code");
				DebugLog.debug("callBackMessage= " + owner.callBackMessage + "\ncallBackState= " + owner.callBackState + "\ncallBackCode= " + owner.callBackCode);

				
				// A non-empty message is read as a server-side error. Content is shown only when
				// message is empty; state and code are not checked here.
				if (!TextUtils.isEmpty(owner.callBackMessage)) {
					Toast.makeText(owner.context, owner.getString(R.string.loading_failed), Toast.LENGTH_SHORT).show();
				} else {
					
					// optJSONObject returns null when data is absent, so the next line then throws
					// and the catch reports request_failed.
					JSONObject resultJson = resJson.optJSONObject("data");
					owner.aboutUsView.setText(Html.fromHtml(resultJson.getString("CONTENT")));
				}
				
			}
			
		} catch (Exception e) {
			// Catches JSON errors and any runtime error from rendering the content.
			Toast.makeText(owner.context, owner.getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
		}
	}

}
