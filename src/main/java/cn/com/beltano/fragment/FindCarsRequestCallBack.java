/*
 * Handles the reply to a car-source page request for FindCarsFragment. Success and failure both
 * first close the loading dialog and end any pull-to-refresh. On success a refresh clears the old
 * list; each item of data.LIST then becomes a map that is appended to the fragment's dataList and
 * handed to its adapter, and currentPage advances. Rejected states, empty pages and parse errors
 * turn into toasts, which appear only while the fragment is attached.
 */
package cn.com.beltano.fragment;

import android.text.TextUtils;
import android.widget.Toast;

import cn.com.beltano.logistics.R;
import cn.com.beltano.util.CommonUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 找车返回data
 *
 */
class FindCarsRequestCallBack extends RequestCallBack {

	final FindCarsFragment fragment;

	FindCarsRequestCallBack(FindCarsFragment fragment, RequestParams params) {
		this.fragment = fragment;
	}

	private void toast(String text) {
		if (fragment.isAdded()) {
			Toast.makeText(fragment.context, text, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onSuccess(ResponseInfo responseInfo) {
		stopLoading();
		// The list is cleared before the body is checked. A refresh whose reply is empty, rejected
		// or unparsable therefore leaves the list empty.
		if (fragment.isRefresh) {
			fragment.resetList();
		}
		try {
			if (TextUtils.isEmpty((String) responseInfo.result)) {
				toast(fragment.context.getString(R.string.server_connected_failed));
				return;
			}
			JSONObject object = new JSONObject((String) responseInfo.result);
			String message = object.getString("message");
			// Any state other than "1" counts as failure. message is read before the state check,
			// so a body without it falls through to the catch instead.
			if (!object.getString("state").equals("1")) {
				toast(message.isEmpty() ? fragment.context.getString(R.string.search_failed) : message);
				return;
			}
			// optJSONObject yields null when data is absent. The getInt after it then throws, and
			// the catch shows the request-failed toast.
			JSONObject jo = object.optJSONObject("data");
			fragment.totalCount = jo.getInt("TOTALCOUNT");
			fragment.jsonArray = jo.getJSONArray("LIST");
			// hasData gates FindCarsLastItemListener. A non-empty page sets it, an empty refresh
			// clears it, and an empty later page leaves it unchanged.
			if (fragment.jsonArray.length() > 0) {
				fragment.hasData = true;
				for (int i = 0; i < fragment.jsonArray.length(); i++) {
					JSONObject item = fragment.jsonArray.getJSONObject(i);
					Map<String, Object> map = new HashMap<String, Object>();
					// Missing fields fall back to empty text, to "0" for status, time, length and
					// load, or to the metre and ton names for the units.
					map.put("OwnerName", CommonUtils.optString(item, "CONTACTNAME", ""));
					map.put("AuthenticationStatus", CommonUtils.optString(item, "USER_STATUS", "0"));
					map.put("Time", CommonUtils.optString(item, "UPDATETIME", "0"));
					map.put("FromArea", CommonUtils.optString(item, "FROMPROVINCE", "")
							+ CommonUtils.optString(item, "FROMCITY", "")
							+ CommonUtils.optString(item, "FROMDISTRICT", ""));
					map.put("ToArea", CommonUtils.optString(item, "TOPROVINCE", "")
							+ CommonUtils.optString(item, "TOCITY", "")
							+ CommonUtils.optString(item, "TODISTRICT", ""));
					map.put("LicenseNumber", CommonUtils.optString(item, "CARNUMBER", ""));
					map.put("CarLength", CommonUtils.optString(item, "CARLENGTH", "0"));
					map.put("CarLengthUnit", CommonUtils.optString(item, "LENGTHUNIT", "米"));
					map.put("CarType", CommonUtils.optString(item, "CARTYPE", ""));
					map.put("CarLoad", CommonUtils.optString(item, "LOADWEIGHT", "0"));
					map.put("CarLoadUnit", CommonUtils.optString(item, "WEIGHTUNIT", "吨"));
					map.put("LinkPhone", CommonUtils.optString(item, "CONTACTMOBILE", ""));
					map.put("SourceId", CommonUtils.optString(item, "CARSOURCEID", ""));
					fragment.dataList.add(map);
				}
				fragment.adapter.setData(fragment.dataList, true);
				fragment.adapter.notifyDataSetChanged();
				// currentPage moves only after a non-empty page. A failed or empty request
				// therefore leaves the next request on the same page.
				fragment.currentPage++;
			} else if (fragment.isRefresh) {
				toast(fragment.context.getString(R.string.no_data));
				fragment.hasData = false;
			} else {
				toast(fragment.context.getString(R.string.already_no_data));
			}
		} catch (Exception e) {
			toast(fragment.context.getString(R.string.request_failed));
		}
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		stopLoading();
		toast(fragment.context.getString(R.string.request_failed));
	}

	/**
	 * Called first by both outcomes, so the dialog and the refresh header close even when parsing
	 * fails later.
	 */
	private void stopLoading() {
		if (fragment.loadingDialog.isShowing()) {
			fragment.loadingDialog.dismiss();
		}
		if (fragment.listView.isRefreshing()) {
			fragment.listView.onRefreshComplete();
		}
	}
}
