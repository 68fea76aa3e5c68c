/*
 * Handles the reply to an authentication file upload for AuthActivity. When status is "1", it
 * passes the returned file name on to activity.submitAuth. On status "0" or "-1", a transport
 * failure or unreadable JSON, it closes the activity's progress dialog and shows a toast.
 */
package cn.com.beltano.logistics;

import android.widget.Toast;

import cn.com.beltano.util.CommonUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 认证文件上传回调.
 */
class AuthFileCallback extends RequestCallBack {
    private final AuthActivity activity;

    AuthFileCallback(AuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        activity.progressDialog.dismiss();
        Toast.makeText(activity.context, "发送请求失败！",
            Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(ResponseInfo responseInfo) {
        try {
            JSONObject jsonObject = new JSONObject((String) responseInfo.result);
            String message = jsonObject.getString("message");
            String status = jsonObject.getString("status");
            // Status is compared as text. Any value other than "1", "0" or "-1" produces no toast
            // and no dismissal.
            if ("1".equals(status)) {
                String fileName = null;
                JSONArray array = jsonObject.getJSONArray("data");
                // Each pass overwrites fileName, so only the last entry's FILENAME is submitted.
                // An empty array leaves it null, and an entry without FILENAME gives the ""
                // fallback.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    fileName = CommonUtils.optString(obj, "FILENAME", "");
                }
                // The progress dialog is left open on this path. Here it is dismissed only on
                // failure, on an unreadable response, or on status "0" or "-1".
                activity.submitAuth(fileName, false);
            } else if ("0".equals(status)) {
                activity.progressDialog.dismiss();
                Toast.makeText(activity.context, message, Toast.LENGTH_SHORT).show();
            } else if ("-1".equals(status)) {
                activity.progressDialog.dismiss();
                Toast.makeText(activity.context, "服务器异常", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            activity.progressDialog.dismiss();
            Toast.makeText(activity.context, "服务器异常", Toast.LENGTH_SHORT).show();
        }
    }
}
