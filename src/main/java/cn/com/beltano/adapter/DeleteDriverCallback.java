/*
 * HTTP callback for a delete-driver request. It shows a progress dialog from onStart until
 * onSuccess or onFailure. On a JSON reply with state "1", it removes the driver at the stored
 * position from the adapter's data and refreshes the list.
 */
package cn.com.beltano.adapter;

import android.widget.Toast;

import cn.com.beltano.util.CommonUtils;
import cn.com.beltano.views.CustomProgressDialog;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

class DeleteDriverCallback extends RequestCallBack {
	final DriverListAdapter adapter;
	private final RequestParams params;
	private final int position;
	/**
	 * Created in onStart and dismissed in both outcome methods.
	 */
	CustomProgressDialog progressDialog;

	DeleteDriverCallback(DriverListAdapter adapter, RequestParams params, int position) {
		this.adapter = adapter;
		this.params = params;
		this.position = position;
	}

	@Override
	public void onFailure(HttpException arg0, String arg1) {
		progressDialog.dismiss();
		Toast.makeText(adapter.context, "发送请求失败！", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onStart() {
		super.onStart();
		CommonUtils utils = new CommonUtils(adapter.context);
		progressDialog = utils.showProgressDialog(adapter.context, "删除司机中...");
		progressDialog.show();
	}

	@Override
	public void onSuccess(ResponseInfo responseInfo) {
		progressDialog.dismiss();
		JSONObject resultJson;
		try {
			// All three keys must be present: getString throws for a missing one, which jumps to
			// the catch and shows no toast.
			resultJson = new JSONObject((String) responseInfo.result);
			String message = resultJson.getString("message");
			String state = resultJson.getString("state");
			String code = resultJson.getString("code");

			// "1" removes the row; "0" shows a fixed failure toast and, unlike the car callback,
			// ignores the server message; "-1" shows a server-error toast.
			if ("1".equals(state)) {
				Toast.makeText(adapter.context, "删除成功！", Toast.LENGTH_SHORT).show();
				// Removes the entry at the index captured at bind time, then redraws.
				adapter.data.remove(position);
				adapter.notifyDataSetChanged();
			} else if ("0".equals(state)) {
				Toast.makeText(adapter.context, "删除失败！", Toast.LENGTH_SHORT).show();
			} else if ("-1".equals(state)) {
				Toast.makeText(adapter.context, "服务器异常！", Toast.LENGTH_SHORT).show();
			}

		} catch (JSONException e) {
			// A malformed reply is only logged, and the list stays as it was.
			e.printStackTrace();
		}
	}

}
