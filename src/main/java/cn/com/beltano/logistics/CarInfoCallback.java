/*
 * HTTP callback that loads one car's details into AddOrEditCarActivity. onStart creates and shows
 * the activity's upload dialog, and both onSuccess and onFailure dismiss it. On state "1" the data
 * object is copied field by field into a new Car stored on the activity, the form views are filled
 * from it, and the semicolon-joined image strings are split into per-slot remote paths whose
 * images are then loaded into their views. States "0" and "-1", JSON errors and request failures
 * are only logged, so the form stays unfilled.
 */
package cn.com.beltano.logistics;

import android.text.TextUtils;

import cn.com.beltano.entity.Car;
import cn.com.beltano.util.CommonUtils;
import cn.com.beltano.util.DebugLog;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取车辆信息的回调接口。
 */
class CarInfoCallback extends RequestCallBack {
	
	final AddOrEditCarActivity activity;
	
	CarInfoCallback(AddOrEditCarActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onFailure(HttpException e, String s) {
		activity.uploadDialog.dismiss();
		DebugLog.debug("获取车辆信息失败：" + e.toString());
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Stored on the activity so that onSuccess and onFailure dismiss this same dialog
		// instance.
		activity.uploadDialog = new CommonUtils(activity.context).showProgressDialog(activity.context, "加载车辆数据中...");
		activity.uploadDialog.show();
	}
	
	
	@Override
	public void onSuccess(ResponseInfo responseInfo) {
		activity.uploadDialog.dismiss();
		DebugLog.debug("获取车辆详情：" + (String) responseInfo.result);
		try {
			JSONObject response = new JSONObject((String) responseInfo.result);
			String state = response.getString("state");
			String message = response.getString("message");
			if ("1".equals(state)) {
				DebugLog.debug("获取车辆信息成功！");
				JSONObject data = response.getJSONObject("data");
				activity.car = new Car();
				activity.car.setCarID(CommonUtils.optString(data, "CarId", ""));
				activity.car.setCompanyID(CommonUtils.optString(data, "CompanyId", ""));
				activity.car.setCarNumber(CommonUtils.optString(data, "CarNumber", ""));
				// Numeric fields default to "0" so the parse still has a number when the key is
				// absent.
				activity.car.setIsSocialCar(Integer.parseInt(CommonUtils.optString(data, "IsSocialCar", "0")));
				activity.car.setCarType(CommonUtils.optString(data, "CarType", ""));
				activity.car.setCarLength(Double.parseDouble(CommonUtils.optString(data, "CarLength", "0")));
				activity.car.setLoadWeight(Double.parseDouble(CommonUtils.optString(data, "LoadWeight", "0")));
				activity.car.setLengthUnit(CommonUtils.optString(data, "LengthUnit", "米"));
				activity.car.setWeightUnit(CommonUtils.optString(data, "WeightUnit", "吨"));
				activity.car.setMainRoad(CommonUtils.optString(data, "MainRoad", ""));
				activity.car.setLocationMobile(CommonUtils.optString(data, "LocationMobile", ""));
				activity.car.setOftenParkedPostion(CommonUtils.optString(data, "OftenParkedPosition", ""));
				activity.car.setCompanyName(CommonUtils.optString(data, "CompanyName", ""));
				activity.car.setOwnerName(CommonUtils.optString(data, "OwnerName", ""));
				activity.car.setOwnerMobile(CommonUtils.optString(data, "OwnerMobile", ""));
				String driverNames = CommonUtils.optString(data, "DriverName", "");
				// Commas between driver names become spaces for display; for example "A,B" is
				// shown as "A B".
				driverNames = TextUtils.isEmpty(driverNames) ? "" : driverNames.replace(",", " ");
				activity.car.setDriverName(driverNames);
				activity.car.setTravelLicImg(CommonUtils.optString(data, "TravelLicImg", ""));
				activity.car.setCarSurfaceImg(CommonUtils.optString(data, "CarSurfaceImg", ""));
				// DriverID is kept on the activity rather than in the Car object.
				activity.driverId = CommonUtils.optString(data, "DriverID", "");
				// 界面加载数据。
				String carNumber = activity.car.getCarNumber();
				if (!TextUtils.isEmpty(carNumber)) {
					// The first character of the plate goes to the head view and the rest to the
					// number view; a seven-character plate splits as 1 and 6.
					activity.carNumberHeadView.setText(carNumber.substring(0, 1));
					activity.carNumberView.setText(carNumber.substring(1, carNumber.length()));
				}
				// 0 means an own car; any other value is shown as a social car.
				if (activity.car.getIsSocialCar() == 0)
					activity.carFromView.setText("自有车辆");
				else
					activity.carFromView.setText("社会车辆");
				activity.carTypeView.setText(activity.car.getCarType());
				activity.carLengthView.setText(String.valueOf(activity.car.getCarLength()));
				activity.loadWeightView.setText(String.valueOf(activity.car.getLoadWeight()));
				String mainRoad = activity.car.getMainRoad();
				if (!TextUtils.isEmpty(mainRoad)) {
					// MainRoad is read as start-end, so "A-B" puts A in the start view and B in
					// the end view; the value needs a hyphen for roads[1] to exist.
					String[] roads = mainRoad.split("-");
					activity.startAddressView.setText(roads[0]);
					activity.endAddressView.setText(roads[1]);
				}
				activity.locationMobileView.setText(activity.car.getLocationMobile());
				activity.oftenParkPositionView.setText(activity.car.getOftenParkedPostion());
				activity.companyNameView.setText(activity.car.getCompanyName());
				activity.ownerNameView.setText(activity.car.getOwnerName());
				activity.ownerMobileView.setText(activity.car.getOwnerMobile());
				activity.driverView.setText(activity.car.getDriverName());
				// 行驶证照片
				activity.uploadedTravelLicImg = activity.car.getTravelLicImg();
				// Travel license images are two slots joined as "A;B". An empty value is rewritten
				// to ";" with both slots empty, and ";" itself clears both slots without loading
				// any image.
				if (TextUtils.isEmpty(activity.uploadedTravelLicImg)) {
					activity.remoteTravelLicImgA = "";
					activity.remoteTravelLicImgB = "";
					activity.uploadedTravelLicImg = ";";
				}
				else if (";".equals(activity.uploadedTravelLicImg)) {
					activity.remoteTravelLicImgA = "";
					activity.remoteTravelLicImgB = "";
				}
				else {
					// Limit -1 keeps trailing empty strings, so "x;" gives ["x", ""] and slot B is
					// empty rather than absent.
					String[] allPaths = activity.uploadedTravelLicImg.split(";", -1);
					activity.remoteTravelLicImgA = allPaths[0];
					activity.remoteTravelLicImgB = allPaths[1];
					activity.loadRemoteImage(activity.remoteTravelLicImgA, activity.travelLicImgAView);
					activity.loadRemoteImage(activity.remoteTravelLicImgB, activity.travelLicImgBView);
				}
				// 车辆正面照片
				activity.uploadedCarSurfaceImg = activity.car.getCarSurfaceImg();
				// Car surface images are four slots joined as "A;B;C;D"; an empty string and ";;;"
				// both mean no images, and unlike the travel license the empty value is not
				// rewritten.
				if (TextUtils.isEmpty(activity.uploadedCarSurfaceImg)) {
					activity.remoteCarSurfaceImgA = "";
					activity.remoteCarSurfaceImgB = "";
					activity.remoteCarSurfaceImgC = "";
					activity.remoteCarSurfaceImgD = "";
				}
				else if (";;;".equals(activity.uploadedCarSurfaceImg)) {
					activity.remoteCarSurfaceImgA = "";
					activity.remoteCarSurfaceImgB = "";
					activity.remoteCarSurfaceImgC = "";
					activity.remoteCarSurfaceImgD = "";
				}
				else {
					// With limit -1, ";;;x" yields four entries with only D set; the value needs
					// at least three semicolons for indices 2 and 3 to exist.
					String[] allPaths = activity.uploadedCarSurfaceImg.split(";", -1);
					activity.remoteCarSurfaceImgA = allPaths[0];
					activity.remoteCarSurfaceImgB = allPaths[1];
					activity.remoteCarSurfaceImgC = allPaths[2];
					activity.remoteCarSurfaceImgD = allPaths[3];
					DebugLog.debug("a:" + activity.remoteCarSurfaceImgA + "\tb" + activity.remoteCarSurfaceImgB + "\tc:" + activity.remoteCarSurfaceImgC + "\td:" + activity.remoteCarSurfaceImgD);
					activity.loadRemoteImage(activity.remoteCarSurfaceImgA, activity.carSurfaceImgAView);
					activity.loadRemoteImage(activity.remoteCarSurfaceImgB, activity.carSurfaceImgBView);
					activity.loadRemoteImage(activity.remoteCarSurfaceImgC, activity.carSurfaceImgCView);
					activity.loadRemoteImage(activity.remoteCarSurfaceImgD, activity.carSurfaceImgDView);
				}
			}
			else if ("0".equals(state)) {
				// Non-success states are only logged; the dialog is already closed and the form
				// keeps its current contents.
				DebugLog.debug("获取司机信息失败：" + message);
			}
			else if ("-1".equals(state)) {
				DebugLog.debug("获取司机信息失败：服务器异常");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
