/*
 * HTTP callback for the request that saves a new driver. onStart shows a progress dialog that
 * outside touches can't close and logs the request body; onSuccess and onFailure dismiss that
 * dialog. The reply's state field picks the outcome: "1" shows a success toast, waits a second and
 * finishes the activity, "0" shows the server's message and "-1" shows a server-error toast. The
 * failure, "0", "-1" and JSON-error paths re-enable the save button so the user can retry.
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
 * 添加司机结果回调。
 */
class AddDriverSaveCallback extends RequestCallBack {
	
	/**
	 * Created in onStart; onSuccess and onFailure dismiss it, so they depend on onStart having run
	 * first.
	 */
	CustomProgressDialog progressDialog = null;
	final AddDriverActivity activity;
	
	private final RequestParams params;
	
	AddDriverSaveCallback(AddDriverActivity activity, RequestParams params) {
		this.activity = activity;
		this.params = params;
	}
	
	@Override
	public void onFailure(HttpException e, String s) {
		progressDialog.dismiss();
		Toast.makeText(activity.context, "发送请求失败！", Toast.LENGTH_SHORT).show();
		activity.saveButton.setEnabled(true);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		progressDialog = new CommonUtils(activity.context).showProgressDialog(activity.context, "保存中...");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		try {
			// The entity is read only for logging; if reading it fails, the catch blocks print the
			// error and re-enable the save button.
			DebugLog.debug("params.getEntity()= " + EntityUtils.toString(params.getEntity()));
		}
		catch (ParseException e) {
			e.printStackTrace();
			activity.saveButton.setEnabled(true);
		}
		catch (IOException e) {
			e.printStackTrace();
			activity.saveButton.setEnabled(true);
		}
	}
	
	@Override
	public void onSuccess(ResponseInfo responseInfo) {
		DebugLog.debug("result= " + responseInfo);
		progressDialog.dismiss();
		try {
			JSONObject response = new JSONObject((String) responseInfo.result);
			// getString throws JSONException when state or message is missing, which goes to the
			// catch below.
			String status = response.getString("state");
			String message = response.getString("message");
			if ("1".equals(status)) {
				Toast.makeText(activity.context, "添加成功！", Toast.LENGTH_SHORT).show();
				// Sleeps one second on the thread that delivers this callback before the activity
				// finishes.
				SystemClock.sleep(1000);
				activity.finish();
			}
			else if ("0".equals(status)) {
				Toast.makeText(activity.context, message, Toast.LENGTH_SHORT).show();
				activity.saveButton.setEnabled(true);
			}
			else if ("-1".equals(status)) {
				Toast.makeText(activity.context, "服务器错误！", Toast.LENGTH_SHORT).show();
				activity.saveButton.setEnabled(true);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			activity.saveButton.setEnabled(true);
		}
	}
}
