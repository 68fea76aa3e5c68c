/*
 * Handles the reply to the send-car screen's request, which the activity's selectCarMode flag
 * makes either a lookup of the user's registered cars or the submission of a departure. In lookup
 * mode a successful reply fills carList and carNumberList, copies the plate numbers into
 * carNumbers and opens a chooser with request code 10011; in submit mode success finishes the
 * activity. Both modes write the reply's message, state and code onto the activity and dismiss its
 * loading dialog, and failures show a toast. onStart only logs the request URL with its query
 * parameters.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class SendCarRequestCallback extends RequestCallBack {
    private final SendCarActivity activity;
    /**
     * Read only by onStart, to rebuild the query string for the debug log.
     */
    private final RequestParams params;

    SendCarRequestCallback(SendCarActivity activity, RequestParams params) {
        this.activity = activity;
        this.params = params;
    }

    @SuppressLint("NewApi")
    @Override
    public void onSuccess(ResponseInfo responseInfo) {
        // Dismissed before parsing, so the dialog closes on every outcome, including the exception
        // path.
        if (activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
        // Both lists are replaced at the start of every reply, so a failed or empty reply leaves
        // them empty instead of holding the previous result.
        activity.carList = new ArrayList<Map<String, String>>();
        activity.carNumberList = new ArrayList<String>();
        try {
            // A null or empty body counts as a failed connection and is never parsed.
            if (TextUtils.isEmpty((CharSequence) responseInfo.result)) {
                Toast.makeText(activity.context, activity.getString(R.string.server_connected_failed), Toast.LENGTH_SHORT).show();
            } else {
                JSONObject json = new JSONObject((String) responseInfo.result);

                DebugLog.debug("responseInfo= " + responseInfo.result);

                // Each getString throws when its key is missing, which sends control to the catch
                // below and the generic failure toast.
                activity.callBackMessage = json.getString("message");
                activity.callBackState = json.getString("state");
                activity.callBackCode = json.getString("code");

                DebugLog.debug("callBackMessage= " + activity.callBackMessage + "\ncallBackState= " + activity.callBackState + "\ncallBackCode= " + activity.callBackCode);

                // 如果为获取车辆详情
                if (activity.selectCarMode) {
                    if (activity.callBackState.equals("1")) {
                        // getJSONArray throws if data is absent, which also ends in the catch.
                        activity.jsonArray = json.getJSONArray("data");

                        if (activity.jsonArray.length() > 0) {
                            for (int i = 0; i < activity.jsonArray.length() ; i++) {
                                JSONObject singleCarDetail = activity.jsonArray.getJSONObject(i);
                                Map<String, String> viewMap = new HashMap<String, String>();
                                // Each map gets the same four keys, and each car adds one map here
                                // and one number below, so index i in carList matches index i in
                                // carNumberList.
                                viewMap.put("CARNUMBER", CommonUtils.optString(singleCarDetail, "CARNUMBER", ""));
                                viewMap.put("CARTYPE", CommonUtils.optString(singleCarDetail, "CARTYPE", ""));
                                viewMap.put("CARLENGTH", CommonUtils.optString(singleCarDetail, "CARLENGTH", "0"));
                                viewMap.put("LOADWEIGHT", CommonUtils.optString(singleCarDetail, "LOADWEIGHT", "0"));
                                activity.carList.add(viewMap);

                                // getString throws if a car lacks CARNUMBER, and the whole reply
                                // then ends in the generic failure toast.
                                activity.carNumberList.add(singleCarDetail.getString("CARNUMBER") + "");
                            }

                            // The array is sized to the list so toArray fills it in place; with
                            // three cars, carNumbers has length 3.
                            if (activity.carNumberList.size() > 0) {
                                activity.carNumbers = new String[activity.carNumberList.size()];
                                activity.carNumberList.toArray(activity.carNumbers);
                                activity.startChooseActivity(10011);
                                DebugLog.debug("carNumber= " + activity.carNumberList);
                            }
                        } else {
                            Toast.makeText(activity.context, "您没有已登记的车辆，请手动填写车牌号码！", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // A state other than "1" shows the server's message, or the generic
                        // request-failed text when that message is empty.
                        if (activity.callBackMessage.isEmpty()) {
                            Toast.makeText(activity.context, activity.getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(activity.context, activity.callBackMessage, Toast.LENGTH_SHORT).show();
                        }
                    }
                    // 如果为发车
                } else {
                    if (activity.callBackState.equals("1")) {
                        json.optJSONObject("data");
                        Toast.makeText(activity.context, activity.getString(R.string.commit_successed), Toast.LENGTH_SHORT)
                                .show();
                        activity.finish();
                    } else {
                        if (activity.callBackMessage.isEmpty()) {
                            Toast.makeText(activity.context, activity.getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(activity.context, activity.callBackMessage, Toast.LENGTH_SHORT).show();
                        }
                    }
                }

            }

        } catch (Exception e) {
            // Catches any Exception, so a body that is not a String, as well as bad JSON, ends
            // here.
            Toast.makeText(activity.context, activity.getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        if (activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
        Toast.makeText(activity.context, activity.getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
    }

    @Override
    public void onStart() {
        // 输出请求地址及参数
        StringBuffer sb = new StringBuffer();
        // Params with no query-string entries log nothing.
        if (params.getQueryStringParams().size() > 0) {
            for (int i = 0; i < params.getQueryStringParams().size(); i++) {
                sb.append(params.getQueryStringParams().get(i));
                // The separator goes only between entries, so entries A and B log as A&B.
                if ((i + 1) < params.getQueryStringParams().size()) {
                    sb.append("&");
                }
            }
            // The logged path follows the same selectCarMode flag that onSuccess checks.
            if (activity.selectCarMode) {
                DebugLog.debug("url= " + activity.getString(R.string.server_url) + "api/wlpt/car/getCar?" + sb);
            } else {
                DebugLog.debug("url= " + activity.getString(R.string.server_url) + "api/wlpt/order/goodsOrderTrade?" + sb);
            }
        }
    }
}
