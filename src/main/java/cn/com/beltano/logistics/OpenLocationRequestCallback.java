/*
 * Handles replies to OpenLocationServiceActivity's two requests, chosen by the static
 * OpenLocationServiceActivity.requestType: 0 loads an order's location details and 1 submits the
 * request to open location tracking. For type 0 it reads the vehicle's location phone and
 * authorization reply to set locationEnabled, locationMobileExist and the tip texts, then loads
 * balance and red packet amounts and calls calculateFee. For type 1 it only reports success or the
 * server message. onStart logs the URL; onSuccess and onFailure both close the loading dialog.
 */
package cn.com.beltano.logistics;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.com.beltano.util.CommonUtils;
import cn.com.beltano.util.DebugLog;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONObject;

class OpenLocationRequestCallback extends RequestCallBack {
    final OpenLocationServiceActivity activity;
    /**
     * Request parameters, read only in onStart to build the logged URL.
     */
    private final RequestParams params;

    OpenLocationRequestCallback(OpenLocationServiceActivity openLocationServiceActivity, RequestParams requestParams) {
        this.activity=openLocationServiceActivity;
        this.params=requestParams;
    }

    @Override
    public void onStart() {
        // Joins the query parameters with '&' for logging; nothing is logged when there are no
        // parameters or when requestType is neither 0 nor 1.
        StringBuffer stringBuffer = new StringBuffer();
        if (params.getQueryStringParams().size() > 0) {
            for (int i = 0; i < params.getQueryStringParams().size(); i++) {
                stringBuffer.append(params.getQueryStringParams().get(i));
                if ((i + 1) < params.getQueryStringParams().size()) {
                    stringBuffer.append("&");
                }
            }
            // requestType is static and read when the callback runs, so it reflects the activity's
            // current value, not one captured when this callback was made.
            if (OpenLocationServiceActivity.requestType==0) {
                DebugLog.debug("url= " +activity. getString(R.string.server_url) + "api/wlpt/order/orderLbs?" + stringBuffer);
            } else if (OpenLocationServiceActivity.requestType==1) {
                DebugLog.debug("url= " +activity. getString(R.string.server_url) + "api/wlpt/order/openLocation?" + stringBuffer);
            }
        }
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
    }

    @SuppressLint("NewApi")
    @Override
    public void onSuccess(ResponseInfo responseInfo) {
        // Closed first, so the dialog goes away for empty replies, parse errors and every state
        // value alike.
        if (activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
        try {
            if (TextUtils.isEmpty((String) responseInfo.result)) {
                Toast.makeText(activity.context, activity.getString(R.string.server_connected_failed), Toast.LENGTH_SHORT).show();
            } else {
                JSONObject jsonObject = new JSONObject((String) responseInfo.result);
                DebugLog.debug("responseInfo= " + (String) responseInfo.result);
                // message, state and code are kept on the activity as password, apiPath and phone;
                // the branches below compare apiPath with "1" and show password as the error text.
                activity.password = jsonObject.getString("message");
                activity.apiPath = jsonObject.getString("state");
                activity.phone = jsonObject.getString("code");
                DebugLog.debug("callBackMessage= " + activity.password + "\ncallBackState= " + activity.apiPath + "\ncallBackCode= " + activity.phone);
                if (OpenLocationServiceActivity.requestType==0) {
                    if (activity.apiPath.equals("1")) {

                        JSONObject jsonData = jsonObject.optJSONObject("data");
                        // An empty LOCATIONMOBILE means the vehicle has no location phone:
                        // location is disabled and the prompt to open location is made visible.
                        if (CommonUtils.optString(jsonData, "LOCATIONMOBILE", "").equals("")) {
                            // 没有定位手机号
                            activity.locationEnabled = false;
                            activity.locationMobileExist = false;
                            activity.locateTipsText.setText("车辆未填写定位手机号，请填写后");
                            activity.openLocationText.setVisibility(View.VISIBLE);
                        } else {
                            // 有定位手机号
                            String orderType = CommonUtils.optString(jsonData, "ORDERTYPE", "0");
                            // whiteListReply is refreshed only when ORDERTYPE is not "1" (a
                            // missing one defaults to "0"); for ORDERTYPE "1" the value the
                            // activity already holds decides the branch below.
                            if (!orderType.equals("1")) {
                                activity.whiteListReply = CommonUtils.optString(jsonData, "WHITELIST_ISREPLY", "");
                            }
                            // Only a reply of exactly "Y" enables location; any other value, empty
                            // included, disables it and shows the authorization tip while keeping
                            // the open-location link hidden.
                            if (activity.whiteListReply.equals("Y")) {
                                activity.locationEnabled = true;
                                activity.locateTipsText.setVisibility(View.INVISIBLE);
                                activity.openLocationText.setVisibility(View.INVISIBLE);
                            } else {
                                activity.locationEnabled = false;
                                activity.locationMobileExist = false;
                                activity.locateTipsText.setText("检测到运单承运车辆定位手机号未授权定位功能，请通知司机短信回复Y授权定位。");
                                activity.openLocationText.setVisibility(View.INVISIBLE);
                            }
                            // Set after the authorization check, so whenever a location phone
                            // exists this ends true whatever the branch above assigned, and the
                            // phone number is kept in chosenLabel.
                            activity.locationMobileExist = true;
                            activity.chosenLabel = CommonUtils.optString(jsonData, "LOCATIONMOBILE", "");
                        }

                        CommonUtils.optString(jsonData, "ORDERTYPE", "").equals("1");
                        // Both amounts default to "0"; a non-numeric value makes parseDouble
                        // throw, ending in request_failed. They print as doubles, e.g. 12.5 shows
                        // 12.5 and 3 shows 3.0.
                        activity.balance = Double.parseDouble(CommonUtils.optString(jsonData, "WebBalance", "0"));
                        activity.redPacketAmount = Double.parseDouble(CommonUtils.optString(jsonData, "RedPacket", "0"));
                        activity.payWithRedPacketText.setText("使用红包支付(当前红包：" + activity.redPacketAmount + "元)");
                        activity.payWithBalanceText.setText("使用账户余额(当前余额：" + activity.balance + "元)");
                        // Recomputes the fee once the location state and amounts from this reply
                        // are in place.
                        activity.calculateFee();

                    } else {
                        // A failed state shows the server's message, or the generic request_failed
                        // text when that message is empty.
                        if (activity.password.isEmpty()) {
                            Toast.makeText(activity.context, activity.getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(activity.context, activity.password, Toast.LENGTH_SHORT).show();
                        }
                    }
                } else if (OpenLocationServiceActivity.requestType==1) {
                    // Type 1 reports only success or failure; state "1" shows commit_successed and
                    // changes no activity field.
                    if (activity.apiPath.equals("1")) {
                        JSONObject jsonData = jsonObject.optJSONObject("data");
                        Toast.makeText(activity.context, activity.getString(R.string.commit_successed), Toast.LENGTH_SHORT).show();
                    } else {
                        if (activity.password.isEmpty()) {
                            Toast.makeText(activity.context, activity.getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(activity.context, activity.password, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Catches JSON errors and number parse failures from any branch, so a malformed reply
            // shows request_failed instead of crashing.
            Toast.makeText(activity.context, activity.getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure(HttpException e, String s) {
        // Closed only if showing, so a failure arriving after the dialog was already dismissed
        // does nothing extra to it.
        if (activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
        Toast.makeText(activity.context, activity.getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
    }
}
