/*
 * Loads the user's authentication details for AuthActivity. On state "1", it copies fields of
 * "data" into the user-info shared preferences and then calls activity.fillUserInfo. Which fields
 * are copied depends on activity.roleId: one fixed role id stores company details, and any other
 * role stores personal identity details. A transport failure or unreadable JSON dismisses the
 * progress dialog and shows a toast.
 */
package cn.com.beltano.logistics;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import cn.com.beltano.entity.DataManager;
import cn.com.beltano.util.CommonUtils;
import cn.com.beltano.util.DebugLog;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取认证信息回调.
 */
class AuthInfoCallback extends RequestCallBack {
    private final AuthActivity activity;

    AuthInfoCallback(AuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        activity.progressDialog.dismiss();
        Toast.makeText(activity.context, "服务器错误！", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(ResponseInfo responseInfo) {
        try {
            JSONObject jsonObject = new JSONObject((String) responseInfo.result);
            String state = jsonObject.getString("state");
            String message = jsonObject.getString("message");
            if ("1".equals(state)) {
                SharedPreferences.Editor editor =
                    activity.getSharedPreferences(DataManager.PREFERENCE_USER_INFO, Context.MODE_PRIVATE).edit();
                JSONObject obj = jsonObject.getJSONObject("data");
                DebugLog.debug(obj.toString());
                // Only this exact role id takes the company branch; any other value, including
                // null, takes the personal branch.
                if ("4e42ec1f537f4644a3bfc820eddeb5f5".equals(activity.roleId)) {
                    editor.putString("business_licence_img", CommonUtils.optString(obj, "BUSINESSLICENCENUMIMG", ""));
                    editor.putString("company_name", CommonUtils.optString(obj, "COMPANYNAME", ""));
                    editor.putString("company_address", CommonUtils.optString(obj, "COMPANYADDRESS", ""));
                    editor.putString("status", CommonUtils.optString(obj, "STATUS", ""));
                    editor.putString("business_licence_num", CommonUtils.optString(obj, "BUSINESSLICENCENUM", ""));
                    editor.putString("legal_person", CommonUtils.optString(obj, "LEGALPERSON", ""));
                } else {
                    editor.putString("phone", CommonUtils.optString(obj, "PHONE", ""));
                    editor.putString("name", CommonUtils.optString(obj, "NAME", ""));
                    editor.putString("status", CommonUtils.optString(obj, "STATUS", ""));
                    editor.putString("idcard_num", CommonUtils.optString(obj, "IdentityCard", ""));
                    editor.putString("idcard_img", CommonUtils.optString(obj, "SLOCALPHOTO", ""));
                }
                // commit writes synchronously before fillUserInfo is called, so the new values are
                // already in the preferences when it runs.
                editor.commit();
                activity.fillUserInfo();
            } else if ("-1".equals(state)) {
                message = "服务器异常";
            }
            DebugLog.debug(message);
        } catch (JSONException e) {
            e.printStackTrace();
            activity.progressDialog.dismiss();
            Toast.makeText(activity.context, "服务器错误！", Toast.LENGTH_SHORT).show();
        }
    }
}
