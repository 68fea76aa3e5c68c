/*
 * Handles the version check reply for PersonalMoreActivity. onStart logs the request URL;
 * onSuccess parses the JSON reply, stores the server's version number, download link, file name
 * and description on the activity, and calls showUpdateDialog when that number is greater than
 * currentVersionCode. Otherwise it shows an already-latest toast, the server message, or
 * request_failed. The loading dialog is closed on success and failure alike.
 */
package cn.com.beltano.logistics;

import android.widget.Toast;

import cn.com.beltano.util.CommonUtils;
import cn.com.beltano.util.DebugLog;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONObject;

class VersionCheckCallback2 extends RequestCallBack{
    final PersonalMoreActivity activity;
    /**
     * Request parameters, read only in onStart to log the URL.
     */
    private final RequestParams params;

    VersionCheckCallback2(PersonalMoreActivity personalMoreActivity, RequestParams requestParams) {
        this.activity=personalMoreActivity;
        this.params=requestParams;
    }

    @Override
    public void onStart() {
        // Joins the query parameters with '&' for the debug log; nothing is logged when there are
        // none.
        StringBuffer stringBuffer = new StringBuffer();
        if (params.getQueryStringParams().size() > 0) {
            for (int i = 0; i < params.getQueryStringParams().size(); i++) {
                stringBuffer.append(params.getQueryStringParams().get(i));
                if ((i + 1) < params.getQueryStringParams().size()) {
                    stringBuffer.append("&");
                }
            }
            DebugLog.debug("url= " + activity.getString(R.string.server_url) + "api/wlpt/version/versionUpdate?" + stringBuffer);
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
        DebugLog.debug("responseInfo.result= " + (String) responseInfo.result);
        // The raw reply is kept on the activity as latestVersionText; an empty string skips
        // parsing and shows no toast at all.
        activity.latestVersionText = (String) responseInfo.result;
        try {
            if (!activity.latestVersionText.isEmpty()) {
                JSONObject jsonObject = new JSONObject(activity.latestVersionText);
                // message, state and code are kept as updateNote, updateDate and updateTitle;
                // updateDate holds the state and decides success below.
                activity.updateNote = jsonObject.getString("message");
                activity.updateDate = jsonObject.getString("state");
                activity.updateTitle = jsonObject.getString("code");
                if (activity.updateDate.equals("1")) {
                    JSONObject jsonData = jsonObject.optJSONObject("data");
                    // VERSION is read twice, as an int into unusedCounter for the comparison and
                    // as a string into newVersionName; a non-numeric VERSION makes getInt throw
                    // and ends in request_failed.
                    activity.unusedCounter = jsonData.getInt("VERSION");
                    activity.newVersionName = CommonUtils.optString(jsonData, "VERSION", "");
                    activity.apkDownloadUrl = CommonUtils.optString(jsonData, "LINK", "");
                    activity.apkFileName = CommonUtils.optString(jsonData, "NAME", "");
                    activity.updateContent = CommonUtils.optString(jsonData, "DESCRIPTION", "");
                    // An update is offered only when the server number is strictly greater, e.g.
                    // current 5 against server 6 opens the dialog, while 6 against 6 reports
                    // already up to date.
                    if (activity.currentVersionCode < activity.unusedCounter) { //判断是否需要更新新的版本
                        activity.showUpdateDialog();
                    } else {
                        Toast.makeText(activity.context, "已经是最新版本！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // On a non-success state the server message is shown, or request_failed when
                    // that message is empty.
                    if (activity.updateNote.isEmpty()) {
                        Toast.makeText(activity.context, activity.getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity.context, activity.updateNote, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } catch (Exception e) {
            if (activity.loadingDialog.isShowing()) {
                activity.loadingDialog.dismiss();
            }
            // Catches JSON errors, a missing data object and a non-numeric VERSION, so any
            // malformed reply ends in the request_failed toast.
            Toast.makeText(activity.context, activity.getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
        }
    }
}
