/*
 * Handles the reply to a request sent for AgreementActivity. It closes the activity's loading
 * dialog and parses the JSON body into the activity's extraText fields. It then either shows a
 * toast or renders the returned HTML in the activity's web view. It reads and writes the
 * activity's package-visible fields directly, so loadingDialog, context and agreementWebView must
 * exist before the request is sent.
 */
package cn.com.beltano.logistics;

import android.text.TextUtils;
import android.widget.Toast;

import cn.com.beltano.util.DebugLog;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONObject;

/**
 * 发送请求的回调.
 */
class AgreementCallback extends RequestCallBack {
    /**
     * Kept so onStart can read the query-string parameters of the request being sent.
     */
    private final RequestParams params;
    private final AgreementActivity activity;

    AgreementCallback(AgreementActivity activity, RequestParams params) {
        this.activity = activity;
        this.params = params;
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
    }

    @Override
    public void onStart() {
        // Joins the query-string parameters with "&", adding the separator only between items; for
        // example, parameters a and b give "a&b".
        StringBuffer sb = new StringBuffer();
        if (params.getQueryStringParams().size() > 0) {
            for (int i = 0; i < params.getQueryStringParams().size(); i++) {
                sb.append(params.getQueryStringParams().get(i));
                if (i + 1 < params.getQueryStringParams().size()) {
                    sb.append("&");
                }
            }
        }
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        if (activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
        Toast.makeText(activity.context, activity.getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(ResponseInfo responseInfo) {
        if (activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
        try {
            // An empty or null body is reported as a failed connection, and no JSON parsing is
            // attempted.
            if (TextUtils.isEmpty((CharSequence) responseInfo.result)) {
                Toast.makeText(activity.context, activity.getString(R.string.server_connected_failed), Toast.LENGTH_SHORT).show();
            } else {
                JSONObject jsonObject = new JSONObject((String) responseInfo.result);
                DebugLog.debug("responseInfo= " + (String) responseInfo.result);
                // getString throws if message, state or code is missing, and the catch below turns
                // that into the request-failed toast.
                activity.extraText2 = jsonObject.getString("message");
                activity.extraText3 = jsonObject.getString("state");
                activity.extraText1 = jsonObject.getString("code");
                DebugLog.debug("callBackMessage= " + activity.extraText2 + "\ncallBackState= "
                    + activity.extraText3 + "\ncallBackCode= " + activity.extraText1);
                // A non-empty message counts as an error; the page is loaded only when message is
                // empty.
                if (!TextUtils.isEmpty(activity.extraText2)) {
                    Toast.makeText(activity.context, activity.getString(R.string.loading_failed), Toast.LENGTH_SHORT).show();
                } else {
                    activity.agreementWebView.getSettings().setJavaScriptEnabled(true);
                    // optJSONObject gives null when "data" is absent, so the next line then throws
                    // and ends in the request-failed toast.
                    JSONObject obj = jsonObject.optJSONObject("data");
                    String content = obj.getString("CONTENT");
                    activity.agreementWebView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
                }
            }
        } catch (Exception e) {
            Toast.makeText(activity.context, activity.getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
        }
    }
}
