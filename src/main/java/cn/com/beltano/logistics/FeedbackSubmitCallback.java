/*
 * Handles the feedback submission reply for FeedbackActivity. A state of 1 shows thanks and closes
 * the activity; anything else keeps the user on the screen with a failure toast. The reply's
 * message, state and code are copied onto the activity before being checked.
 */
package cn.com.beltano.logistics;

import android.text.TextUtils;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONObject;

import cn.com.beltano.util.DebugLog;

class FeedbackSubmitCallback extends RequestCallBack<String> {
	final FeedbackActivity activity;
	private final RequestParams params;

	FeedbackSubmitCallback(FeedbackActivity activity, RequestParams params) {
		this.activity = activity;
		this.params = params;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		if (activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
		Toast.makeText(activity.context, activity.getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onLoading(long total, long current, boolean isUploading) {
	}

	@Override
	public void onStart() {
		StringBuffer sb = new StringBuffer();
		if (params.getQueryStringParams().size() > 0) {
			for (int i = 0; i < params.getQueryStringParams().size(); i++) {
				sb.append(params.getQueryStringParams().get(i));
				if ((i + 1) < params.getQueryStringParams().size())
					sb.append("&");
			}
		}
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {

		// Dismissed before any outcome is handled, so no path below leaves the dialog up.
		if (activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}

		try {
			// An empty or null body is treated as an unreachable server and is not parsed.
			if (TextUtils.isEmpty(responseInfo.result)) {
				Toast.makeText(activity.context, activity.getString(R.string.server_connected_failed), Toast.LENGTH_SHORT).show();

			} else {
				JSONObject jsonobject = new JSONObject(responseInfo.result);
				DebugLog.debug("responseInfo= " + responseInfo.result);
				// A missing key makes getString throw, which the catch reports as a request
				// failure.
				activity.callBackMessage = jsonobject.getString("message");
				activity.callBackState = jsonobject.getString("state");
				activity.callBackCode = jsonobject.getString("code");
				DebugLog.debug("callBackMessage= " + activity.callBackMessage + "\ncallBackState= " + activity.callBackState
						+ "\ncallBackCode= " + activity.callBackCode);

				// Any state other than 1 gets the fixed commit-failed text; the server's message
				// is not shown.
				if (!"1".equals(activity.callBackState)) {
					Toast.makeText(activity.context, activity.getString(R.string.commit_failed), Toast.LENGTH_SHORT)
							.show();

				} else {
					Toast.makeText(activity.context, "反馈成功，感谢您的建议!", Toast.LENGTH_SHORT).show();
					activity.finish();
				}

			}
		} catch (Exception e) {
			Toast.makeText(activity.context, activity.getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
		}
	}
}
