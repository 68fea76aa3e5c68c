/*
 * Handles the reply to submitting authentication data from AuthActivity. On status "1", it saves
 * the values the activity holds, plus imagePath, to the user-info preferences. It then shows a
 * success toast and finishes the activity after a one-second pause. Company fields are saved for
 * one fixed role id and personal fields for any other. On "-1" a generic server error replaces the
 * server's message; any other status shows the server's message as it is.
 */
package cn.com.beltano.logistics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.widget.Toast;

import cn.com.beltano.entity.DataManager;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交认证资料回调.
 */
class AuthSubmitCallback2 extends RequestCallBack {
    private final AuthActivity activity;
    /**
     * Saved as the licence image or ID-card image value when the submission succeeds.
     */
    private final String imagePath;

    AuthSubmitCallback2(AuthActivity activity, String imagePath) {
        this.activity = activity;
        this.imagePath = imagePath;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        activity.progressDialog.dismiss();
        Toast.makeText(activity.context, "服务器错误！", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(ResponseInfo responseInfo) {
        try {
            // Dismissed before parsing, so the dialog closes even when the JSON is unreadable; in
            // that case only a stack trace is printed and no toast appears.
            activity.progressDialog.dismiss();
            JSONObject jsonObject = new JSONObject((String) responseInfo.result);
            String status = jsonObject.getString("status");
            String message = jsonObject.getString("message");
            if ("1".equals(status)) {
                SharedPreferences.Editor editor =
                    activity.getSharedPreferences(DataManager.PREFERENCE_USER_INFO, Context.MODE_PRIVATE).edit();
                if ("4e42ec1f537f4644a3bfc820eddeb5f5".equals(activity.roleId)) {
                    editor.putString("company_name", activity.companyName);
                    editor.putString("company_address", activity.companyAddress);
                    editor.putString("legal_person", activity.legalPerson);
                    editor.putString("header_mobile", activity.headerMobile);
                    editor.putString("business_licence_num", activity.businessLicenceNum);
                    editor.putString("business_licence_img", imagePath);
                } else {
                    // Only the personal branch sets status to "1"; the company branch leaves the
                    // stored status unchanged.
                    editor.putString("status", "1");
                    editor.putString("name", activity.name);
                    editor.putString("idcard_num", activity.identityCardNum);
                    editor.putString("idcard_img", imagePath);
                }
                editor.commit();
                message = "提交认证信息成功！";
                // Blocks the thread this callback runs on for 1000 ms before finishing the
                // activity.
                SystemClock.sleep(1000);
                activity.finish();
            } else if ("-1".equals(status)) {
                message = "服务器异常";
            }
            Toast.makeText(activity.context, message, Toast.LENGTH_SHORT).show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
