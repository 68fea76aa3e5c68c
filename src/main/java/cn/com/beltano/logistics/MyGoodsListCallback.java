/*
 * Handles one page of the goods-source list. onSuccess closes the loading dialog and the refresh
 * indicator, calls clearGoods when refreshing, and stores message, state and code on the activity.
 * On state "1" it appends one map per LIST entry to goodsList, rebinds goodsAdapter and advances
 * currentPage. itemIndex and isLoading, both set here, are read by MyGoodsLoadMoreListener. Empty
 * pages, error states and exceptions end in toasts.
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

class MyGoodsListCallback extends RequestCallBack {
    final MyGoodsActivity activity;
    private final RequestParams params;

    MyGoodsListCallback(MyGoodsActivity act, RequestParams requestParams) {
        this.activity = act;
        this.params = requestParams;
    }

    @Override
    public void onSuccess(ResponseInfo response) {
        if (activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
        // The refresh indicator stops before parsing, so it stops on every reply, including empty
        // or malformed ones.
        if (activity.goodsListView.isRefreshing()) {
            activity.goodsListView.onRefreshComplete();
        }
        // clearGoods runs before the body is validated. On a refresh it therefore runs even if the
        // reply later proves empty or unusable.
        if (activity.isRefresh) {
            activity.clearGoods();
        }
        try {
            if (TextUtils.isEmpty((CharSequence) response.result)) {
                Toast.makeText(activity.context, activity.getString(R.string.server_connected_failed), Toast.LENGTH_SHORT).show();
                return;
            }
            JSONObject responseObj = new JSONObject((String) response.result);
            DebugLog.debug(new StringBuilder("responseInfo= ").append((String) response.result).toString());
            // message goes to conditionTwoValue, state to conditionThreeValue and code to
            // conditionOneValue. getString throws when any of them is absent, which sends control
            // to the catch.
            activity.conditionTwoValue = responseObj.getString("message");
            activity.conditionThreeValue = responseObj.getString("state");
            activity.conditionOneValue = responseObj.getString("code");
            DebugLog.debug(new StringBuilder("callBackMessage= ").append(activity.conditionTwoValue).append("\ncallBackState= ").append(activity.conditionThreeValue).append("\ncallBackCode= ").append(activity.conditionOneValue).toString());
            // Only state "1" reads data. TOTALCOUNT goes to itemIndex, the total used by the
            // load-more check, and PAGECOUNT goes to itemCount.
            if (activity.conditionThreeValue.equals("1")) {
                JSONObject dataObj = responseObj.optJSONObject("data");
                activity.itemIndex = dataObj.getInt("TOTALCOUNT");
                activity.itemCount = dataObj.getInt("PAGECOUNT");
                activity.jsonList = dataObj.getJSONArray("LIST");
                // A page with rows sets isLoading, the first gate MyGoodsLoadMoreListener checks.
                if (activity.jsonList.length() > 0) {
                    activity.isLoading = true;
                    for (int i = 0; i < activity.jsonList.length(); i++) {
                        Map<String, String> goods = new HashMap();
                        JSONObject item = activity.jsonList.getJSONObject(i);
                        // OwnerName comes from LINKMAN, LinkPhone from LINKMOBILE and SourceId
                        // from GOODSID. Status and weight fall back to "0", the weight unit to 吨
                        // and the length unit to 米.
                        goods.put("OwnerName", CommonUtils.optString(item, "LINKMAN", ""));
                        goods.put("AuthenticationStatus", CommonUtils.optString(item,"USER_STATUS", "0"));
                        goods.put("Time", CommonUtils.optString(item,"UPDATETIME", "0"));
                        // Areas join province, city and district with no separator.
                        goods.put("FromArea", new StringBuilder(String.valueOf(CommonUtils.optString(item,"FROMPROVINCE", ""))).append(CommonUtils.optString(item,"FROMCITY", "")).append(CommonUtils.optString(item,"FROMDISTRICT", "")).toString());
                        goods.put("ToArea", new StringBuilder(String.valueOf(CommonUtils.optString(item,"TOPROVINCE", ""))).append(CommonUtils.optString(item,"TOCITY", "")).append(CommonUtils.optString(item,"TODISTRICT", "")).toString());
                        goods.put("CarLength", CommonUtils.optString(item,"CARLENGTH", "0"));
                        goods.put("CarLengthUnit", CommonUtils.optString(item,"LENGTHUNIT", "米"));
                        goods.put("CarType", CommonUtils.optString(item,"CARTYPE", ""));
                        goods.put("LinkPhone", CommonUtils.optString(item,"LINKMOBILE", ""));
                        goods.put("SourceId", CommonUtils.optString(item,"GOODSID", ""));
                        goods.put("GoodsName", CommonUtils.optString(item,"GOODSNAME", ""));
                        goods.put("GoodsWeight", CommonUtils.optString(item,"LOADWEIGHT", "0"));
                        goods.put("WeightUnit", CommonUtils.optString(item,"WEIGHTUNIT", "吨"));
                        // Maps are appended, so goodsList grows with each loaded page.
                        activity.goodsList.add(goods);
                    }
                    activity.goodsAdapter.setData(activity.goodsList, false);
                    activity.goodsAdapter.notifyDataSetChanged();
                    // currentPage advances only when the page had rows.
                    activity.currentPage = activity.currentPage + 1;
                } else if (activity.isRefresh) {
                    Toast.makeText(activity.context, activity.getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                    activity.isLoading = false;
                } else {
                    Toast.makeText(activity.context, activity.getString(R.string.already_no_data), Toast.LENGTH_SHORT).show();
                }
            } else if (activity.conditionTwoValue.isEmpty()) {
                Toast.makeText(activity.context, activity.getString(R.string.search_failed), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity.context, activity.conditionTwoValue, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // A null data object makes getInt throw. That, like a malformed body or a missing key,
            // ends here with a request_failed toast.
            Toast.makeText(activity.context, activity.getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        // On transport failure both indicators stop and rows already in goodsList are kept.
        if (activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
        if (activity.goodsListView.isRefreshing()) {
            activity.goodsListView.onRefreshComplete();
        }
        Toast.makeText(activity.context, activity.getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onStart() {
        // Joins the parameters with & only for the debug log. The & is added after every parameter
        // except the last, so a single parameter logs with none.
        StringBuffer params = new StringBuffer();
        if (this.params.getQueryStringParams().size() > 0) {
            for (int i = 0; i < this.params.getQueryStringParams().size(); i++) {
                params.append(this.params.getQueryStringParams().get(i));
                if (i + 1 < this.params.getQueryStringParams().size()) {
                    params.append("&");
                }
            }
            DebugLog.debug(new StringBuilder("url= ").append(activity.getString(R.string.server_url)).append("api/wlpt/goods/myGoodsSource?").append(params).toString());
        }
    }
}
