/*
 * Handles replies to NewsDetailsActivity's message requests in two modes chosen by
 * activity.isDelete: deleting the message or loading its details. onStart only logs the request
 * URL. onSuccess stores the JSON reply's message, state and code on the activity, then either
 * finishes the activity after a successful delete or renders the title and content into
 * detailText. The loading dialog is closed on success and failure alike, and every failure ends in
 * a toast.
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

class NewsDetailsMessageCallback extends RequestCallBack {
    final NewsDetailsActivity activity;
    private final RequestParams params;

    NewsDetailsMessageCallback(NewsDetailsActivity newsDetailsActivity, RequestParams requestParams) {
        this.activity=newsDetailsActivity;
        this.params=requestParams;
    }

    @Override
    public void onStart() {
        // Joins the query parameters with '&' for the debug log, with no separator after the last,
        // e.g. three parameters give p1&p2&p3.
        StringBuffer stringBuffer = new StringBuffer();
        if (params.getQueryStringParams().size() > 0) {
            for (int i = 0; i < params.getQueryStringParams().size(); i++) {
                stringBuffer.append(params.getQueryStringParams().get(i));
                if ((i + 1) < params.getQueryStringParams().size()) {
                    stringBuffer.append("&");
                }
            }
            // The myMessage line is logged only when parameters exist; the line below is logged in
            // every case, with an empty query when there are none.
            DebugLog.debug("url= " + activity.getString(R.string.server_url) + "api/wlpt/message/myMessage?" + stringBuffer);
        }
        if (activity.isDelete) {
            DebugLog.debug("url= " +activity. getString(R.string.server_url) + "api/wlpt/message/deleteMessage?" + stringBuffer);
        } else {
            DebugLog.debug("url= " + activity.getString(R.string.server_url) + "api/wlpt/message/myMessageDetails?" + stringBuffer);
        }
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
    }
    @Override
    public void onFailure(HttpException e, String s) {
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
            if (TextUtils.isEmpty((String) responseInfo.result)) {
                Toast.makeText(activity.context, activity.getString(R.string.server_connected_failed), Toast.LENGTH_SHORT).show();
            } else {
                JSONObject jsonObject = new JSONObject((String) responseInfo.result);
                DebugLog.debug("responseInfo= " + (String) responseInfo.result);
                // The server's message, state and code are kept on the activity as password,
                // scanType and phone; the branches below read them back from there.
                activity.password = jsonObject.getString("message");
                activity.scanType = jsonObject.getString("state");
                activity.phone = jsonObject.getString("code");
                DebugLog.debug("callBackMessage= " + activity.password + "\ncallBackState= " + activity.scanType + "\ncallBackCode= " + activity.phone);
                if (activity.isDelete) {
                    // For a delete, state "1" means success; any other state shows the server
                    // message, or search_failed when that message is empty.
                    if (activity.scanType.equals("1")) {
                        Toast.makeText(activity.context, "删除成功！", Toast.LENGTH_SHORT).show();
                        activity.finish();
                    } else {
                        if (activity.password.isEmpty()) {
                            Toast.makeText(activity.context, activity.getString(R.string.search_failed), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(activity.context, activity.password, Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // For a detail load, a non-empty message counts as an error and shows the
                    // generic loading_failed text, not the message itself.
                    if (!TextUtils.isEmpty(activity.password)) {
                        Toast.makeText(activity.context, activity.getString(R.string.loading_failed), Toast.LENGTH_SHORT).show();
                    } else {
                        // optJSONObject returns null when data is absent; the getString that
                        // follows then throws, and the catch below shows request_failed.
                        JSONObject jsonData = jsonObject.optJSONObject("data");
                        String content = jsonData.getString("CONTENT");
                        // An empty CONTENT falls back to SUMMARY; a missing CONTENT key throws
                        // JSONException, handled below.
                        if (content == null || content.equals("")) {
                            content = jsonData.getString("SUMMARY");
                        }
                        // Title and body share one TextView as HTML, the title in dark grey and
                        // the body in lighter grey on the next line.
                        activity.detailText.setText(Html.fromHtml("<font color='#464646'>" + jsonData.getString("TITLE") + "</font><br>" + "<font color='#929292'>" + content + "</font>"));
                    }
                }
            }
        } catch (Exception e) {
            // Catches parse errors and missing keys from either mode, so a malformed reply shows
            // request_failed instead of crashing.
            Toast.makeText(activity.context, activity.getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
        }
    }
}
