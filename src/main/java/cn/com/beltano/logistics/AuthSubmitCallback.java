/*
 * Handles the server reply to submitting identity verification from PersonalAuthActivity. The
 * reply is JSON with a string status: "1" stores the verified name, ID number and image path in
 * the user-info preferences and closes the activity, "0" shows the server's message, and "-1"
 * shows a generic server error toast.
 */
package cn.com.beltano.logistics;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.widget.Toast;

import cn.com.beltano.entity.DataManager;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

class AuthSubmitCallback extends RequestCallBack {
    final PersonalAuthActivity activity;
    /**
     * Image path passed in by the activity; saved under idcard_img only when the submission
     * succeeds.
     */
    private final String imagePath;

    AuthSubmitCallback(PersonalAuthActivity personalAuthActivity, String str) {
        this.activity=personalAuthActivity;
        this.imagePath=str;
    }

    @Override
    public void onFailure(HttpException e, String msg) {
        activity.progressDialog.dismiss();
        Toast.makeText(activity.context, "服务器错误！", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(ResponseInfo responseInfo) {
        try {
            // Closed before parsing so the dialog goes away on every reply, including malformed
            // JSON and status values other than "1", "0" or "-1", which otherwise show nothing.
            activity.progressDialog.dismiss();
            JSONObject jsonObject = new JSONObject((String) responseInfo.result);
            String status = jsonObject.getString("status");
            String message = jsonObject.getString("message");
            if ("1".equals(status)) {
                SharedPreferences sharedPreferences = activity.getSharedPreferences(DataManager.PREFERENCE_USER_INFO,
                        Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Marks the user as verified locally; commit writes synchronously, so the values
                // are stored before the activity finishes.
                editor.putString("status", "1");
                editor.putString("name", activity.userName);
                editor.putString("idcard_num", activity.idCardNum);
                editor.putString("idcard_img", imagePath);
                editor.commit();
                Toast.makeText(activity.context, "提交认证信息成功！", Toast.LENGTH_SHORT).show();
                // Waits one second on the callback's thread before closing the activity, so the
                // success toast is shown before the screen goes away.
                SystemClock.sleep(1000);
                activity.finish();
            } else if ("0".equals(status)) {
                Toast.makeText(activity.context, message, Toast.LENGTH_SHORT).show();
            } else if ("-1".equals(status)) {
                Toast.makeText(activity.context, "服务器异常", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
