/*
 * Handles the find-order response for MyWayBillActivity. On success it turns each order in
 * orderList into a map of display fields, appends them to wayBills, hands the list to the adapter
 * and advances currentPage. The redraw is deferred through a Handler and RefreshRunnable rather
 * than done inline. A refresh clears old items before parsing, and status strings and counts are
 * written straight into activity fields.
 */
package cn.com.beltano.logistics;

import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import cn.com.beltano.util.CommonUtils;
import cn.com.beltano.util.DebugLog;

class WayBillListCallback extends RequestCallBack<String> {

	private final RequestParams params;

	WayBillListCallback(MyWayBillActivity myWayBillActivity,
			RequestParams params) {
		this.activity = myWayBillActivity;
		this.params = params;
	}

	final MyWayBillActivity activity;

	/**
	 * Builds the query string from the request parameters only to log the URL; with no parameters
	 * nothing is logged.
	 */
	@Override
	public void onStart() {
		StringBuffer sb = new StringBuffer();
		if (params.getQueryStringParams().size() > 0) {
			for (int i = 0; i < params.getQueryStringParams().size(); i++) {
				NameValuePair pair = params.getQueryStringParams().get(i);
				sb.append(pair);
				if (i + 1 < params.getQueryStringParams().size()) {
					sb.append("&");
				}
			}
			DebugLog.debug("url= " + activity.getString(R.string.server_url)
					+ "api/wlpt/order/findOrder" + "?" + sb);
		}	
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		if (activity.loadingDialog.isShowing())
			activity.loadingDialog.dismiss();
		if (activity.ptrListView.isRefreshing())
			activity.ptrListView.onRefreshComplete();
		// clearList runs before the body is checked, so a failed refresh still leaves the list
		// cleared.
		if (activity.isRefresh)
			activity.clearList();
		
		try {
			if (TextUtils.isEmpty(responseInfo.result)) {
				Toast.makeText(activity.context, activity.getString(R.string.server_connected_failed), Toast.LENGTH_SHORT).show();
			} else {
				JSONObject jsonObject = new JSONObject(responseInfo.result);
				DebugLog.debug("responseInfo= " + responseInfo.result);
				// The message, state and code values are kept in extraTextB, extraTextC and
				// extraTextA, and orders are parsed only when state is "1".
				activity.extraTextB = jsonObject.getString("message");
				activity.extraTextC = jsonObject.getString("state");
				activity.extraTextA = jsonObject.getString("code");
				DebugLog.debug("callBackMessage= " + activity.extraTextB
						+ "\ncallBackState= " + activity.extraTextC + "\ncallBackCode= "
						+ activity.extraTextA);
				if (activity.extraTextC.equals("1")) {
					// Unlike the message list, TOTALCOUNT, PAGECOUNT and orderList are read from
					// the top-level object, not from a data child; getInt and getJSONArray throw
					// if they are absent.
					activity.extraCountC = jsonObject.getInt("TOTALCOUNT");
					activity.pageCount = jsonObject.getInt("PAGECOUNT");
					activity.jsonArray = jsonObject.getJSONArray("orderList");
					if (activity.jsonArray.length() > 0) {						
						// extraFlagB records that a page with items arrived; an empty refresh sets
						// it back to false.
						activity.extraFlagB = true;
						for (int i = 0; i < activity.jsonArray.length(); i++) {
							Map<String, String> map = new HashMap<String, String>();
							JSONObject first = activity.jsonArray.getJSONObject(i);
							// Missing keys become empty strings, except Time and OrderStatus,
							// which default to "0".
							map.put("WayBillNum", CommonUtils.optString(first, "ORDERNO", ""));
							map.put("Time", CommonUtils.optString(first, "UPDATETIME", "0"));
							map.put("FromArea", CommonUtils.optString(first, "GOODS_FROMADDRESS", ""));
							map.put("ToArea", CommonUtils.optString(first, "GOODS_TOADDRESS", ""));
							map.put("LinkMan", CommonUtils.optString(first, "LINKMAN", ""));
							map.put("ContactName", CommonUtils.optString(first, "CONTACTNAME", ""));
							map.put("LinkPhone", CommonUtils.optString(first, "SALLER_PHONE", ""));
							map.put("OrderStatus", CommonUtils.optString(first, "ORDERSTATUS", "0"));
							map.put("CurrentLocation",
									CommonUtils.optString(first, "RECENTLOCATIONINFO_ADDRESS", ""));
							map.put("LocatingTime",
									CommonUtils.optString(first, "RECENTLOCATIONINFO_LOCATIONTIME", ""));
							map.put("SupplierId", CommonUtils.optString(first, "SUPPLIERID", ""));
							map.put("IsLocated", CommonUtils.optString(first, "ISLOCATED", ""));
							map.put("LINEID", CommonUtils.optString(first, "LINEID", ""));
							map.put("SELLERID", CommonUtils.optString(first, "SELLERID", ""));
							map.put("BUYERID", CommonUtils.optString(first, "BUYERID", ""));
							activity.wayBills.add(map);
						}
						activity.adapter.setItems(activity.wayBills);
						// notifyDataSetChanged is posted 10 ms later, via RefreshRunnable, on a
						// Handler tied to the calling thread's looper, after setItems has handed
						// over the list.
						new Handler().postDelayed(new RefreshRunnable(this), 10);
						// currentPage advances only when items came back.
						activity.currentPage++;
					} else {
						// An empty page on refresh reports no data; on a load-more it reports that
						// nothing more exists.
						if (activity.isRefresh) {
							Toast.makeText(activity.context, activity.getString(R.string.no_data), Toast.LENGTH_SHORT).show();
							activity.extraFlagB = false;
						} else {
							Toast.makeText(activity.context, activity.getString(R.string.already_no_data), Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					// Other states show the server message, or search-failed if that message is
					// empty.
					if (activity.extraTextB.isEmpty()) {
						Toast.makeText(activity.context, activity.getString(R.string.search_failed), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(activity.context, activity.extraTextB, Toast.LENGTH_SHORT).show();
					}
				}
			}
		} catch (Exception e) {
			Toast.makeText(activity.context, activity.getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * On network failure the dialog and the refresh spinner are stopped so the list does not stay
	 * in a loading state.
	 */
	@Override
	public void onFailure(HttpException error, String msg) {
		if (activity.loadingDialog.isShowing())
			activity.loadingDialog.dismiss();
		if (activity.ptrListView.isRefreshing())
			activity.ptrListView.onRefreshComplete();
		Toast.makeText(activity.context, activity.getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onLoading(long total, long current, boolean isUploading) {
	}
}
