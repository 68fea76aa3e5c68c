/*
 * Handles the reply to the waybill evaluation request: state "1" toasts success, sets RESULT_OK
 * and finishes, so the activity that started this one receives a result; "0" shows the server
 * message and "-1" a server error. Network failures toast a send-failed message.
 */
package cn.com.beltano.logistics;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/** Service返回回调 */
class WayBillEvaluateRequestCallback extends RequestCallBack {

    private final WayBillEvaluateActivity activity;

    WayBillEvaluateRequestCallback(WayBillEvaluateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(HttpException exception, String msg) {
        Toast.makeText(activity.context, "发送请求失败！", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(ResponseInfo info) {
        try {
            // message may be absent and is then empty. JSON errors are logged and shown as a
            // server error.
            JSONObject json = new JSONObject((String) info.result);
            String message = json.optString("message");
            // state is required, so a missing state throws JSONException into the catch; any state
            // other than "1", "0" or "-1" shows nothing.
            String state = json.getString("state");
            if ("1".equals(state)) {
                Toast.makeText(activity.context, "评价成功！", Toast.LENGTH_SHORT).show();
                // The result is set before finish so it is delivered to the calling activity.
                activity.setResult(Activity.RESULT_OK, new Intent());
                activity.finish();
            } else if ("0".equals(state)) {
                Toast.makeText(activity.context, message, Toast.LENGTH_SHORT).show();
            } else if ("-1".equals(state)) {
                Toast.makeText(activity.context, "服务器异常！", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(activity.context, "服务器异常！", Toast.LENGTH_SHORT).show();
        }
    }

}
