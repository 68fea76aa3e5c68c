/*
 * Handles the server reply for a single car source. The activity's isDelete flag decides whether
 * the reply answers the details request or the delete request. onStart only logs the request URL.
 * onSuccess closes the loading dialog, parses the JSON reply and copies its message, state and
 * code onto the activity. It then either finishes the activity after a successful delete, fills
 * the detail views from a new MyCar, or shows a toast. onFailure closes the dialog and shows
 * request_failed.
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

class MyCarsDetailsCallback extends RequestCallBack {
    final MyCarsDetailsActivity activity;
    private final RequestParams params;

    MyCarsDetailsCallback(MyCarsDetailsActivity act, RequestParams requestParams) {
        this.activity = act;
        this.params = requestParams;
    }

	@Override
	public void onSuccess(ResponseInfo response) {
		// The dialog is closed before anything else, so it closes on every path, including the
		// early return and the catch.
		if (activity.loadingDialog.isShowing()) {
			activity.loadingDialog.dismiss();
		}
		try {
			// An empty body gets its own server_connected_failed toast and returns before the JSON
			// parse is attempted.
			if (TextUtils.isEmpty((CharSequence) response.result)) {
				Toast.makeText(activity.context,
						activity.getString(R.string.server_connected_failed), Toast.LENGTH_SHORT).show();
				return;
			}
			JSONObject callbackJson = new JSONObject((String) response.result);
			DebugLog.debug(new StringBuilder("responseInfo= ").append(
					(String) response.result).toString());
			// getString throws JSONException when message, state or code is absent. The catch then
			// shows request_failed.
			activity.callbackMessage = callbackJson.getString("message");
			activity.callbackState = callbackJson.getString("state");
			activity.callbackCode = callbackJson.getString("code");
			DebugLog.debug(new StringBuilder("callBackMessage= ")
					.append(activity.callbackMessage).append("\ncallBackState= ")
					.append(activity.callbackState).append("\ncallBackCode= ")
					.append(activity.callbackCode).toString());
			// ConfirmDeleteListener sets isDelete before calling loadDetails. With the flag set,
			// the reply is read as a delete result and data is ignored.
			if (activity.isDelete) {
				// State "1" toasts success and finishes the activity. Any other state shows the
				// server message, or search_failed when that message is empty.
				if (activity.callbackState.equals("1")) {
					Toast.makeText(activity.context, "删除成功！", Toast.LENGTH_SHORT).show();
					activity.finish();
				} else if (activity.callbackMessage.isEmpty()) {
					Toast.makeText(activity.context,
							activity.getString(R.string.search_failed), 0)
							.show();
				} else {
					Toast.makeText(activity.context, activity.callbackMessage, Toast.LENGTH_SHORT).show();
				}
			} else if (activity.callbackState.equals("1")) {
				// Each successful details reply builds a fresh MyCar. Every field goes through
				// CommonUtils.optString with the fallback given as its third argument: empty for
				// text, "0" for sizes, weights, days, time and the two status fields, and 米 or 吨
				// for units.
				activity.car = new MyCar();
				JSONObject callbackData = callbackJson.optJSONObject("data");
				activity.car.setSourceId(CommonUtils.optString(callbackData,
						"CARSOURCEID", ""));
				activity.car.setFromProvince(CommonUtils.optString(
						callbackData, "FROMPROVINCE", ""));
				activity.car.setFromCity(CommonUtils.optString(callbackData,
						"FROMCITY", ""));
				activity.car.setFromDistrict(CommonUtils.optString(
						callbackData, "FROMDISTRICT", ""));
				activity.car.setFromDetailsAddress(CommonUtils.optString(
						callbackData, "FROMADDRESS", ""));
				activity.car.setToProvince(CommonUtils.optString(callbackData,
						"TOPROVINCE", ""));
				activity.car.setToCity(CommonUtils.optString(callbackData,
						"TOCITY", ""));
				activity.car.setToDistrict(CommonUtils.optString(callbackData,
						"TODISTRICT", ""));
				activity.car.setToDetailsAddress(CommonUtils.optString(
						callbackData, "TOADDRESS", ""));
				activity.car.setDepartureTime(CommonUtils.optString(
						callbackData, "DEPARTURETIME", "0"));
				activity.car.setCarNumber(CommonUtils.optString(callbackData,
						"CARNUMBER", ""));
				activity.car.setCarType(CommonUtils.optString(callbackData,
						"CARTYPE", ""));
				activity.car.setCarLength(CommonUtils.optString(callbackData,
						"CARLENGTH", "0"));
				activity.car.setLengthUnit(CommonUtils.optString(callbackData,
						"LENGTHUNIT", "米"));
				activity.car.setCarLoad(CommonUtils.optString(callbackData,
						"LOADWEIGHT", "0"));
				activity.car.setWeightUnit(CommonUtils.optString(callbackData,
						"WEIGHTUNIT", "吨"));
				activity.car.setRemainLoad(CommonUtils.optString(callbackData,
						"REMAINWEIGHT", "0"));
				activity.car.setEffectiveDay(CommonUtils.optString(
						callbackData, "EFFECTDAY", "0"));
				activity.car.setLinkMan(CommonUtils.optString(callbackData,
						"CONTACTNAME", ""));
				activity.car.setRemarks(CommonUtils.optString(callbackData,
						"REMARKS", ""));
				activity.car.setLinkPhone(CommonUtils.optString(callbackData,
						"CONTACTMOBILE", ""));
				activity.car.setAuth(CommonUtils.optString(callbackData,
						"user_Status", "0"));
				activity.car.setGuaranteeMoney(CommonUtils.optString(
						callbackData, "TGuaranteeMoney", ""));
				activity.car.setGuaranteeMoneyState(CommonUtils.optString(
						callbackData, "TGuaranteeMoneyState", "0"));
				// Only an auth value of "2" gets the authed text and image. Every other value,
				// including the "0" fallback, gets the unauthed ones.
				if (activity.car.getAuth().equals("2")) {
					activity.authenticationStatus
							.setText(activity.context.getString(R.string.authed));
					activity.authenticationStatus
							.setBackground(activity.getResources()
									.getDrawable(R.drawable.img_label_renzheng));
				} else {
					activity.authenticationStatus
							.setText(activity.context
									.getString(R.string.unauth));
					activity.authenticationStatus
							.setBackground(activity.getResources()
									.getDrawable(R.drawable.img_label_weirenzheng));
				}
				activity.linkPhone.setText(activity.car.getLinkPhone());
				// Province, city and district are joined with no separator, so A, B and C show as
				// "ABC".
				activity.fromArea.setText(new StringBuilder(String
						.valueOf(activity.car.getFromProvince())).append(
						activity.car.getFromCity()).append(
						activity.car.getFromDistrict()).toString());
				activity.toArea.setText(new StringBuilder(String
						.valueOf(activity.car.getToProvince())).append(
						activity.car.getToCity()).append(
						activity.car.getToDistrict()).toString());
				// Keeps the first ten characters. A value shorter than that is shown whole.
				activity.releaseTime
						.setText(TextUtils.isEmpty(activity.car
								.getDepartureTime()) ? "" : activity.car
								.getDepartureTime().substring(0, Math.min(10,
										activity.car.getDepartureTime().length())));
				activity.licenseNumber.setText(activity.car.getCarNumber());
				activity.carType.setText(activity.car.getCarType());
				// Each value is followed directly by its unit, so "9.6" with 米 shows "9.6米". The
				// load line does the same with its weight unit, and the effective days get 天, so
				// "3" becomes "3天".
				activity.carLength.setText(new StringBuilder(String
						.valueOf(activity.car.getCarLength())).append(
						activity.car.getLengthUnit()).toString());
				activity.carLoad.setText(new StringBuilder(String
						.valueOf(activity.car.getCarLoad())).append(
						activity.car.getWeightUnit()).toString());
				activity.effectiveTime.setText(new StringBuilder(String
						.valueOf(activity.car.getEffectiveDay())).append("天")
						.toString());
				// The guarantee amount, with 元 appended, is written only when its state is "1".
				// Otherwise guaranteeValue keeps whatever text it already had.
				if (activity.car.getGuaranteeMoneyState().equals("1")) {
					activity.guaranteeValue.setText(new StringBuilder(String
							.valueOf(activity.car.getGuaranteeMoney()))
							.append("元").toString());
				}
				activity.linkMan.setText(activity.car.getLinkMan());
				activity.remark.setText(activity.car.getRemarks());
				activity.startAddress.setText(activity.car
						.getFromDetailsAddress());
				activity.endAddress.setText(activity.car.getToDetailsAddress());
			} else if (activity.callbackMessage.isEmpty()) {
				// A failed details reply shows the server message, or search_failed when that
				// message is empty.
				Toast.makeText(activity.context,
						activity.getString(R.string.search_failed), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(activity.context, activity.callbackMessage, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			// Any exception above ends here with a request_failed toast, for example a malformed
			// body or a missing key. Views already filled before the throw keep their new text.
			Toast.makeText(activity.context,
					activity.getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
		}
	}

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        if (activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
        Toast.makeText(activity.context, activity.getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onStart() {
        // Rebuilds the query string for the debug log. Each parameter's string form is followed by
        // & except the last, so three parameters give "p1&p2&p3". With no parameters nothing is
        // logged.
        StringBuffer params = new StringBuffer();
        if (this.params.getQueryStringParams().size() > 0) {
            for (int i = 0; i < this.params.getQueryStringParams().size(); i++) {
                params.append(this.params.getQueryStringParams().get(i));
                if (i + 1 < this.params.getQueryStringParams().size()) {
                    params.append("&");
                }
            }
            // The logged path uses the same isDelete flag as onSuccess, so the log and the reply
            // handling agree on which request this is.
            if (activity.isDelete) {
                DebugLog.debug(new StringBuilder("url= ").append(activity.getString(R.string.server_url)).append("api/wlpt/carsource/deleteCarSource?").append(params).toString());
            } else {
                DebugLog.debug(new StringBuilder("url= ").append(activity.getString(R.string.server_url)).append("api/wlpt/carsource/myCarSourceDetails?").append(params).toString());
            }
        }
    }
}
