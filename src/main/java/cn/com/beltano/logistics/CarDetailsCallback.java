/*
 * Handles the car-source details request for FindCarsResultDetailsActivity: it logs the query on
 * start, then parses the JSON reply into a new MyCar on the activity and fills the screen's views
 * from it. The reply's message, state and code are stored on the activity before the state is
 * checked, so they stay on the activity whatever the outcome. Only state "1" enables the
 * activity's buttons and fills the views; other states show the server message or a fallback
 * toast. Both reply callbacks dismiss the progress dialog first if it is showing.
 */
package cn.com.beltano.logistics;

import android.text.TextUtils;
import android.widget.Toast;

import cn.com.beltano.entity.MyCar;
import cn.com.beltano.util.CommonUtils;
import cn.com.beltano.util.DebugLog;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONObject;

class CarDetailsCallback extends RequestCallBack<String> {
	final FindCarsResultDetailsActivity activity;
	/**
	 * Kept so onStart can rebuild the query string for logging.
	 */
	private final RequestParams params;

	CarDetailsCallback(FindCarsResultDetailsActivity activity, RequestParams params) {
		this.activity = activity;
		this.params = params;
	}

	@Override
	public void onFailure(HttpException error, String msg) {

		if (activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
		Toast.makeText(activity.context, activity.getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onLoading(long total, long current, boolean isUploading) {
	}

	@Override
	public void onStart() {
		StringBuffer sb = new StringBuffer();
		// Joins the query parameters with & only between them, so three parameters give a&b&c, and
		// logs the full details URL. With no parameters nothing is logged.
		if (params.getQueryStringParams().size() > 0) {
			for (int i = 0; i < params.getQueryStringParams().size(); i++) {
				sb.append(params.getQueryStringParams().get(i));
				if ((i + 1) < params.getQueryStringParams().size())
					sb.append("&");
			}
			DebugLog.debug("url= " + activity.getString(R.string.server_url) + "api/wlpt/carsource/findCarSourceDetails?"
					+ sb.toString());
		}
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {

		if (activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}

		try {
			// An empty or null body is reported as a connection failure and is not parsed.
			if (TextUtils.isEmpty(responseInfo.result)) {
				Toast.makeText(activity.context, activity.getString(R.string.server_connected_failed), Toast.LENGTH_SHORT).show();

			} else {
				JSONObject jsonobject = new JSONObject(responseInfo.result);
				DebugLog.debug("responseInfo= " + responseInfo.result);
				// getString throws if any of these three keys is missing, which lands in the catch
				// below and shows the generic request-failed toast.
				activity.callBackMessage = jsonobject.getString("message");
				activity.callBackState = jsonobject.getString("state");
				activity.callBackCode = jsonobject.getString("code");
				DebugLog.debug("callBackMessage= " + activity.callBackMessage + "\ncallBackState= " + activity.callBackState
						+ "\ncallBackCode= " + activity.callBackCode);
				if (activity.callBackState.equals("1")) {
					// Buttons are enabled as soon as the state is 1, before any data field is
					// read.
					activity.enableButtons();
					activity.car = new MyCar();
					// Each field is read with a default: empty text for names, addresses and the
					// guarantee amount, 0 for numeric fields and status flags, and 米 and 吨 for the
					// units.
					JSONObject data = jsonobject.optJSONObject("data");
					activity.car.setUserId(CommonUtils.optString(data, "USERID", ""));
					activity.car.setSourceId(CommonUtils.optString(data, "CARSOURCEID", ""));
					activity.car.setFromProvince(CommonUtils.optString(data, "FROMPROVINCE", ""));
					activity.car.setFromCity(CommonUtils.optString(data, "FROMCITY", ""));
					activity.car.setFromDistrict(CommonUtils.optString(data, "FROMDISTRICT", ""));
					activity.car.setFromDetailsAddress(CommonUtils.optString(data, "FROMADDRESS", ""));
					activity.car.setToProvince(CommonUtils.optString(data, "TOPROVINCE", ""));
					activity.car.setToCity(CommonUtils.optString(data, "TOCITY", ""));
					activity.car.setToDistrict(CommonUtils.optString(data, "TODISTRICT", ""));
					activity.car.setToDetailsAddress(CommonUtils.optString(data, "TOADDRESS", ""));
					activity.car.setDepartureTime(CommonUtils.optString(data, "DEPARTURETIME", "0"));
					activity.car.setCarNumber(CommonUtils.optString(data, "CARNUMBER", ""));
					activity.car.setCarType(CommonUtils.optString(data, "CARTYPE", ""));
					activity.car.setCarLength(CommonUtils.optString(data, "CARLENGTH", "0"));
					activity.car.setLengthUnit(CommonUtils.optString(data, "LENGTHUNIT", "米"));
					activity.car.setCarLoad(CommonUtils.optString(data, "LOADWEIGHT", "0"));
					activity.car.setWeightUnit(CommonUtils.optString(data, "WEIGHTUNIT", "吨"));
					activity.car.setRemainLoad(CommonUtils.optString(data, "REMAINWEIGHT", "0"));
					activity.car.setEffectiveDay(CommonUtils.optString(data, "EFFECTDAY", "0"));
					activity.car.setLinkMan(CommonUtils.optString(data, "CONTACTNAME", ""));
					activity.car.setRemarks(CommonUtils.optString(data, "REMARKS", ""));
					activity.car.setAuth(CommonUtils.optString(data, "user_Status", "0"));
					activity.car.setGuaranteeMoney(CommonUtils.optString(data, "TGuaranteeMoney", ""));
					activity.car.setGuaranteeMoneyState(CommonUtils.optString(data, "TGuaranteeMoneyState", "0"));
					// 屏蔽联系电话关键代码
					if (activity.preferences.getString("status", "0").equals("2")) {
						activity.car.setLinkPhone(CommonUtils.optString(data, "CONTACTMOBILE", ""));
					} else {
						String phone = CommonUtils.optString(data, "CONTACTMOBILE", "");
						StringBuilder sb = new StringBuilder(phone);
						// Characters from index 3 up to 7 become ****, e.g. 13812345678 becomes
						// 138****5678. StringBuilder.replace clamps an end past the length, so
						// 12345 becomes 123****, and min keeps the start in range, so an empty
						// number becomes ****.
						sb.replace(Math.min(3, phone.length()), 7, "****");
						String handledPhone = sb.toString();
						activity.car.setLinkPhone(handledPhone);
					}
					// A poster auth flag of 2 shows the authenticated text and badge; any other
					// value shows the unauthenticated ones.
					if (activity.car.getAuth().equals("2")) {
						activity.authStatusView.setText(activity.context.getString(R.string.authed));
						activity.authStatusView.setBackground(activity.getResources().getDrawable(R.drawable.img_label_renzheng));
					} else {
						activity.authStatusView.setText(activity.context.getString(R.string.unauth));
						activity.authStatusView.setBackground(activity.getResources().getDrawable(R.drawable.img_label_weirenzheng));
					}
					// The guarantee amount is written only when its state is 1; otherwise
					// guaranteeValueView keeps whatever text it already had.
					if (activity.car.getGuaranteeMoneyState().equals("1")) {
						activity.guaranteeValueView.setText(activity.car.getGuaranteeMoney() + "元");
					}
					activity.linkPhoneView.setText(activity.car.getLinkPhone());
					activity.fromAreaView.setText(activity.car.getFromProvince() + activity.car.getFromCity()
							+ activity.car.getFromDistrict());
					activity.toAreaView.setText(activity.car.getToProvince() + activity.car.getToCity()
							+ activity.car.getToDistrict());
					// Shows at most the first ten characters of the departure time, or nothing
					// when it is empty.
					activity.releaseTimeView.setText(TextUtils.isEmpty(activity.car.getDepartureTime()) ? "" : (activity.car.getDepartureTime().substring(0,
							Math.min(10, activity.car.getDepartureTime().length()))));
					activity.licenseNumberView.setText(activity.car.getCarNumber());
					activity.carTypeView.setText(activity.car.getCarType());
					// Values are shown with their unit appended as plain text, e.g. length 9.6
					// with unit 米 shows 9.6米.
					activity.carLengthView.setText(activity.car.getCarLength() + activity.car.getLengthUnit());
					activity.carLoadView.setText(activity.car.getCarLoad() + activity.car.getWeightUnit());
					activity.effectiveTimeView.setText(activity.car.getEffectiveDay() + "天");
					activity.linkManView.setText(activity.car.getLinkMan());
					activity.remarkView.setText(activity.car.getRemarks());
					activity.startAddressView.setText(activity.car.getFromDetailsAddress());
					activity.endAddressView.setText(activity.car.getToDetailsAddress());
				} else {
					// For a non-1 state, the server's message is shown, or the generic
					// search-failed text when that message is empty.
					if (activity.callBackMessage.isEmpty()) {
						Toast.makeText(activity.context, activity.getString(R.string.search_failed), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(activity.context, activity.callBackMessage, Toast.LENGTH_SHORT).show();
					}
				}

			}
		} catch (Exception e) {
			// Any exception ends here, including a malformed body or a missing key. The dialog was
			// already dismissed at the top.
			Toast.makeText(activity.context, activity.getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
		}
	}
}
