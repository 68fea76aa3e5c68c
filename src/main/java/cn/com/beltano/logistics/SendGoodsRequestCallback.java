/*
 * Handles the reply to the send-goods submission request. onSuccess dismisses the activity's
 * loading dialog, parses message, state and code from the JSON body into the activity's fields,
 * and finishes the activity when state is "1"; otherwise it toasts the server message or a generic
 * failure. onFailure dismisses the dialog and toasts the failure, and onStart only logs the
 * request URL and query string.
 */
package cn.com.beltano.logistics;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.widget.Toast;

import cn.com.beltano.util.DebugLog;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONObject;

class SendGoodsRequestCallback extends RequestCallBack {
    private final SendGoodsActivity activity;
    /**
     * Read only by onStart, to build the logged query string.
     */
    private final RequestParams params;

    SendGoodsRequestCallback(SendGoodsActivity activity, RequestParams params) {
        this.activity = activity;
        this.params = params;
    }

    @SuppressLint("NewApi")
    @Override
    public void onSuccess(ResponseInfo responseInfo) {
        // Dismissed before parsing so the dialog closes on every outcome, including the exception
        // path.
        if (activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
        try {
            // A null or empty body is treated as a lost connection and never parsed.
            if (TextUtils.isEmpty((CharSequence) responseInfo.result)) {
                Toast.makeText(activity.context, activity.getString(R.string.server_connected_failed), Toast.LENGTH_SHORT).show();
            } else {
                JSONObject json = new JSONObject((String) responseInfo.result);

                DebugLog.debug("responseInfo= " + responseInfo.result);

                // Each getString throws if its key is missing, which routes to the catch and the
                // generic failure toast.
                activity.callBackMessage = json.getString("message");
                activity.callBackState = json.getString("state");
                activity.callBackCode = json.getString("code");

                DebugLog.debug("callBackMessage= " + activity.callBackMessage + "\ncallBackState= " + activity.callBackState + "\ncallBackCode= "
                        + activity.callBackCode);

                if (activity.callBackState.equals("1")) {
                    json.optJSONObject("data");
                    Toast.makeText(activity.context, activity.getString(R.string.commit_successed), Toast.LENGTH_SHORT).show();
                    activity.finish();
                } else {
                    // A state other than "1" with an empty message falls back to the generic
                    // request-failed text.
                    if (activity.callBackMessage.isEmpty()) {
                        Toast.makeText(activity.context, activity.getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity.context, activity.callBackMessage, Toast.LENGTH_SHORT).show();
                    }
                }

            }
        } catch (Exception e) {
            // Catches Exception rather than only JSONException, so a body that is not a String
            // also ends here.
            Toast.makeText(activity.context, activity.getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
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
    public void onLoading(long total, long current, boolean isUploading) {
    }

    @Override
    public void onStart() {
        // 输出请求地址及参数
        StringBuffer sb = new StringBuffer();
        if (params.getQueryStringParams().size() > 0) {
            for (int i = 0; i < params.getQueryStringParams().size(); i++) {
                sb.append(params.getQueryStringParams().get(i));
                if ((i + 1) < params.getQueryStringParams().size()) {
                    // "&" goes only between entries, so three entries yield two separators.
                    sb.append("&");
                }
            }
            // Nothing is logged when there are no query-string params.
            DebugLog.debug("url= " + activity.getString(R.string.server_url) + "api/wlpt/order/carOrderTrade?" + sb);
        }
    }
}
