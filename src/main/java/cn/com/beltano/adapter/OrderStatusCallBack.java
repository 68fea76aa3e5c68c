/*
 * Handles the xUtils reply to an order status request made for WayBillAdapter. onStart logs the
 * request URL, and onSuccess parses the JSON reply into the adapter's extraText, remarkText and
 * statusText. A state of 1 sends a broadcast with action cn.com.beltano.myWayBill; other replies
 * show the server message or a fallback toast. The adapter's progress dialog is closed on both
 * success and failure.
 */
package cn.com.beltano.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import cn.com.beltano.logistics.R;
import cn.com.beltano.util.DebugLog;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONObject;

class OrderStatusCallBack extends RequestCallBack {
	final WayBillAdapter owner;
	private final RequestParams params;

	OrderStatusCallBack(WayBillAdapter adapter, RequestParams requestParams) {
		this.owner = adapter;
		this.params = requestParams;
	}

	public void onFailure(HttpException exception, String msg) {

		if (owner.progressDialog.isShowing())
			owner.progressDialog.dismiss();
		Toast.makeText(owner.context,
				owner.context.getString(R.string.request_failed),
				Toast.LENGTH_SHORT).show();
	}

	public void onLoading(long total, long current, boolean isUploading) {
	}

	/**
	 * Builds the log line from the query parameters joined by & with none trailing; for example,
	 * two pairs a=1 and b=2 give a=1&b=2. Nothing is logged when there are no query parameters.
	 */
	public void onStart() {
		StringBuffer strBuffer = new StringBuffer();
		if (this.params.getQueryStringParams().size() > 0) {
			int i = 0;
			while (true) {
				if (i >= this.params.getQueryStringParams().size()) {
					DebugLog.debug("url= "
							+ this.owner.context.getString(R.string.server_url)
							+ "api/wlpt/order/editOrderStauts?"
							+ strBuffer);
					break;
				} else {
					strBuffer
							.append(params.getQueryStringParams().get(i));
					if (i + 1 < params.getQueryStringParams().size())
						strBuffer.append("&");
					i += 1;
				}
			}
		}
	}

	public void onSuccess(ResponseInfo responseInfo) {
		// The dialog is closed before parsing so it goes away on every outcome, including a parse
		// error.
		if (this.owner.progressDialog.isShowing())
			this.owner.progressDialog.dismiss();
		try {
			if (TextUtils.isEmpty((CharSequence) responseInfo.result)) {
				Toast.makeText(
						this.owner.context,
						this.owner.context
								.getString(R.string.server_connected_failed), Toast.LENGTH_SHORT).show();
				return;
			}
			// getString throws for a missing key, which lands in the catch below and shows the
			// request failed toast.
			JSONObject jsonObject = new JSONObject((String) responseInfo.result);
			DebugLog.debug("responseInfo= " + (String) responseInfo.result);
			this.owner.extraText = jsonObject.getString("message");
			this.owner.remarkText = jsonObject.getString("state");
			this.owner.statusText = jsonObject.getString("code");
			DebugLog.debug("callBackMessage= " + this.owner.extraText
					+ "\ncallBackState= " + this.owner.remarkText
					+ "\ncallBackCode= " + this.owner.statusText);
			// On success it only broadcasts and shows no toast.
			if (this.owner.remarkText.equals("1")) {
				Intent intent = new Intent();
				intent.setAction("cn.com.beltano.myWayBill");
				this.owner.context.sendBroadcast(intent);
				return;
			}
			// A failure reply with no message falls back to the search failed text.
			if (this.owner.extraText.isEmpty()) {
				Toast.makeText(
						this.owner.context,
						this.owner.context.getString(R.string.search_failed),
						Toast.LENGTH_SHORT).show();
				return;
			}
			Toast.makeText(this.owner.context, this.owner.extraText,
					Toast.LENGTH_SHORT).show();
			return;
		} catch (Exception e) {
			Toast.makeText(this.owner.context,
					this.owner.context.getString(R.string.request_failed),
					Toast.LENGTH_SHORT).show();
		}
	}
}
