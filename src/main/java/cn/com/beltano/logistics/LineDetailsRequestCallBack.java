/*
 * Handles the server reply for one line, which is either its details or, when the activity is in
 * delete mode, the result of deleting it. onStart only logs the request URL rebuilt from the query
 * parameters. onSuccess and onFailure first close the activity's loading dialog. onSuccess then
 * parses a JSON reply with message, state and code fields. A successful delete finishes the
 * activity, while a successful detail load fills a new MyLine and the activity's views. Everything
 * is written straight into the activity's fields, so its views, dialogs, context and service-name
 * array must exist before the reply arrives.
 */
package cn.com.beltano.logistics;

import android.text.TextUtils;
import android.widget.Toast;

import cn.com.beltano.entity.MyLine;

import cn.com.beltano.util.CommonUtils;
import cn.com.beltano.util.DebugLog;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONObject;

class LineDetailsRequestCallBack extends RequestCallBack {

	/**
	 * Kept only so onStart can rebuild the query string for the log line.
	 */
	private final RequestParams params;
	final MyLinesDetailsActivity activity;

	LineDetailsRequestCallBack(MyLinesDetailsActivity activity,
			RequestParams params) {
		this.activity = activity;
		this.params = params;
	}

	@Override
	public void onStart() {
		// Joins each query parameter's string form, putting "&" only between items, so no
		// separator trails the last one.
		StringBuffer sb = new StringBuffer();
		// With no query parameters nothing is logged at all.
		if (params.getQueryStringParams().size() > 0) {
			for (int i = 0; i < params.getQueryStringParams().size(); i++) {
				sb.append(params.getQueryStringParams().get(i));
				if (i + 1 < params.getQueryStringParams().size()) {
					sb.append("&");
				}
			}
			// deleteMode only picks which endpoint path is shown in the log; the request itself is
			// already built by the caller.
			if (activity.deleteMode) {
				DebugLog.debug("url= "
						+ activity.getString(R.string.server_url)
						+ "api/wlpt/line/deleteLineInfo?" + sb);
			} else {
				DebugLog.debug("url= "
						+ activity.getString(R.string.server_url)
						+ "api/wlpt/line/myLineInfoDetails?" + sb);
			}
		}
	}

	@Override
	public void onLoading(long total, long current, boolean isUploading) {

	}

	@Override
	public void onSuccess(ResponseInfo responseInfo) {
		if (activity.loadingDialog.isShowing()) {
			activity.loadingDialog.dismiss();
		}
		try {
			// A null or empty body shows the connection-failed toast and leaves every activity
			// field untouched.
			if (TextUtils.isEmpty((CharSequence) responseInfo.result)) {
				Toast.makeText(activity.context,
						activity.getString(R.string.server_connected_failed), Toast.LENGTH_SHORT).show();
			} else {
				// getString throws when message, state or code is absent, which jumps to the catch
				// below and shows the request-failed toast; message goes to extraTextTwo, state to
				// extraTextThree, code to extraTextOne.
				JSONObject jsonObject = new JSONObject(
						(String) responseInfo.result);
				DebugLog.debug("responseInfo= " + (String) responseInfo.result);
				activity.extraTextTwo = jsonObject.getString("message");
				activity.extraTextThree = jsonObject.getString("state");
				activity.extraTextOne = jsonObject.getString("code");
				DebugLog.debug("callBackMessage= " + activity.extraTextTwo
						+ "\n" + "callBackState= " + activity.extraTextThree
						+ "\n" + "callBackCode= " + activity.extraTextOne);
				if (activity.deleteMode) {
					// Only state "1" counts as success; any other state shows the server message,
					// or search_failed when that message is empty.
					if (activity.extraTextThree.equals("1")) {
						Toast.makeText(activity.context, "删除成功！", Toast.LENGTH_SHORT).show();
						activity.finish();
					} else {
						if (activity.extraTextTwo.isEmpty()) {
							// A duration of 0 is the value of Toast.LENGTH_SHORT.
							Toast.makeText(activity.context,
									activity.getString(R.string.search_failed),
									0).show();
						} else {
							Toast.makeText(activity.context,
									activity.extraTextTwo, Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					if (activity.extraTextThree.equals("1")) {
						// A fresh MyLine replaces any earlier one. optJSONObject yields null when
						// "data" is missing, and at the latest the obj.getString calls further
						// down then throw, ending in the catch with the request-failed toast.
						activity.line = new MyLine();
						JSONObject obj = jsonObject.optJSONObject("data");
						activity.line.setSourceId(CommonUtils.optString(obj,
								"LINEID", ""));
						activity.line.setFromProvince(CommonUtils.optString(obj,
								"FROMPROVINCE", ""));
						activity.line.setFromCity(CommonUtils.optString(obj,
								"FROMCITY", ""));
						activity.line.setFromDistrict(CommonUtils.optString(obj,
								"FROMDISTRICT", ""));
						activity.line.setFromAddress(CommonUtils.optString(obj,
								"FROMADDRESS", ""));
						activity.line.setToProvince(CommonUtils.optString(obj,
								"TOPROVINCE", ""));
						activity.line.setToCity(CommonUtils.optString(obj,
								"TOCITY", ""));
						activity.line.setToDistrict(CommonUtils.optString(obj,
								"TODISTRICT", ""));
						activity.line.setToAddress(CommonUtils.optString(obj,
								"TOADDRESS", ""));
						activity.line.setTransportWay(CommonUtils.optString(obj, "TRANSPORTTYPE", ""));
						activity.line.setTransportTimeMin(CommonUtils.optString(obj, "TRANSPORTTIMEMIN", ""));
						activity.line.setTransportTimeMax(CommonUtils.optString(obj, "TRANSPORTTIMEMAX", ""));
						// Missing keys fall back to defaults: the unit_day resource for the time
						// unit, "0" for prices, and per-cubic-metre and per-ton yuan for the price
						// units.
						activity.line.setTransportTimeUnit(CommonUtils.optString(obj, "TRANSPORTTIMEUNIT", activity.getString(R.string.unit_day
											)));
						activity.line.setLightPrice(CommonUtils.optString(obj, "LIGHTPRICE", "0"));
						activity.line.setLightPriceUnit(CommonUtils.optString(obj, "LIGHTPRICEUNIT", "元/立方"));
						activity.line.setHeavyPrice(CommonUtils.optString(obj, "HEAVYPRICE", "0"));
						activity.line.setHeavyPriceUnit(CommonUtils.optString(obj, "HEAVYPRICEUNIT", "元/吨"));
						activity.line.setLowestPrice(CommonUtils.optString(
								obj, "LOWESTPRICE", "0"));
						activity.line.setLinkMan(CommonUtils.optString(obj,
								"LINKMAN", ""));
						activity.line.setLinkPhone(CommonUtils.optString(obj,
								"LINKMOBLIE", ""));
						activity.line.setLinkTel(CommonUtils.optString(obj,
								"LINKTELEPHONE", ""));
						activity.line.setLinkQQ(CommonUtils.optString(obj,
								"LINKQQ", ""));
						// 个人认证状态
						activity.line.setAuth(CommonUtils.optString(obj,
								"USER_STATUS", "0"));
						// Only USER_STATUS "2" shows the authenticated label; any other value,
						// including the default "0", shows the unauthenticated one.
						if (activity.line.getAuth().equals("2")) {
							activity.authStatusText
									.setText(activity.context
											.getString(R.string.authed));
							activity.authStatusText
									.setBackground(activity.getResources()
											.getDrawable(
													R.drawable.img_label_renzheng));
						} else {
							activity.authStatusText
									.setText(activity.context
											.getString(R.string.unauth));
							activity.authStatusText
									.setBackground(activity.getResources()
											.getDrawable(
													R.drawable.img_label_weirenzheng));
						}
						// Each IS... flag equal to "1" stores "1" and its cost, otherwise both
						// become empty strings so the service-name loop skips it; a missing flag
						// key throws and ends in the catch.
						if(obj.getString("ISDELIVERYDOOR").equals("1")){
							activity.line.setDeliveryDoor("1");
							// A positive cost keeps its double text, so 5 gives "5.0" and 12.5
							// gives "12.5"; zero or less goes through getInt, so 0 gives "0" and
							// -2.5 is truncated to "-2".
							activity.line.setDeliveryDoorCost(obj.getDouble("DELIVERYDOORCOST")>0?obj.getDouble("DELIVERYDOORCOST")+"":obj.getInt("DELIVERYDOORCOST")+"");
						}else{
							activity.line.setDeliveryDoor("");
							activity.line.setDeliveryDoorCost("");
						}
						// The same flag-and-cost pattern repeats for every service, in the same
						// order the serviceLabels array uses below.
						if(obj.getString("ISDOORRECEIVE").equals("1")){
							activity.line.setDoorReceive("1");
							activity.line.setDoorReceiveCost(obj.getDouble("DOORRECEIVECOST")>0?obj.getDouble("DOORRECEIVECOST")+"":obj.getInt("DOORRECEIVECOST")+"");
						}else{
							activity.line.setDoorReceive("");
							activity.line.setDoorReceiveCost("");
						}
						if(obj.getString("ISCOLLECTIONPAY").equals("1")){
							activity.line.setCollectionPay("1");
							activity.line.setCollectionPayCost(obj.getDouble("COLLECTIONPAYCOST")>0?obj.getDouble("COLLECTIONPAYCOST")+"":obj.getInt("COLLECTIONPAYCOST")+"");
						}else{
							activity.line.setCollectionPay("");
							activity.line.setCollectionPayCost("");
						}
						DebugLog.debug("myLine.getDeliveryDoorCost()= "+activity.line.getDeliveryDoorCost());
						DebugLog.debug("myLine.getDoorReceiveCost()= "+activity.line.getDoorReceiveCost());
						DebugLog.debug("myLine.getCollectionPayCost()= "+activity.line.getCollectionPayCost());
						if(obj.getString("ISPACKAGESERVICE").equals("1")){
							activity.line.setPackageService("1");
							activity.line.setPackageServiceCost(obj.getDouble("PACKAGESERVICECOST")>0?obj.getDouble("PACKAGESERVICECOST")+"":obj.getInt("PACKAGESERVICECOST")+"");
						}else{
							activity.line.setPackageService("");
							activity.line.setPackageServiceCost("");
						}
						if(obj.getString("ISFUELSURCHARGE").equals("1")){
							activity.line.setFuelSurcharge("1");
							activity.line.setFuelSurchargeCost(obj.getDouble("FUELSURCHARGECOST")>0?obj.getDouble("FUELSURCHARGECOST")+"":obj.getInt("FUELSURCHARGECOST")+"");
						}else{
							activity.line.setFuelSurcharge("");
							activity.line.setFuelSurchargeCost("");
						}
						if(obj.getString("ISRETURNRECEIPT").equals("1")){
							activity.line.setReturnReceipt("1");
							activity.line.setReturnReceiptCost(obj.getDouble("RETURNRECEIPTCOST")>0?obj.getDouble("RETURNRECEIPTCOST")+"":obj.getInt("RETURNRECEIPTCOST")+"");
						}else{
							activity.line.setReturnReceipt("");
							activity.line.setReturnReceiptCost("");
						}
						if(obj.getString("ISSMSNOTIFICATION").equals("1")){
							activity.line.setSmsNotification("1");
							activity.line.setSmsNotificationCost(obj.getDouble("SMSNOTIFICATIONCOST")>0?obj.getDouble("SMSNOTIFICATIONCOST")+"":obj.getInt("SMSNOTIFICATIONCOST")+"");
						}else{
							activity.line.setSmsNotification("");
							activity.line.setSmsNotificationCost("");
						}
						if(obj.getString("ISVALUEINSURED").equals("1")){
							activity.line.setValueInsured("1");
							activity.line.setValueInsuredCost(obj.getDouble("VALUEINSUREDCOST")>0?obj.getDouble("VALUEINSUREDCOST")+"":obj.getInt("VALUEINSUREDCOST")+"");
						}else{
							activity.line.setValueInsured("");
							activity.line.setValueInsuredCost("");
						}
						if(obj.getString("ISPRODUCTIONFEE").equals("1")){
							activity.line.setProductionFee("1");
							activity.line.setProductionFeeCost(obj.getDouble("PRODUCTIONFEECOST")>0?obj.getDouble("PRODUCTIONFEECOST")+"":obj.getInt("PRODUCTIONFEECOST")+"");
						}else{
							activity.line.setProductionFee("");
							activity.line.setProductionFeeCost("");
						}
						if(obj.getString("ISNOTIFICATIONSHIP").equals("1")){
							activity.line.setNotificationShip("1");
							activity.line.setNotificationShipCost(obj.getDouble("NOTIFICATIONSHIPCOST")>0?obj.getDouble("NOTIFICATIONSHIPCOST")+"":obj.getInt("NOTIFICATIONSHIPCOST")+"");
						}else{
							activity.line.setNotificationShip("");
							activity.line.setNotificationShipCost("");
						}
						if(obj.getString("ISUNPACKINGGOODS").equals("1")){
							activity.line.setUnpackingGoods("1");
							activity.line.setUnpackingGoodsCost(obj.getDouble("UNPACKINGGOODSCOST")>0?obj.getDouble("UNPACKINGGOODSCOST")+"":obj.getInt("UNPACKINGGOODSCOST")+"");
						}else{
							activity.line.setUnpackingGoods("");
							activity.line.setUnpackingGoodsCost("");
						}
						// 联系人电话
						activity.linkPhoneText.setText(activity.line
								.getLinkPhone());
						// 联系人
						activity.linkManText.setText(activity.line.getLinkMan());
						// 起始地
						activity.fromAreaText.setText(activity.line
								.getFromProvince()
								+ activity.line.getFromCity()
								+ activity.line.getFromDistrict());
						// 目的地
						activity.toAreaText.setText(activity.line.getToProvince()
								+ activity.line.getToCity()
								+ activity.line.getToDistrict());
						// 物流方式
						activity.transportWayText.setText(activity.line
								.getTransportWay());
						// 运输时间
						if (activity.line.getTransportTimeMin().equals(
								activity.line.getTransportTimeMax())) {
							// Equal min and max show one value with no unit appended; otherwise
							// min 2 and max 3 give "2-3" followed by the unit text.
							activity.effectiveTimeText.setText(activity.line
									.getTransportTimeMax());
						} else {
							activity.effectiveTimeText
									.setText(activity.line
											.getTransportTimeMin()
											+ "-"
											+ activity.line
													.getTransportTimeMax()
											+ activity.line
													.getTransportTimeUnit());
						}
						// Price and unit are joined with no space, so the defaults give "0"
						// followed by the per-cubic-metre unit text.
						activity.lightGoodsText.setText(activity.line
								.getLightPrice()
								+ activity.line.getLightPriceUnit());
						activity.heavyGoodsText.setText(activity.line
								.getHeavyPrice()
								+ activity.line.getHeavyPriceUnit());
						// The lowest price always gets the unit_yuan resource, not a unit field
						// from the reply.
						activity.leastOneShotText.setText(activity.line
								.getLowestPrice()
								+ activity.getString(R.string.unit_yuan));
						// 增值服务
						activity.serviceLabels = new String[] {
								activity.line.getDeliveryDoor(),
								activity.line.getDoorReceive(),
								activity.line.getCollectionPay(),
								activity.line.getPackageService(),
								activity.line.getFuelSurcharge(),
								activity.line.getReturnReceipt(),
								activity.line.getSmsNotification(),
								activity.line.getValueInsured(),
								activity.line.getProductionFee(),
								activity.line.getNotificationShip(),
								activity.line.getUnpackingGoods() };
						// serviceLabels[q] is matched to incrementServiceNames[q], so that array
						// must hold at least 11 names in the same order. For example, if only
						// entries 0 and 4 are "1", the result is name0 + "/" + name4 + "/" before
						// trimming.
						StringBuilder snBuilder = new StringBuilder();
						for (int q = 0; q < activity.serviceLabels.length; q++) {
							if (activity.serviceLabels[q].equals("1")) {
								snBuilder.append(activity.incrementServiceNames[q]);
								snBuilder.append("/");
							}
						}
						// Drops the single trailing "/"; with no enabled service the builder stays
						// empty and the label is cleared.
						if (snBuilder.length() > 0) {
							if (snBuilder
									.substring(snBuilder.length() - 1,
											snBuilder.length()).equals("/")) {
								snBuilder.replace(snBuilder.length() - 1,
										snBuilder.length(), "");
							}
						}
						activity.incrementServiceText.setText(snBuilder);
					} else {
						// The same failure messages as the delete branch above.
						if (activity.extraTextTwo.isEmpty()) {
							Toast.makeText(activity.context,
									activity.getString(R.string.search_failed),
									0).show();
						} else {
							Toast.makeText(activity.context,
									activity.extraTextTwo, Toast.LENGTH_SHORT).show();
						}
					}
				}

			}
		} catch (Exception e) {
			// Any exception in parsing or view updates lands here; fields and views already set
			// before the failure keep their new values.
			Toast.makeText(activity.context,
					activity.getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		// A network failure also closes the loading dialog, so it does not stay on screen, then
		// shows the request-failed toast.
		if (activity.loadingDialog.isShowing()) {
			activity.loadingDialog.dismiss();
		}
		Toast.makeText(activity.context,
				activity.getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
	}

}
