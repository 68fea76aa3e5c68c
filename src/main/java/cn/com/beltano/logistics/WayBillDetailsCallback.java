/*
 * Fills MyWayBillDetailsActivity from the order-details response. After the state check it picks a
 * line layout or a car layout by ORDERTYPE, fills the shared goods fields, and stores order ids,
 * times and comment scores in activity fields. Button and panel visibility depend on whether the
 * stored user_id equals the order's SUPPLIERID. Views are set one by one, so an exception part-way
 * leaves the earlier views filled and shows only a request-failed toast.
 */
package cn.com.beltano.logistics;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import cn.com.beltano.util.CommonUtils;
import cn.com.beltano.util.DebugLog;

class WayBillDetailsCallback extends RequestCallBack<String> {

	private final RequestParams params;

	WayBillDetailsCallback(MyWayBillDetailsActivity myWayBillDetailsActivity,
			RequestParams params) {
		this.activity = myWayBillDetailsActivity;
		this.params = params;
	}

	final MyWayBillDetailsActivity activity;

	/**
	 * Logs the full request URL with its query parameters joined by "&"; with no parameters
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
					+ "api/wlpt/order/orderDetails" + "?" + sb);
		}	
	}

	/**
	 * Dismisses the loading dialog first, so it closes whatever the body holds.
	 */
	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		if (activity.loadingDialog.isShowing())
			activity.loadingDialog.dismiss();
		try {
			if (TextUtils.isEmpty(responseInfo.result)) {
				Toast.makeText(activity.context, activity.getString(R.string.server_connected_failed), Toast.LENGTH_SHORT).show();
			} else {
				JSONObject jsonObject = new JSONObject(responseInfo.result);
				DebugLog.debug("responseInfo= " + responseInfo.result);
				// The message, state and code values land in lastStatus, lastRemark and
				// lastTrackTime as they stand; lastRemark, holding state, decides the branch
				// below.
				activity.lastStatus = jsonObject.getString("message");
				activity.lastRemark = jsonObject.getString("state");
				activity.lastTrackTime = jsonObject.getString("code");
				DebugLog.debug("callBackMessage= " + activity.lastStatus
						+ "\ncallBackState= " + activity.lastRemark + "\ncallBackCode= "
						+ activity.lastTrackTime);
				if (activity.lastRemark.equals("1")) {
					JSONObject dataObject = jsonObject.optJSONObject("data");
					// ORDERTYPE "1" shows the line panel and hides the car panel with INVISIBLE,
					// so the hidden panel still takes up layout space; any other value, including
					// a missing one, takes the car branch.
					if (CommonUtils.optString(dataObject, "ORDERTYPE", "").equals("1")) {
						// When the current user is the supplier, the shipper button is hidden and
						// the line button shown; otherwise the reverse.
						if (activity.userPrefs.getString("user_id", "")
								.equals(CommonUtils.optString(dataObject, "SUPPLIERID", ""))) {
							activity.btnCallShipper.setVisibility(View.GONE);
							activity.btnCallLine.setVisibility(View.VISIBLE);
						} else {
							activity.btnCallShipper.setVisibility(View.VISIBLE);
							activity.btnCallLine.setVisibility(View.GONE);
						}
						// Line fields use empty strings or "0" when a key is missing, and the
						// minimum price and total cost both get the yuan unit.
						activity.llLineInfo.setVisibility(View.VISIBLE);
						activity.llCarInfo.setVisibility(View.INVISIBLE);
						activity.tvLineStartDetailsAddress.setText(CommonUtils.optString(dataObject, "LINEINFO_FROMADDRESS", ""));
						activity.tvLineEndDetailsAddress.setText(CommonUtils.optString(dataObject, "LINEINFO_TOADDRESS", ""));
						activity.tvLineTransportWay.setText(CommonUtils.optString(dataObject, "TRANSPORTTYPE", ""));
						// Prices are set only when the key exists, and the unit falls back to a
						// string resource, so HEAVYPRICE 3 with no unit shows 3 followed by the
						// per-ton unit.
						if (dataObject.has("HEAVYPRICE")) {
							String unit = CommonUtils.optString(dataObject, "HEAVYPRICEUNIT", activity.getString(R.string.unit_yuan_per_ton));
							activity.tvHeavyPrice.setText(CommonUtils.optString(dataObject, "HEAVYPRICE", "0") + unit);
						}
						if (dataObject.has("LIGHTPRICE")) {
							String unit = CommonUtils.optString(dataObject, "LIGHTPRICEUNIT", activity.getString(R.string.unit_yuan_per_stere));
							activity.tvLightPrice.setText(CommonUtils.optString(dataObject, "LIGHTPRICE", "0") + unit);
						}
						activity.tvLeastOneShot.setText(CommonUtils.optString(dataObject, "LOWESTPRICE", "0")
								+ activity.getString(R.string.unit_yuan));
						activity.tvTotalFee.setText(CommonUtils.optString(dataObject, "TOTALCOST", "0")
								+ activity.getString(R.string.unit_yuan));
						activity.tvLineLinkMan.setText(CommonUtils.optString(dataObject, "LINKMAN", ""));
						activity.tvLineLinkPhone.setText(CommonUtils.optString(dataObject, "LINKMOBLIE", ""));
					} else {
						// Same supplier check as the line branch, but it toggles the driver button
						// instead of the line button.
						if (activity.userPrefs.getString("user_id", "")
								.equals(CommonUtils.optString(dataObject, "SUPPLIERID", ""))) {
							activity.btnCallShipper.setVisibility(View.GONE);
							activity.btnCallDriver.setVisibility(View.VISIBLE);
						} else {
							activity.btnCallShipper.setVisibility(View.VISIBLE);
							activity.btnCallDriver.setVisibility(View.GONE);
						}
						activity.llLineInfo.setVisibility(View.INVISIBLE);
						activity.llCarInfo.setVisibility(View.VISIBLE);
						activity.tvLicenseNumber.setText(CommonUtils.optString(dataObject, "CARNUMBER", ""));
						activity.tvCarStartDetailsAddress.setText(CommonUtils
								.optString(dataObject, "CARSOURCE_FROMADDRESS", ""));
						activity.tvCarEndDetailsAddress.setText(CommonUtils.optString(dataObject, "CARSOURCE_TOADDRESS", ""));
						// Only the first 10 characters of DEPARTURETIME are shown; a missing key
						// or a shorter value throws and falls to the catch, after the car views
						// above are already set.
						String tempDate = dataObject.getString("DEPARTURETIME").substring(0, 10);
						activity.tvCarType.setText(CommonUtils.optString(dataObject, "CARTYPE", ""));
						activity.tvCarLength.setText(CommonUtils.optString(dataObject, "CSCAR_CARLENGTH", ""));
						activity.tvCarLoad.setText(CommonUtils.optString(dataObject, "CSCAR_LOADWEIGHT", ""));
						activity.tvSendCarDate.setText(tempDate);
						activity.tvCarLinkMan.setText(CommonUtils.optString(dataObject, "CONTACTNAME", ""));
						activity.tvCarLinkPhone.setText(CommonUtils.optString(dataObject, "CONTACTMOBILE", ""));
					}
					// SENDTIME is cut the same way, and a missing or short value likewise ends
					// parsing here.
					String tempDate = dataObject.getString("SENDTIME").substring(0, 10);
					activity.tvGoodsName.setText(CommonUtils.optString(dataObject, "GOODSNAME", ""));
					activity.tvSendGoodsTime.setText(tempDate);
					activity.tvLinkMan.setText(CommonUtils.optString(dataObject, "GOODS_LINKMAN", ""));
					activity.tvLinkPhone.setText(CommonUtils.optString(dataObject, "GOODS_LINKMOBILE", ""));
					activity.tvGoodsStartDetailsAddress.setText(CommonUtils.optString(dataObject, "GOODS_FROMADDRESS", ""));
					activity.tvGoodsEndDetailsAddress.setText(CommonUtils.optString(dataObject, "GOODS_TOADDRESS", ""));
					activity.tvGoodsWeight.setText(CommonUtils.optString(dataObject, "GOODS_LOADWEIGHT", "0")
							+ activity.getString(R.string.unit_ton));
					activity.tvGoodsType.setText(CommonUtils.optString(dataObject, "GOODSTYPE", ""));
					activity.tvTransportWay.setText(CommonUtils.optString(dataObject, "TRANSPORTWAY", ""));
					activity.tvGoodsWorth.setText(CommonUtils.optString(dataObject, "WORTH", "0")
							+ activity.getString(R.string.unit_yuan));
					activity.tvEffectiveDays.setText(CommonUtils.optString(dataObject, "GOODS_EFFECTDAYS", "0")
							+ activity.getString(R.string.unit_day));
					// locationMobileExist is true exactly when the optString result for
					// LOCATIONMOBILE is non-empty.
					activity.locationMobile = CommonUtils.optString(dataObject, "LOCATIONMOBILE", "");
					if (!activity.locationMobile.equals(""))
						activity.locationMobileExist = true;
					else
						activity.locationMobileExist = false;
					// The has checks give an empty string when the key is absent.
					activity.buyerOrderTime = dataObject.has("BUYERORDERTIME") ? CommonUtils.optString(dataObject,
							"BUYERORDERTIME", "") : "";
					activity.dealTime = dataObject.has("DEALTIME") ? CommonUtils.optString(dataObject, "DEALTIME", "") : "";
					activity.sellerAcceptTime = dataObject.has("SELLERACCEPTTIME") ? CommonUtils.optString(dataObject,
							"SELLERACCEPTTIME", "") : "";
					activity.sellerId = CommonUtils.optString(dataObject, "SELLERID", "");
					activity.supplierId = CommonUtils.optString(dataObject, "SUPPLIERID", "");
					activity.buyerIsComment = CommonUtils.optString(dataObject, "BUYERISCOMMENT", "");
					activity.orderStatus = CommonUtils.optString(dataObject, "ORDERSTATUS", "");
					// Order status "5" shows the evaluate panel. With no buyer comment yet ("0")
					// the panel is hidden again for anyone but the supplier; with a comment, the
					// label changes and the stored scores and text are loaded.
					if ("5".equals(activity.orderStatus)) {
						activity.llEvaluate.setVisibility(View.VISIBLE);
						if ("0".equals(activity.buyerIsComment)) {
							if (!activity.userPrefs.getString("user_id", "")
									.equals(activity.supplierId)) {
								activity.llEvaluate.setVisibility(View.INVISIBLE);
							}
						} else {
							activity.tvEvaluate.setText("查看评价");
							activity.serviceAttitudePoint = CommonUtils.optString(dataObject, "SERVICEATTITUDEPOINT", "");
							activity.transportationCostPoint = CommonUtils.optString(dataObject, "TRANSPORTATIONCOSTPOINT",
											"");
							activity.transportLimitationPoint = CommonUtils.optString(dataObject,
									"TRANSPORTLIMITATIONPOINT", "");
							activity.goodsSafetyPoint = CommonUtils.optString(dataObject, "GOODSSAFETYPOINT", "");
							activity.sellerCommentResultType = CommonUtils
									.optString(dataObject, "SELLERCOMMENTRESULTTYPE", "");
							activity.commentContent = CommonUtils.optString(dataObject, "BUYERCOMMENT", "");
						}
					}
					// Line orders hide the track panel; other orders keep it and store
					// WHITELIST_ISREPLY instead.
					if (CommonUtils.optString(dataObject, "ORDERTYPE", "0").equals("1")) {
						activity.llTrack.setVisibility(View.GONE);
					} else {
						activity.whiteListIsReply = CommonUtils.optString(dataObject, "WHITELIST_ISREPLY", "");
					}
				} else {
					// A state other than "1" shows the server message, or the request-failed text
					// when that message is empty.
					if (activity.lastStatus.isEmpty()) {
						Toast.makeText(activity.context, activity.getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(activity.context, activity.lastStatus, Toast.LENGTH_SHORT).show();
					}
				}
			}
		} catch (Exception e) {
			// Covers JSON errors and short date strings alike.
			Toast.makeText(activity.context, activity.getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * A network failure only dismisses the dialog and shows a toast; no activity fields are
	 * changed.
	 */
	@Override
	public void onFailure(HttpException error, String msg) {
		if (activity.loadingDialog.isShowing())
			activity.loadingDialog.dismiss();
		Toast.makeText(activity.context, activity.getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onLoading(long total, long current, boolean isUploading) {
	}

}
