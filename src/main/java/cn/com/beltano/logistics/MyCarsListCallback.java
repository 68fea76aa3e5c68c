/*
 * Handles one page of the car-source list. onSuccess closes the loading dialog and the refresh
 * indicator, clears the list when refreshing, and parses the reply. On state "1" it appends one
 * map per LIST entry to sourceList, rebinds the adapter and advances currentPage.
 * MyCarsLoadMoreListener reads the TOTALCOUNT and unusedFlag2 values stored here to decide on
 * further pages.
 */
package cn.com.beltano.logistics;

import android.text.TextUtils;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import cn.com.beltano.util.CommonUtils;
import cn.com.beltano.util.DebugLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class MyCarsListCallback extends RequestCallBack {
    final MyCarsActivity activity;
    private final RequestParams params;

    MyCarsListCallback(MyCarsActivity act, RequestParams requestParams) {
        this.activity = act;
        this.params = requestParams;
    }

    @Override
    public void onSuccess(ResponseInfo response) {
        if (activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
        // The refresh indicator is stopped on every reply, so it stops even when the body turns
        // out empty or malformed.
        if (activity.listView.isRefreshing()) {
            activity.listView.onRefreshComplete();
        }
        // clearList runs before the body is checked. On a refresh it therefore runs even when the
        // reply proves empty or unusable.
        if (activity.isRefresh) {
            activity.clearList();
        }
        try {
            if (TextUtils.isEmpty((CharSequence) response.result)) {
                Toast.makeText(activity.context, activity.getString(R.string.server_connected_failed), Toast.LENGTH_SHORT).show();
                return;
            }
            JSONObject responseObj = new JSONObject((String) response.result);
            DebugLog.debug(new StringBuilder("responseInfo= ").append((String) response.result).toString());
            // message, state and code are stored in pendingFromCity, pendingToProvince and
            // pendingFromProvince. A missing key throws into the catch.
            activity.pendingFromCity = responseObj.getString("message");
            activity.pendingToProvince = responseObj.getString("state");
            activity.pendingFromProvince = responseObj.getString("code");
            DebugLog.debug(new StringBuilder("callBackMessage= ").append(activity.pendingFromCity).append("\ncallBackState= ").append(activity.pendingToProvince).append("\ncallBackCode= ").append(activity.pendingFromProvince).toString());
            // Only state "1" reads data. TOTALCOUNT goes to unusedCount1, the total the load-more
            // check divides by showCount, and PAGECOUNT goes to unusedCount2.
            if (activity.pendingToProvince.equals("1")) {
                JSONObject dataObj = responseObj.optJSONObject("data");
                activity.unusedCount1 = dataObj.getInt("TOTALCOUNT");
                activity.unusedCount2 = dataObj.getInt("PAGECOUNT");
                activity.jsonList = dataObj.getJSONArray("LIST");
                // A non-empty page sets unusedFlag2, the gate MyCarsLoadMoreListener checks before
                // doing anything.
                if (activity.jsonList.length() > 0) {
                    activity.unusedFlag2 = true;
                    for (int i = 0; i < activity.jsonList.length(); i++) {
                        Map<String, String> carSource = new HashMap();
                        JSONObject item = activity.jsonList.getJSONObject(i);
                        carSource.put("OwnerName", CommonUtils.optString(item, "CONTACTNAME", ""));
                        carSource.put("AuthenticationStatus", CommonUtils.optString(item, "USER_STATUS", ""));
                        carSource.put("Time", CommonUtils.optString(item, "UPDATETIME", "0"));
                        // Origin and destination are province, city and district joined with
                        // nothing between them.
                        carSource.put("FromArea", new StringBuilder(String.valueOf(CommonUtils.optString(item, "FROMPROVINCE", ""))).append(CommonUtils.optString(item, "FROMCITY", "")).append(CommonUtils.optString(item, "FROMDISTRICT", "")).toString());
                        carSource.put("ToArea", new StringBuilder(String.valueOf(CommonUtils.optString(item, "TOPROVINCE", ""))).append(CommonUtils.optString(item, "TOCITY", "")).append(CommonUtils.optString(item, "TODISTRICT", "")).toString());
                        carSource.put("CarLength", CommonUtils.optString(item, "CARLENGTH", "0"));
                        carSource.put("CarLengthUnit", CommonUtils.optString(item, "LENGTHUNIT", "米"));
                        carSource.put("CarType", CommonUtils.optString(item, "CARTYPE", "0"));
                        carSource.put("LicenseNumber", CommonUtils.optString(item, "CARNUMBER", ""));
                        carSource.put("LinkPhone", CommonUtils.optString(item, "CONTACTMOBILE", ""));
                        carSource.put("SourceId", CommonUtils.optString(item, "CARSOURCEID", ""));
                        carSource.put("CarLoad", CommonUtils.optString(item, "LOADWEIGHT", ""));
                        carSource.put("CarLoadUnit", CommonUtils.optString(item, "WEIGHTUNIT", "吨"));
                        // Maps are appended, so sourceList grows with each loaded page.
                        activity.sourceList.add(carSource);
                    }
                    activity.carAdapter.setData(activity.sourceList, false);
                    activity.carAdapter.notifyDataSetChanged();
                    // currentPage advances only after a page with rows. An empty reply leaves it
                    // unchanged.
                    activity.currentPage = activity.currentPage + 1;
                } else if (activity.isRefresh) {
                    Toast.makeText(activity.context, activity.getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                    activity.unusedFlag2 = false;
                } else {
                    Toast.makeText(activity.context, activity.getString(R.string.already_no_data), Toast.LENGTH_SHORT).show();
                }
            } else if (activity.pendingFromCity.isEmpty()) {
                Toast.makeText(activity.context, activity.getString(R.string.search_failed), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity.context, activity.pendingFromCity, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // A malformed body, a missing key, or a null data object (getInt on null) lands here
            // with a request_failed toast.
            Toast.makeText(activity.context, activity.getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        // On failure both indicators stop, and rows already in sourceList stay as they are.
        if (activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
        if (activity.listView.isRefreshing()) {
            activity.listView.onRefreshComplete();
        }
        Toast.makeText(activity.context, activity.getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onStart() {
        // Parameters are joined with & purely for the debug log. Nothing is logged when there are
        // none.
        StringBuffer params = new StringBuffer();
        if (this.params.getQueryStringParams().size() > 0) {
            for (int i = 0; i < this.params.getQueryStringParams().size(); i++) {
                params.append(this.params.getQueryStringParams().get(i));
                if (i + 1 < this.params.getQueryStringParams().size()) {
                    params.append("&");
                }
            }
            DebugLog.debug(new StringBuilder("url= ").append(activity.getString(R.string.server_url)).append("api/wlpt/carsource/myCarSource?").append(params).toString());
        }
    }
}
