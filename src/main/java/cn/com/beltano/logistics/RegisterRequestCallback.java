/*
 * Handles the registration request's lifecycle: onStart shows a progress dialog, and onFailure or
 * onSuccess dismiss it and report the outcome with a toast. onSuccess reads status, code and
 * message from the JSON body, and finishes the registering activity only when status and code are
 * both "1".
 */
package cn.com.beltano.logistics;

import android.os.SystemClock;
import android.widget.Toast;

import cn.com.beltano.util.CommonUtils;
import cn.com.beltano.views.CustomProgressDialog;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/** 注册返回回调 */
class RegisterRequestCallback extends RequestCallBack {
    private final RegisterActivity activity;
    /**
     * Set in onStart; onFailure and onSuccess both dismiss it, so they rely on onStart having run
     * first.
     */
    CustomProgressDialog progressDialog = null;

    RegisterRequestCallback(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        CommonUtils commonUtils = new CommonUtils(activity.context);
        progressDialog = commonUtils.showProgressDialog(activity.context, "提交注册中...");
        progressDialog.show();
        super.onStart();
    }

    @Override
    public void onFailure(HttpException e, String s) {
        progressDialog.dismiss();
        Toast.makeText(activity.context, "发送请求失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(ResponseInfo responseInfo) {
        progressDialog.dismiss();
        // A missing status, code or message key throws; it is logged and the user is shown a
        // generic message.
        try {
            JSONObject json = new JSONObject((String) responseInfo.result);
            String status = json.getString("status");
            String code = json.getString("code");
            String message = json.getString("message");
            // Status "0" and "-1" both show the server's message, and any other status shows
            // nothing.
            if ("0".equals(status)) {
                Toast.makeText(activity.context, message, Toast.LENGTH_SHORT).show();
            } else if ("1".equals(status)) {
                // With status "1" but any other code, no toast appears and the activity stays
                // open.
                if ("1".equals(code)) {
                    Toast.makeText(activity.context, "注册成功", Toast.LENGTH_SHORT).show();
                    // Pauses the calling thread for one second before the activity is finished.
                    SystemClock.sleep(1000);
                    activity.finish();
                }

            } else if ("-1".equals(status)) {
                Toast.makeText(activity.context, message, Toast.LENGTH_SHORT).show();

            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(activity.context, "注册返回数据异常", Toast.LENGTH_SHORT).show();
        }
    }
}
