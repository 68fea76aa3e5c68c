/*
 * Sends an add-or-edit car request for AddOrEditCarActivity. onStart opens a progress dialog whose
 * text depends on activity.action, and the reply closes it. On state "1" it shows a success toast
 * and finishes the activity after one second. State "0" shows the server's message and "-1" a
 * generic error. Because progressDialog is only assigned in onStart, onFailure and onSuccess
 * depend on onStart having run first.
 */
package cn.com.beltano.logistics;

import android.net.ParseException;
import android.os.SystemClock;
import android.widget.Toast;

import cn.com.beltano.util.CommonUtils;
import cn.com.beltano.util.DebugLog;
import cn.com.beltano.views.CustomProgressDialog;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.IOException;

import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加或者修改车辆.
 */

class CarSubmitCallback extends RequestCallBack {
    private final AddOrEditCarActivity activity;
    private final RequestParams params;
    /**
     * Null until onStart assigns it.
     */
    CustomProgressDialog progressDialog = null;

    CarSubmitCallback(AddOrEditCarActivity activity, RequestParams params) {
        this.activity = activity;
        this.params = params;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        progressDialog.dismiss();
        Toast.makeText(activity.context, "发送请求失败！", Toast.LENGTH_SHORT)
            .show();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Any action other than exactly "addCar" is treated as an edit.
        if ("addCar".equals(activity.action)) {
            progressDialog = new CommonUtils(activity.context).showProgressDialog(activity.context, "添加车辆中...");
        } else {
            progressDialog = new CommonUtils(activity.context).showProgressDialog(activity.context, "修改车辆中...");
        }
        progressDialog.show();
        try {
            // Logs the request body; a ParseException or IOException while reading it is only
            // printed, and the request proceeds.
            DebugLog.debug("params.getEntity()= " + EntityUtils.toString(params.getEntity()));
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(ResponseInfo responseInfo) {
        // Dismissed before parsing, so an unreadable reply closes the dialog but shows no toast.
        progressDialog.dismiss();
        try {
            JSONObject jsonObject = new JSONObject((String) responseInfo.result);
            String state = jsonObject.getString("state");
            String message = jsonObject.getString("message");
            if ("1".equals(state)) {
                String succMsg;
                if ("addCar".equals(activity.action)) {
                    succMsg = "添加车辆成功！";
                } else {
                    succMsg = "修改车辆信息成功！";
                }
                Toast.makeText(activity.context, succMsg, Toast.LENGTH_SHORT).show();
                SystemClock.sleep(1000);
                activity.finish();
            } else if ("0".equals(state)) {
                Toast.makeText(activity.context, message, Toast.LENGTH_SHORT).show();
            } else if ("-1".equals(state)) {
                Toast.makeText(activity.context, "服务器异常！", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
