/*
 * Handles the reply to the request behind getSmsCodeButton. State "1" calls startCountdown. States
 * "0" and "-1" make the button clickable again and show a toast. A transport failure in onFailure
 * does the same with its own toast.
 */
package cn.com.beltano.logistics;

import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

class VerifyCodeCallback2 extends RequestCallBack {
    final ModifyPasswordActivity activity;

    VerifyCodeCallback2(ModifyPasswordActivity act) {
        this.activity = act;
    }

    @Override
    public void onSuccess(ResponseInfo response) {
        try {
            JSONObject responseObj = new JSONObject((String) response.result);
            String callbackState = responseObj.getString("state");
            // code is read only for this lookup, so a reply without it throws JSONException before
            // any state is acted on.
            responseObj.getString("code");
            String callbackMessage = responseObj.getString("message");
            if ("1".equals(callbackState)) {
                activity.startCountdown();
            } else if ("0".equals(callbackState)) {
                activity.getSmsCodeButton.setClickable(true);
                Toast.makeText(activity.context, "验证码发送失败", Toast.LENGTH_SHORT).show();
            } else if ("-1".equals(callbackState)) {
                activity.getSmsCodeButton.setClickable(true);
                Toast.makeText(activity.context, callbackMessage, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            // A malformed reply is only printed, with no toast and no change to the button.
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        activity.getSmsCodeButton.setClickable(true);
        Toast.makeText(activity.context, "发送请求失败", Toast.LENGTH_SHORT).show();
    }
}
