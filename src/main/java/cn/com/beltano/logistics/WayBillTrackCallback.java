/*
 * HTTP callback shared by two waybill requests, told apart by the static
 * WayBillTrackActivity.requestType: 0 fetches an order's location points and 1 edits the locating
 * phone number. onStart logs the full request URL built from the query parameters. onSuccess
 * dismisses the loading dialog, calls initTrackList, stores the reply's message, state and code on
 * the activity, then either turns each lbsList entry into a string map and draws the track, or
 * reports whether the phone change took effect. Any exception during this shows the generic
 * request-failed toast.
 */
package cn.com.beltano.logistics;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.widget.Toast;

import cn.com.beltano.util.CommonUtils;
import cn.com.beltano.util.DebugLog;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class WayBillTrackCallback extends RequestCallBack {
	
	final WayBillTrackActivity activity;
	
	private final RequestParams params;
	
	WayBillTrackCallback(WayBillTrackActivity activity, RequestParams params) {
		this.activity = activity;
		this.params = params;
	}
	
	@Override
	public void onFailure(HttpException e, String s) {
		// The dialog may already be closed, so it is dismissed only while showing.
		if (activity.loadingDialog.isShowing())
			activity.loadingDialog.dismiss();
		Toast.makeText(activity.context,
				activity.getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onLoading(long total, long current, boolean isUploading) {
		
	}
	
	@Override
	public void onStart() {
		// Parameters are joined with "&" and no trailing separator, so [a=1, b=2] gives "a=1&b=2";
		// nothing is logged when there are no query parameters.
		StringBuffer paramStr = new StringBuffer();
		if (params.getQueryStringParams().size() > 0) {
			for (int i = 0; i < params.getQueryStringParams().size(); i++) {
				paramStr.append(params.getQueryStringParams().get(i));
				if ((i + 1) < params.getQueryStringParams().size()) {
					paramStr.append("&");
				}
			}
			// requestType is a static field of the activity, so it has to hold the same value from
			// this request's start until its reply is handled.
			if (WayBillTrackActivity.requestType == 0) {
				DebugLog.debug("url= " + activity.getString(R.string.server_url) + "api/wlpt/order/orderLocation?" + paramStr);
			} else if (WayBillTrackActivity.requestType == 1) {
				DebugLog.debug("url= " + activity.getString(R.string.server_url) + "api/wlpt/order/editLoctPhone?" + paramStr);
			}
		}
	}
	
	@SuppressLint("NewApi") @Override
	public void onSuccess(ResponseInfo responseInfo) {
		if (activity.loadingDialog.isShowing())
			activity.loadingDialog.dismiss();
		// Runs before the body is checked, so it happens even when the reply is empty or fails to
		// parse.
		activity.initTrackList();
		try {
			// JSON字符串为空，连接服务器错误
			if (TextUtils.isEmpty((CharSequence) responseInfo.result)) {
				Toast.makeText(activity.context,
						activity.getString(R.string.server_connected_failed), Toast.LENGTH_SHORT).show();
			} else {
				JSONObject res = new JSONObject((String) responseInfo.result);
				DebugLog.debug("responseInfo= " + (String) responseInfo.result);
				// message is stored in statusText, state in extraText and code in locationText;
				// the branches below test extraText for "1".
				activity.statusText = res.getString("message");
				activity.extraText = res.getString("state");
				activity.locationText = res.getString("code");
				DebugLog.debug("callBackMessage= " + activity.statusText + "\n"
						+ "callBackState= " + activity.extraText + "\n" + "callBackCode= " + activity.locationText);
				if (WayBillTrackActivity.requestType == 0) {
					if ("1".equals(activity.extraText)) {
						activity.trackArray = res.getJSONArray("lbsList");
						if (activity.trackArray.length() > 0) {
							for (int i = 0; i < activity.trackArray.length(); i++) {
								Map<String, String> itemMap = new HashMap<String, String>();
								JSONObject item = activity.trackArray.getJSONObject(i);
								// Every key gets a string default; LAT and LNG default to "0"
								// rather than empty.
								itemMap.put("LOCATIONINFOID", CommonUtils.optString(item, "LOCATIONINFOID", ""));
								itemMap.put("LAT", CommonUtils.optString(item, "LAT", "0"));
								itemMap.put("LOCATIONTIME", CommonUtils.optString(item, "LOCATIONTIME", ""));
								itemMap.put("MOBILE", CommonUtils.optString(item, "MOBILE", ""));
								itemMap.put("TRADEORDERID", CommonUtils.optString(item, "TRADEORDERID", ""));
								itemMap.put("ADDRESS", CommonUtils.optString(item, "ADDRESS", ""));
								itemMap.put("LNG", CommonUtils.optString(item, "LNG", "0"));
								itemMap.put("USERIP", CommonUtils.optString(item, "USERIP", ""));
								itemMap.put("USERNAME", CommonUtils.optString(item, "USERNAME", ""));
								itemMap.put("CREATETIME", CommonUtils.optString(item, "CREATETIME", ""));
								itemMap.put("LOCATIONTYPE", CommonUtils.optString(item, "LOCATIONTYPE", ""));
								activity.trackList.add(itemMap);
							}
							// Points keep the order of lbsList, and drawTrack receives the whole
							// list once after the loop.
							activity.drawTrack(activity.trackList);
						} else {
							Toast.makeText(activity.context,
									activity.getString(R.string.no_locating_info), Toast.LENGTH_SHORT).show();
						}
					}
					else {
						// An empty server message falls back to the generic request-failed string.
						if (activity.statusText.isEmpty())
							Toast.makeText(activity.context,
									activity.getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
						else
							Toast.makeText(activity.context, activity.statusText, Toast.LENGTH_SHORT).show();
					}
				}
				// 修改定位手机号
				else if (WayBillTrackActivity.requestType == 1) {
					if ("1".equals(activity.extraText)) {
						// optJSONObject returns null when data is absent, and the
						// NullPointerException that follows is caught below and shown as request
						// failed.
						JSONObject data = res.optJSONObject("data");
						// ISHAS true means the change took effect; false means the phone has not
						// yet replied to enable locating.
						if (data.getBoolean("ISHAS")) {
							Toast.makeText(activity.context,
									activity.getString(R.string.modified_successed), Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(activity.context,
									"该手机暂未回复开通定位", Toast.LENGTH_SHORT).show();
						}
					}
					else {
						if (activity.statusText.isEmpty())
							Toast.makeText(activity.context,
									activity.getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
						else
							Toast.makeText(activity.context, activity.statusText, Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
		catch (Exception e) {
			// Catches every exception from the parsing steps, JSONException included, and shows
			// one generic failure toast.
			Toast.makeText(activity.context,
					activity.getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
		}
	}
}
