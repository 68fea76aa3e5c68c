/*
 * Handles the reply to the ID image upload, the first step of identity verification in
 * PersonalAuthActivity; on success it passes the stored file name to submitAuth, which starts the
 * next step. The progress dialog is opened in onStart and left open on success so it spans both
 * steps; every other outcome closes it and shows a toast.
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

class AuthUploadCallback extends RequestCallBack {
    final PersonalAuthActivity activity;

    AuthUploadCallback(PersonalAuthActivity personalAuthActivity) {
        this.activity=personalAuthActivity;
    }

    @Override
    public void onFailure(HttpException e, String msg) {
        activity.progressDialog.dismiss();
        Toast.makeText(activity.context, "发送请求失败！", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onStart() {
        super.onStart();
        // onSuccess leaves this dialog open when it calls submitAuth, so it stays up into the
        // following request.
        activity.progressDialog.show();
    }

    @Override
    public void onSuccess(ResponseInfo responseInfo) {
        try {
            JSONObject jsonObject = new JSONObject((String) responseInfo.result);
            String message = jsonObject.getString("message");
            String status = jsonObject.getString("status");
            if ("1".equals(status)) {
                JSONArray jsonData = jsonObject.getJSONArray("data");
                String picturePath = null;
                // Each entry overwrites picturePath, so only the last entry's FILENAME reaches
                // submitAuth; an empty data array leaves it null.
                for (int i = 0; i < jsonData.length(); i++) {
                    JSONObject data = jsonData.getJSONObject(i);
                    picturePath = CommonUtils.optString(data, "FILENAME", "");
                }
                activity.submitAuth(picturePath);
            } else if ("0".equals(status)) {
                activity.progressDialog.dismiss();
                Toast.makeText(activity.context, message, Toast.LENGTH_SHORT).show();
            } else if ("-1".equals(status)) {
                activity.progressDialog.dismiss();
                Toast.makeText(activity.context, "服务器异常", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            // Malformed JSON or a missing status, message or data key lands here, so the dialog is
            // still closed and an error is shown.
            e.printStackTrace();
            activity.progressDialog.dismiss();
            Toast.makeText(activity.context, "服务器异常", Toast.LENGTH_SHORT).show();
        }
    }
}
