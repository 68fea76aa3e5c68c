/*
 * Handles the HTTP replies for one goods-source screen and writes the results straight into the
 * activity's fields and views. onStart logs the full request URL and picks the path by the
 * activity's isDeleting flag. onSuccess parses the JSON envelope of message, state and code. It
 * then either finishes the activity after a deletion, or fills a MyGoods and every detail view.
 * onSuccess and onFailure both close the progress dialog first. Any parse or lookup error ends in
 * the same request-failed toast as a network failure.
 */
package cn.com.beltano.logistics;

import android.text.TextUtils;
import android.widget.Toast;

import cn.com.beltano.entity.MyGoods;
import cn.com.beltano.util.CommonUtils;
import cn.com.beltano.util.DebugLog;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONObject;

// Serves both the details query and the delete request; isDeleting tells them apart.
class GoodsDetailsCallBack extends RequestCallBack {
	/**
	 * Kept only so onStart can rebuild the query string for the debug log.
	 */
	private final RequestParams params;
	final MyGoodsDetailsActivity activity;

	GoodsDetailsCallBack(MyGoodsDetailsActivity activity, RequestParams params) {
		this.activity = activity;
		this.params = params;
	}

	/**
	 * Network or HTTP error: closes the progress dialog if it is shown and shows a short
	 * request-failed toast, leaving the activity's state untouched.
	 */
	@Override
	public void onFailure(HttpException exception, String msg) {
		if (activity.progressDialog.isShowing())
			activity.progressDialog.dismiss();
		Toast.makeText(activity.context, activity.getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onLoading(long total, long current, boolean isUploading) {
	}

	@Override
	public void onStart() {
		// Joins the query parameters with '&' between them, so two parameters give first&second;
		// with no parameters nothing is logged.
		StringBuffer sb = new StringBuffer();
		int size = params.getQueryStringParams().size();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				sb.append(params.getQueryStringParams().get(i));
				if (i + 1 < size)
					sb.append("&");
			}
			if (activity.isDeleting)
				DebugLog.debug("url= "
						+ activity.getString(R.string.server_url)
						+ "api/wlpt/goods/deleteGoodsSource" + "?" + sb);
			else
				DebugLog.debug("url= "
						+ activity.getString(R.string.server_url)
						+ "api/wlpt/goods/myGoodsSourceDetails" + "?" + sb);
		}
	}

	@Override
	public void onSuccess(ResponseInfo responseInfo) {
		if (activity.progressDialog.isShowing())
			activity.progressDialog.dismiss();
		try {
			// An empty or null body counts as a lost connection and returns before any JSON is
			// parsed; the literal 0 duration is Toast.LENGTH_SHORT.
			if (TextUtils.isEmpty((String) responseInfo.result)) {
				Toast.makeText(activity.context,
						activity.getString(R.string.server_connected_failed),
						0).show();
				return;
			}
			// getString throws if message, state or code is absent, which lands in the catch below
			// and shows the request-failed toast.
			JSONObject json = new JSONObject((String) responseInfo.result);
			DebugLog.debug("responseInfo= " + (String) responseInfo.result);
			activity.callBackMessage = json.getString("message");
			activity.callBackState = json.getString("state");
			activity.callBackCode = json.getString("code");
			DebugLog.debug("callBackMessage= " + activity.callBackMessage
					+ "\ncallBackState= " + activity.callBackState
					+ "\ncallBackCode= " + activity.callBackCode);
			// State "1" means success, and after a deletion the activity closes. Otherwise the
			// server message is shown, or a search-failed text when that message is empty.
			if (activity.isDeleting) {
				if (activity.callBackState.equals("1")) {
					Toast.makeText(activity.context, "删除成功！", Toast.LENGTH_SHORT).show();
					activity.finish();
				} else {
					if (activity.callBackMessage.isEmpty())
						Toast.makeText(activity.context,
								activity.getString(R.string.search_failed), 0)
								.show();
					else
						Toast.makeText(activity.context, activity.callBackMessage,
								0).show();
				}
			} else {
				if (activity.callBackState.equals("1")) {
					// A fresh MyGoods replaces any earlier one on each successful load. Each field
					// falls back to a default when its key is missing: empty text, "0" for numeric
					// fields, and 吨 and 米 for the weight and length units.
					activity.myGoods = new MyGoods();
					JSONObject jsonData = json.optJSONObject("data");
					activity.myGoods.setSourceId(CommonUtils.optString(
							jsonData, "GOODSID", ""));
					activity.myGoods.setFromProvince(CommonUtils.optString(
							jsonData, "FROMPROVINCE", ""));
					activity.myGoods.setFromCity(CommonUtils.optString(
							jsonData, "FROMCITY", ""));
					activity.myGoods.setFromDistrict(CommonUtils.optString(
							jsonData, "FROMDISTRICT", ""));
					activity.myGoods.setFromDetailAddress(CommonUtils
							.optString(jsonData, "FROMADDRESS", ""));
					activity.myGoods.setToProvince(CommonUtils.optString(
							jsonData, "TOPROVINCE", ""));
					activity.myGoods.setToCity(CommonUtils.optString(jsonData,
							"TOCITY", ""));
					activity.myGoods.setToDistrict(CommonUtils.optString(
							jsonData, "TODISTRICT", ""));
					activity.myGoods.setToDetailAddress(CommonUtils.optString(
							jsonData, "TOADDRESS", ""));
					activity.myGoods.setSendTime(CommonUtils.optString(
							jsonData, "SENDTIME", "0"));
					activity.myGoods.setGoodsName(CommonUtils.optString(
							jsonData, "GOODSNAME", ""));
					activity.myGoods.setGoodsType(CommonUtils.optString(
							jsonData, "GOODSTYPE", ""));
					activity.myGoods.setGoodsWeight(CommonUtils.optString(
							jsonData, "LOADWEIGHT", ""));
					activity.myGoods.setWeightUnit(CommonUtils.optString(
							jsonData, "WEIGHTUNIT", "吨"));
					activity.myGoods.setTransportWay(CommonUtils.optString(
							jsonData, "TRANSPORTWAY", ""));
					activity.myGoods.setCarType(CommonUtils.optString(jsonData,
							"CARTYPE", ""));
					activity.myGoods.setCarLength(CommonUtils.optString(
							jsonData, "CARLENGTH", "0"));
					activity.myGoods.setLengthUnit(CommonUtils.optString(
							jsonData, "LENGTHUNIT", "米"));
					activity.myGoods.setWorth(CommonUtils.optString(jsonData,
							"WORTH", "0"));
					activity.myGoods.setEffectiveDay(CommonUtils.optString(
							jsonData, "EFFECTDAYS", "0"));
					activity.myGoods.setLinkMan(CommonUtils.optString(jsonData,
							"LINKMAN", ""));
					activity.myGoods.setRemarks(CommonUtils.optString(jsonData,
							"REMARKS", ""));
					activity.myGoods.setLinkPhone(CommonUtils.optString(
							jsonData, "LINKMOBILE", ""));
					activity.myGoods.setAuth(CommonUtils.optString(jsonData,
							"USER_STATUS", "0"));
					
					activity.myGoods.setGuaranteeMoney(CommonUtils.optString(jsonData,
							"TGuaranteeMoney", ""));
					activity.myGoods.setGuaranteeMoneyState(CommonUtils.optString(jsonData,
							"TGuaranteeMoneyState", "0"));

					// Only auth status "2" gets the authenticated label and badge; any other
					// value, including the default "0", gets the unauthenticated ones.
					if (activity.myGoods.getAuth().equals("2")) {
						activity.authStatusView.setText(activity.context
								.getString(R.string.authed));
						activity.authStatusView
								.setBackground(activity
										.getResources()
										.getDrawable(
												R.drawable.img_label_renzheng));
					} else {
						activity.authStatusView.setText(activity.context
								.getString(R.string.unauth));
						activity.authStatusView
								.setBackground(activity
										.getResources()
										.getDrawable(
												R.drawable.img_label_weirenzheng));
					}
					
					// The guarantee text is set only when its state is "1", so an amount of 500
					// shows "500元"; in any other state the view keeps whatever it already held.
					if(activity.myGoods.getGuaranteeMoneyState().equals("1")){
						activity.guaranteeView.setText(activity.myGoods
								.getGuaranteeMoney() + "元");
					}

					activity.linkPhoneView.setText(activity.myGoods
							.getLinkPhone());
					// Province, city and district are joined with no separator, so a missing part,
					// which defaults to empty, simply drops out.
					activity.fromAreaView.setText(activity.myGoods
							.getFromProvince()
							+ activity.myGoods.getFromCity()
							+ activity.myGoods.getFromDistrict());
					activity.toAreaView.setText(activity.myGoods
							.getToProvince()
							+ activity.myGoods.getToCity()
							+ activity.myGoods.getToDistrict());
					// Keeps at most the first 10 characters of the send time. A 19-character
					// timestamp is cut to 10, a shorter value is shown whole because of Math.min,
					// an empty one shows nothing, and the default "0" shows as "0".
					activity.sendTimeView
							.setText(TextUtils.isEmpty(activity.myGoods
									.getSendTime()) ? "" : activity.myGoods
									.getSendTime().substring(0, Math.min(10,
											activity.myGoods.getSendTime().length())));
					activity.goodsNameView.setText(activity.myGoods
							.getGoodsName());
					activity.goodsTypeView.setText(activity.myGoods
							.getGoodsType());
					activity.carTypeView.setText(activity.myGoods.getCarType());
					// Number and unit are joined directly, so a length of 9.6 with the default
					// unit gives "9.6米"; weight, worth and effective days follow the same pattern.
					activity.carLengthView.setText(activity.myGoods
							.getCarLength() + activity.myGoods.getLengthUnit());
					activity.goodsWorthView.setText(activity.myGoods
							.getWorth()
							+ activity.getString(R.string.unit_yuan));
					activity.goodsWeightView.setText(activity.myGoods
							.getGoodsWeight()
							+ activity.myGoods.getWeightUnit());
					activity.transportWayView.setText(activity.myGoods
							.getTransportWay());
					activity.effectiveTimeView.setText(activity.myGoods
							.getEffectiveDay()
							+ activity.getString(R.string.unit_day));
					activity.linkManView.setText(activity.myGoods.getLinkMan());
					activity.remarkView.setText(activity.myGoods.getRemarks());
					activity.startAddressView.setText(activity.myGoods
							.getFromDetailAddress());
					activity.endAddressView.setText(activity.myGoods
							.getToDetailAddress());
				} else {
					if (activity.callBackMessage.isEmpty())
						Toast.makeText(activity.context,
								activity.getString(R.string.search_failed), 0)
								.show();
					else
						Toast.makeText(activity.context, activity.callBackMessage,
								0).show();
				}
			}
		} catch (Exception e) {
			// Catches JSON errors and any other exception raised while filling the views, and
			// reports them all as a failed request.
			Toast.makeText(activity.context,
					activity.getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
		}
	}
}
