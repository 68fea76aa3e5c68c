/*
 * Handles paged driver-list responses for DriverManagementActivity. onStart shows a progress
 * dialog and logs the request body. When state is "1", onSuccess updates the owner's paging
 * counters, clears the list on a refresh, converts each driverList entry into a Driver and appends
 * it, refreshes the adapter and advances currentPage. The owner fields refreshing, loadingMore,
 * currentPage and loadedCount are shared with DriverListLastItemListener, which uses them to
 * decide whether to ask for the next page.
 */
package cn.com.beltano.logistics;

import android.net.ParseException;
import android.widget.Toast;

import cn.com.beltano.entity.Driver;
import cn.com.beltano.util.CommonUtils;
import cn.com.beltano.util.DebugLog;
import cn.com.beltano.views.CustomProgressDialog;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.IOException;

import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DriverListCallBack extends RequestCallBack {

	final DriverManagementActivity owner;

	/**
	 * Created in onStart. Both onFailure and onSuccess dismiss it, so they depend on onStart
	 * having run first.
	 */
	CustomProgressDialog progressDialog = null;
	private final RequestParams params;

	DriverListCallBack(DriverManagementActivity activity, RequestParams params) {
		owner = activity;
		this.params = params;
	}

	@Override
	public void onFailure(HttpException arg0, String arg1) {
		progressDialog.dismiss();
		// Ends the pull-to-refresh animation so the indicator does not keep spinning after an
		// error.
		if (owner.listView.isRefreshing()) {
			owner.listView.onRefreshComplete();
		}
		Toast.makeText(owner.context, owner.getString(R.string.request_failed), Toast.LENGTH_SHORT).show();

	}

	@Override
	public void onStart() {
		super.onStart();
		progressDialog = new CommonUtils(owner.context)
				.showProgressDialog(owner.context,
						owner.getString(R.string.loading));
		progressDialog.show();

		try {
			// Reads the body entity only for logging. Parse or IO errors are printed and the
			// request continues.
			DebugLog.debug("params.getEntity()= " + EntityUtils.toString(params.getEntity()));
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSuccess(ResponseInfo responseInfo) {

		progressDialog.dismiss();
		JSONObject jObject;
		try {
			jObject = new JSONObject((String) responseInfo.result);
			String state = jObject.getString("state");
			jObject.getString("message");
			// Any state other than "1" skips all list handling.
			if ("1".equals(state)) {

				// loadedCount receives PAGECOUNT, the page total that DriverListLastItemListener
				// compares currentPage against.
				owner.totalCount = jObject.getInt("TOTALCOUNT");
				owner.loadedCount = jObject.getInt("PAGECOUNT");

				if (owner.listView.isRefreshing()) {
					owner.listView.onRefreshComplete();
				}

				// On a pull-to-refresh the old rows are cleared so the first page replaces them.
				// When loading more, new rows are appended.
				if (owner.refreshing) {
					owner.clearDrivers();
				}
				
				JSONArray mess = jObject.getJSONArray("driverList");

				if (mess.length() > 0) {
					// Any non-empty page re-enables load-more in the last-item listener.
					owner.loadingMore = true;
					
					for (int i = 0; i < mess.length(); i++) {
						JSONObject jsonObject = mess.getJSONObject(i);

						DebugLog.debug("司机列表" + jsonObject.toString());

						Driver driver = new Driver();
						// org.json returns the text "null" for JSON null values, so each field
						// maps that text to "".
						driver.setDriverID("null".equals(jsonObject.getString("DRIVERID")) ? "":jsonObject.getString("DRIVERID"));
						driver.setUserID("null".equals(jsonObject.getString("USERID")) ? "":jsonObject.getString("USERID"));
						driver.setDriverName("null".equals(jsonObject.getString("DRIVERNAME")) ? "":jsonObject.getString("DRIVERNAME"));
						driver.setDriverHeadImg("null".equals(jsonObject.getString("DRIVERHEADIMG")) ? "":jsonObject.getString("DRIVERHEADIMG"));
						driver.setDriverMobile("null".equals(jsonObject.getString("DRIVERMOBILE")) ? "":jsonObject.getString("DRIVERMOBILE"));
						driver.setIdCardNum("null".equals(jsonObject.getString("IDCARDNUM")) ? "":jsonObject.getString("IDCARDNUM"));
						driver.setIdCardIMG("null".equals(jsonObject.getString("IDCARDIMG")) ? "":jsonObject.getString("IDCARDIMG"));
						driver.setDriverLicImg("null".equals(jsonObject.getString("DRIVERLICIMG")) ? "":jsonObject.getString("DRIVERLICIMG"));
						driver.setStatus("null".equals(jsonObject.getString("STATUS")) ? "":jsonObject.getString("STATUS"));
						// Any ISDELETE other than "0" marks the driver deleted; for example "1" or
						// "null" both give true.
						driver.setDelete(("0".equals(jsonObject.getString("ISDELETE"))) ? false:true);
						driver.setUpdateTime("null".equals(jsonObject.getString("UPDATETIME")) ? "":jsonObject.getString("UPDATETIME"));
						driver.setCreateTime("null".equals(jsonObject.getString("CREATETIME")) ? "":jsonObject.getString("CREATETIME"));
						
						owner.drivers.add(driver);
					}
					owner.driverAdapter.setData(owner.drivers);
					owner.driverAdapter.notifyDataSetChanged();
					// The page counter advances only after a page that returned rows, so an empty
					// reply never skips a page.
					owner.currentPage ++;
				} else {
					// An empty first page means there is no data at all and turns load-more off.
					// An empty later page only reports that there is no more data.
					if (owner.refreshing) {
						owner.loadingMore = false;
						Toast.makeText(owner.context, owner.getString(R.string.no_data), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(owner.context, owner.getString(R.string.already_no_data), Toast.LENGTH_SHORT).show();					
					}
				}
			}
		} catch (JSONException e) {
			// Any drivers already appended from this reply before the error stay in the list and
			// are rebound to the adapter.
			e.printStackTrace();
			if (owner.listView.isRefreshing()) {
				owner.listView.onRefreshComplete();
			}
			owner.driverAdapter.setData(owner.drivers);
			owner.driverAdapter.notifyDataSetChanged();
			Toast.makeText(owner.context, owner.getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
		}
		
	}
}
