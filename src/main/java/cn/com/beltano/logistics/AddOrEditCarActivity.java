package cn.com.beltano.logistics;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.beltano.entity.Car;
import cn.com.beltano.entity.DataManager;
import cn.com.beltano.views.CustomProgressDialog;
import cn.com.beltano.util.CommonUtils;
import cn.com.beltano.util.DebugLog;
import cn.com.beltano.util.ImageChoosePopup;
import cn.com.beltano.util.ImagePicker;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddOrEditCarActivity extends Activity {

	/**
	 * Kept as a field so the toasts, dialogs and listeners below can use the activity as a
	 * Context.
	 */
	final Context context = this;
	/**
	 * Read only in saveCar's edit branch for CARID; no method in this class assigns it, so it has
	 * to be set before an edit is saved.
	 */
	Car car = null;
	private final String addAction = "addCar";
	private final String editAction = "editCar";

	private SharedPreferences userPrefs;
	String action;

	// 车辆信息
	@ViewInject(R.id.tvCarNumberHead)
	TextView carNumberHeadView;
	@ViewInject(R.id.etCarNumber)
	EditText carNumberView;
	@ViewInject(R.id.tvCarFrom)
	TextView carFromView;
	@ViewInject(R.id.tvCarType)
	TextView carTypeView;
	@ViewInject(R.id.etCarLength)
	EditText carLengthView;
	@ViewInject(R.id.etLoadWeight)
	EditText loadWeightView;
	@ViewInject(R.id.tvStartAddress)
	TextView startAddressView;
	@ViewInject(R.id.tvEndAddress)
	TextView endAddressView;
	@ViewInject(R.id.etLocationMobile)
	EditText locationMobileView;
	@ViewInject(R.id.cbOpenLocation)
	private ImageButton openLocationButton;
	@ViewInject(R.id.etOftenParkPostion)
	EditText oftenParkPositionView;
	@ViewInject(R.id.etCompanyName)
	EditText companyNameView;

	String carSourceName, carTypeName, startAddressName, endAddressName, driverName, driverPhone, remark,
			carNumberPrefix;
	String remoteTravelLicImgA, remoteTravelLicImgB, remoteCarSurfaceImgA, remoteCarSurfaceImgB,
			remoteCarSurfaceImgC, remoteCarSurfaceImgD;
	/**
	 * Request codes for ChooseAreaActivity, distinct from the chooser codes 10014, 10016 and 1001
	 * and the photo codes 0 and 1 that onActivityResult also handles.
	 */
	private final int startAreaRequestCode = 100;
	private final int endAreaRequestCode = 200;

	Map pendingParams = new HashMap();
	/**
	 * onClick checks driverNameList before opening the picker, but showDriverPicker sizes its
	 * checkbox array from driverNameArray, so both have to be filled together.
	 */
	List<String> driverNameList = new ArrayList();
	String[] driverNameArray = null;

	@ViewInject(R.id.etOwnerName)
	EditText ownerNameView;
	@ViewInject(R.id.etOwnerMobile)
	EditText ownerMobileView;
	@ViewInject(R.id.tvDriver)
	TextView driverView;
	// 车辆照片上传
	@ViewInject(R.id.ivTravelLicImgA)
	ImageView travelLicImgAView;
	@ViewInject(R.id.ivTravelLicImgB)
	ImageView travelLicImgBView;
	@ViewInject(R.id.ivCarSurfaceImgA)
	ImageView carSurfaceImgAView;
	@ViewInject(R.id.ivCarSurfaceImgB)
	ImageView carSurfaceImgBView;
	@ViewInject(R.id.ivCarSurfaceImgC)
	ImageView carSurfaceImgCView;
	@ViewInject(R.id.ivCarSurfaceImgD)
	ImageView carSurfaceImgDView;

	/**
	 * Each key has four roles: the value of currentImageKey for a slot, the multipart field name
	 * in uploadImages, an entry in pendingUploadKeys, and the name fragment passed to
	 * ImagePicker.deleteFilesContaining in onDestroy.
	 */
	String travelLicImgAKey = "TravelLicImgA", travelLicImgBKey = "TravelLicImgB";
	String carSurfaceImgAKey = "CarSurfaceImgA", carSurfaceImgBKey = "CarSurfaceImgB";
	String carSurfaceImgCKey = "CarSurfaceImgC", carSurfaceImgDKey = "CarSurfaceImgD";
	// 保存车辆参数列表
	private String carNumber, socialCarFlag, loadWeight, carType, carLength;
	private String ownerName, ownerMobile, mainRoad, oftenParkedPosition;
	private boolean whitelistFlag;
	private String locationMobile, companyName;
	/**
	 * Server-side photo names sent by saveCar in edit mode when no new photos are queued.
	 */
	String uploadedTravelLicImg, uploadedCarSurfaceImg; // 需保存的车辆照片路径名
	/**
	 * Local paths of the cropped photos, one per slot, set in handlePickedImage; an empty path
	 * blocks submission in checkImagesAndSubmit.
	 */
	private String travelLicImgAPath, travelLicImgBPath, carSurfaceImgAPath, carSurfaceImgBPath, carSurfaceImgCPath,
			carSurfaceImgDPath;
	/**
	 * Collects the upload keys in slot order (licence A, B, then surface A to D) during
	 * checkImagesAndSubmit.
	 */
	private List pendingUploadKeys = new ArrayList();
	private ImageChoosePopup photoPopup;
	/**
	 * Set when a photo slot is tapped and read when the picker result returns, so it links the
	 * slot to the result of the next pick.
	 */
	private String currentImageKey;
	CustomProgressDialog uploadDialog = null;
	/**
	 * Sent as DRIVERID; submitCar refuses to save while it is empty.
	 */
	String driverId = "";
	List selectedDrivers = null;
	/**
	 * Toggled by the location button; submitCar copies it into whitelistFlag, which saveCar sends
	 * as WHITELISTID "1" when on and "" when off.
	 */
	private boolean locationEnabled = false;
	@ViewInject(R.id.tvTitle)
	private TextView titleView;

	private void initView() {
		// Injection must come first, because every @ViewInject field is null until it runs.
		ViewUtils.inject(this);
		action = getIntent().getStringExtra("ToDo");

		// userPrefs must be assigned before loadDriverList and loadCarInfo, since both read the
		// credentials from it.
		userPrefs = getSharedPreferences(DataManager.PREFERENCE_USER_INFO, Context.MODE_PRIVATE);
		loadDriverList();

		selectedDrivers = new ArrayList();
		// 根据操作类型初始化相关要素
		if (addAction.equals(action)) {
			titleView.setText(R.string.add_car);
		} else {
			titleView.setText(R.string.edit_car);
			String carID = getIntent().getStringExtra("CarID");
			// With no car ID, an edit starts from an empty form.
			if (!TextUtils.isEmpty(carID)) {
				loadCarInfo(carID);
			}
		}

		// Length and weight get a DecimalTextWatcher, which controls what can be typed into these
		// fields.
		addTextWatcher(carLengthView);
		addTextWatcher(loadWeightView);
	}

	/**
	 * Posts the stored credentials and the car ID; the response is handled by CarInfoCallback.
	 */
	private void loadCarInfo(String carid) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("USERNAME", userPrefs.getString("phone", null));
		params.addBodyParameter("PASSWORD", userPrefs.getString("password", null));
		params.addBodyParameter("CARID", carid);
		String url = getString(R.string.server_url) + "api/wlpt/car/carInfo?";
		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.POST, url, params, new CarInfoCallback(this));
	}

	// 保存车辆信息
	void saveCar(String travelLicImg, String carSurfaceImg) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("USERNAME", userPrefs.getString("phone", null));
		params.addBodyParameter("PASSWORD", userPrefs.getString("password", null));
		// In edit mode a missing car ID ends the save without a request or a message.
		if (editAction.equals(action)) {
			if (TextUtils.isEmpty(car.getCarID()))
				return;
			params.addBodyParameter("CARID", car.getCarID());
		}
		params.addBodyParameter("CARNUMBER", carNumber);
		params.addBodyParameter("ISSOCIALCAR", socialCarFlag);
		params.addBodyParameter("LOADWEIGHT", loadWeight);
		// Units are fixed strings sent with each value: weight in tons and length in metres.
		params.addBodyParameter("WEIGHTUNIT", "吨");
		params.addBodyParameter("CARTYPE", carType);
		params.addBodyParameter("CARLENGTH", carLength);
		params.addBodyParameter("LENGTHUNIT", "米");

		params.addBodyParameter("OWNERNAME", ownerName);
		params.addBodyParameter("OWNERMOBILE", ownerMobile);
		params.addBodyParameter("MAINROAD", mainRoad);
		// 车辆照片
		params.addBodyParameter("TRAVELLICIMG", travelLicImg);
		params.addBodyParameter("CARSURFACEIMG", carSurfaceImg);

		params.addBodyParameter("DRIVERID", driverId);
		params.addBodyParameter("OFTENPARKEDPOSITION", oftenParkedPosition);
		params.addBodyParameter("WHITELISTID", whitelistFlag ? "1" : "");
		params.addBodyParameter("LOCATIONMOBILE", locationMobile);
		params.addBodyParameter("COMPANYNAME", companyName);

		String url = getString(R.string.server_url) + "api/wlpt/car/saveCar?";
		HttpUtils http = new HttpUtils();
		// The request parameters are passed to CarSubmitCallback along with the activity.
		http.send(HttpMethod.POST, url, params, new CarSubmitCallback(this, params));
	}

	private void showPhotoPopup() {
		// A new popup is created on each tap and anchored to the bottom centre of the root editCar
		// view.
		photoPopup = new ImageChoosePopup(this);
		// 设置layout在PopupWindow中显示的位置
		photoPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		photoPopup.showAtLocation((View) findViewById(R.id.editCar), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@SuppressLint("InflateParams")
	private void showDriverPicker() {

		// Previous choices are cleared and every checkbox starts unchecked, so each opening of the
		// dialog starts with no driver selected.
		selectedDrivers.clear();
		boolean[] selectedFlags = new boolean[driverNameArray.length];
		new AlertDialog.Builder(context).setTitle("选择司机").setMultiChoiceItems(driverNameArray, selectedFlags, new CarMultiChoiceListener(this))
				.setPositiveButton("确定", new CarSelectConfirmListener(this)).setNegativeButton("取消", new CarSelectCancelListener(this)).show();
	}

	// 加载司机列表
	private void loadDriverList() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("USERNAME", userPrefs.getString("phone", null));
		params.addBodyParameter("PASSWORD", userPrefs.getString("password", null));
		String url = getString(R.string.server_url) + "api/wlpt/driver/getDriver?";
		HttpUtils http = new HttpUtils();
		// The driver list is requested once from initView; CarDriverListCallback receives the
		// response.
		http.send(HttpMethod.POST, url, params, new CarDriverListCallback(this));
	}

	// 初始化车辆信息
	private void submitCar() {
		String carNumberHead = carNumberHeadView.getText().toString().trim();
		carNumber = carNumberView.getText().toString().trim();
		socialCarFlag = carFromView.getText().toString().trim();
		loadWeight = loadWeightView.getText().toString().trim();
		carType = carTypeView.getText().toString().trim();
		carLength = carLengthView.getText().toString().trim();

		ownerName = ownerNameView.getText().toString().trim();
		ownerMobile = ownerMobileView.getText().toString().trim();
		String startAddress = startAddressView.getText().toString().trim();
		String endAddress = endAddressView.getText().toString().trim();
		// The main route is stored as "start-end", for example start "A" and end "B" give "A-B".
		mainRoad = startAddress + "-" + endAddress;
		oftenParkedPosition = oftenParkPositionView.getText().toString().trim();
		whitelistFlag = locationEnabled;
		locationMobile = locationMobileView.getText().toString().trim();
		companyName = companyNameView.getText().toString().trim();
		// Checks run in form order; the first failure shows a toast, moves focus to that field and
		// stops the save.
		if (TextUtils.isEmpty(carNumberHead)) {
			Toast.makeText(context, "请选择车牌所属地！", Toast.LENGTH_SHORT).show();
			carNumberHeadView.requestFocus();
		} else if (TextUtils.isEmpty(carNumber)) {
			Toast.makeText(context, "车牌号不能为空！", Toast.LENGTH_SHORT).show();
			carNumberView.requestFocus();
		} else {
			// The chosen prefix is joined to the typed number before validation, for example
			// prefix "X" and "A12345" give "XA12345".
			carNumber = carNumberHead + carNumber;
			if (!CommonUtils.isCarPlateNumber(carNumber)) {
				Toast.makeText(context, "车牌号码输入有误", Toast.LENGTH_SHORT).show();
				carNumberView.requestFocus();
			} else if (TextUtils.isEmpty(socialCarFlag)) {
				Toast.makeText(context, "车辆来源不能为空！", Toast.LENGTH_SHORT).show();
				carFromView.requestFocus();
			} else if (TextUtils.isEmpty(carType)) {
				Toast.makeText(context, "车辆类型不能为空！", Toast.LENGTH_SHORT).show();
				carTypeView.requestFocus();
			} else if (TextUtils.isEmpty(carLength)) {
				Toast.makeText(context, "车辆长度不能为空！", Toast.LENGTH_SHORT).show();
				carLengthView.requestFocus();
			} else if (TextUtils.isEmpty(loadWeight)) {
				Toast.makeText(context, "车辆载重不能为空！", Toast.LENGTH_SHORT).show();
				loadWeightView.requestFocus();
			} else if (TextUtils.isEmpty(startAddress)) {
				Toast.makeText(context, "出发地不能为空！", Toast.LENGTH_SHORT).show();
				startAddressView.requestFocus();
			} else if (TextUtils.isEmpty(endAddress)) {
				Toast.makeText(context, "目的地不能为空！", Toast.LENGTH_SHORT).show();
				endAddressView.requestFocus();
			} else {
				// With location on, an empty or malformed location mobile number only shows a
				// toast and moves focus; the owner and driver checks below still run.
				if (whitelistFlag) {
					if (TextUtils.isEmpty(locationMobile)) {
						Toast.makeText(context, "开启定位，定位手机号码不能为空!", Toast.LENGTH_SHORT).show();
					} else {
						if (!CommonUtils.isMobileNumber(locationMobile)) {
							Toast.makeText(context, "手机号码输入有误!", Toast.LENGTH_SHORT).show();
						}
					}
					locationMobileView.requestFocus();
				}
				// An owner name is optional, but when one is given it must be entirely Chinese
				// characters.
				if (!TextUtils.isEmpty(ownerName) && (!CommonUtils.isAllChinese(ownerName))) {
					Toast.makeText(context, "车主姓名只能为汉字!", Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(driverId)) {
					Toast.makeText(context, "请选择司机！", Toast.LENGTH_SHORT).show();
					driverView.requestFocus();
				} else {
					// The own-vehicle label maps to "0"; any other non-empty source maps to "1".
					if ("自有车辆".equals(socialCarFlag))
						socialCarFlag = "0";
					else
						socialCarFlag = "1";

					checkImagesAndSubmit();
				}
			}
		}

	}

	/**
	 * 检查照片是否齐全，记录需上传的图片并提交
	 */
	private void checkImagesAndSubmit() {
		// The six slots are checked in order; the first missing photo shows a toast and returns,
		// with earlier keys already added to pendingUploadKeys.
		if (!TextUtils.isEmpty(travelLicImgAPath)) {
			pendingUploadKeys.add(travelLicImgAKey);
		} else {
			Toast.makeText(context, "请选择驾驶证正反面照片", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!TextUtils.isEmpty(travelLicImgBPath)) {
			pendingUploadKeys.add(travelLicImgBKey);
		} else {
			Toast.makeText(context, "请选择驾驶证正反面照片", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!TextUtils.isEmpty(carSurfaceImgAPath)) {
			pendingUploadKeys.add(carSurfaceImgAKey);
		} else {
			Toast.makeText(context, "请选择4张车辆外观照片", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!TextUtils.isEmpty(carSurfaceImgBPath)) {
			pendingUploadKeys.add(carSurfaceImgBKey);
		} else {
			Toast.makeText(context, "请选择4张车辆外观照片", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!TextUtils.isEmpty(carSurfaceImgCPath)) {
			pendingUploadKeys.add(carSurfaceImgCKey);
		} else {
			Toast.makeText(context, "请选择4张车辆外观照片", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!TextUtils.isEmpty(carSurfaceImgDPath)) {
			pendingUploadKeys.add(carSurfaceImgDKey);
		} else {
			Toast.makeText(context, "请选择4张车辆外观照片", Toast.LENGTH_SHORT).show();
			return;
		}

		if (pendingUploadKeys.isEmpty()) {
			// 没有选择照片提交
			if (addAction.equals(action)) {
				// The add case sends separator-only placeholders: ";" marks two empty licence
				// slots and ";;;" four empty surface slots.
				saveCar(";", ";;;");
			} else {
				saveCar(uploadedTravelLicImg, uploadedCarSurfaceImg);
			}
		} else {
			// The dialog cannot be dismissed by tapping outside it, so the user stays on the form
			// while uploadImages runs.
			uploadDialog = new CommonUtils(context).showProgressDialog(context, "上传图片中...");
			uploadDialog.setCanceledOnTouchOutside(false);
			uploadDialog.show();
			uploadImages();
		}
	}

	/**
	 * 上传图片
	 */
	private void uploadImages() {
		// Returns without a request only when all six paths are empty.
		if (TextUtils.isEmpty(travelLicImgAPath) && TextUtils.isEmpty(travelLicImgBPath)) {
			if (TextUtils.isEmpty(carSurfaceImgAPath) && TextUtils.isEmpty(carSurfaceImgBPath)
					&& TextUtils.isEmpty(carSurfaceImgCPath) && TextUtils.isEmpty(carSurfaceImgDPath))
				return;
		}

		RequestParams params = new RequestParams();

		// A path whose file no longer exists on disk is skipped, so that field is left out of the
		// multipart body.
		if (!TextUtils.isEmpty(travelLicImgAPath)) {
			File file = new File(travelLicImgAPath);
			if (file.exists()) {
				params.addBodyParameter(travelLicImgAKey, file);
			}
		}
		if (!TextUtils.isEmpty(travelLicImgBPath)) {
			File file = new File(travelLicImgBPath);
			if (file.exists()) {
				params.addBodyParameter(travelLicImgBKey, file);
			}
		}
		if (!TextUtils.isEmpty(carSurfaceImgAPath)) {
			File file = new File(carSurfaceImgAPath);
			if (file.exists()) {
				params.addBodyParameter(carSurfaceImgAKey, file);
			}
		}
		if (!TextUtils.isEmpty(carSurfaceImgBPath)) {
			File file = new File(carSurfaceImgBPath);
			if (file.exists()) {
				params.addBodyParameter(carSurfaceImgBKey, file);
			}
		}
		if (!TextUtils.isEmpty(carSurfaceImgCPath)) {
			File file = new File(carSurfaceImgCPath);
			if (file.exists()) {
				params.addBodyParameter(carSurfaceImgCKey, file);
			}
		}
		if (!TextUtils.isEmpty(carSurfaceImgDPath)) {
			File file = new File(carSurfaceImgDPath);
			if (file.exists()) {
				params.addBodyParameter(carSurfaceImgDKey, file);
			}
		}

		String url = getString(R.string.server_url) + "api/common/upload?";
		HttpUtils http = new HttpUtils();
		// Sets a 10000 ms cache expiry on this HttpUtils instance before the upload; the result
		// goes to CarUploadCallback.
		http.configCurrentHttpCacheExpiry(10000L);
		http.send(HttpMethod.POST, url, params, new CarUploadCallback(this));
	}

	private void handlePickedImage() {
		// Copies ImagePicker.croppedPath2 into the path field for the slot named by
		// currentImageKey and shows that slot's preview.
		try {
			ImageView temp = null;
			// If currentImageKey matches no slot, temp stays null, no preview is drawn, and the
			// cropped path is still cleared below.
			if (travelLicImgAKey.equals(currentImageKey)) {
				travelLicImgAPath = ImagePicker.croppedPath2;
				travelLicImgAView.setVisibility(View.VISIBLE);
				temp = travelLicImgAView;
			} else if (travelLicImgBKey.equals(currentImageKey)) {
				travelLicImgBPath = ImagePicker.croppedPath2;
				travelLicImgBView.setVisibility(View.VISIBLE);
				temp = travelLicImgBView;
			} else if (carSurfaceImgAKey.equals(currentImageKey)) {
				carSurfaceImgAPath = ImagePicker.croppedPath2;
				carSurfaceImgAView.setVisibility(View.VISIBLE);
				temp = carSurfaceImgAView;
			} else if (carSurfaceImgBKey.equals(currentImageKey)) {
				carSurfaceImgBPath = ImagePicker.croppedPath2;
				carSurfaceImgBView.setVisibility(View.VISIBLE);
				temp = carSurfaceImgBView;
			} else if (carSurfaceImgCKey.equals(currentImageKey)) {
				carSurfaceImgCPath = ImagePicker.croppedPath2;
				carSurfaceImgCView.setVisibility(View.VISIBLE);
				temp = carSurfaceImgCView;
			} else if (carSurfaceImgDKey.equals(currentImageKey)) {
				carSurfaceImgDPath = ImagePicker.croppedPath2;
				carSurfaceImgDView.setVisibility(View.VISIBLE);
				temp = carSurfaceImgDView;
			}
			if (temp != null) {
				// The path field is already set before decoding, so if decodeCropped throws
				// FileNotFoundException the slot keeps its path but shows no new image.
				temp.setImageBitmap(ImagePicker.decodeCropped(this));
			}
			// Clearing the static path keeps a later pick from reusing this file.
			ImagePicker.croppedPath2 = null;
		} catch (FileNotFoundException e) {
			ImagePicker.croppedPath2 = null;
			e.printStackTrace();
		}
	}

	@OnClick({ R.id.btnLeft, R.id.btnSave, R.id.llTravelLicImgA, R.id.llTravelLicImgB, R.id.tvStartAddress,
			R.id.tvEndAddress, R.id.llCarNumberHead, R.id.llCarType, R.id.llCarFrom, R.id.llDriver,
			R.id.llCarSurfaceImgA, R.id.llCarSurfaceImgB, R.id.llCarSurfaceImgC, R.id.llCarSurfaceImgD,
			R.id.cbOpenLocation })
	public void onClick(View v) {
		// The chooser codes 10014 (plate prefix), 10016 (vehicle source) and 1001 (vehicle type)
		// are both the chooseType and the request code, and they match the cases in
		// onActivityResult.
		switch (v.getId()) {
		case R.id.btnSave:
			submitCar();
			break;
		case R.id.llCarNumberHead:
			openConditionChooser(10014);
			break;
		case R.id.llCarFrom:
			openConditionChooser(10016);
			break;
		case R.id.llCarType:
			openConditionChooser(1001);
			break;
		case R.id.tvStartAddress:
			openAreaChooser(false, startAreaRequestCode);
			break;
		case R.id.tvEndAddress:
			openAreaChooser(false, endAreaRequestCode);
			break;
		case R.id.cbOpenLocation: {
			// This local shadows the locationMobile field; it is used only for the warning shown
			// when location is turned on.
			String locationMobile = "";
			// Turning location on always succeeds; an empty or invalid number only shows a toast
			// and moves focus to the number field.
			if (locationEnabled) {
				locationEnabled = false;
				openLocationButton.setImageDrawable(getResources().getDrawable(R.drawable.img_setting_location_close));
			} else {
				locationEnabled = true;
				openLocationButton.setImageDrawable(getResources().getDrawable(R.drawable.img_setting_location_open));
				locationMobile = locationMobileView.getText().toString().trim();
				if (TextUtils.isEmpty(locationMobile)) {
					Toast.makeText(context, "开启定位，定位手机号码不能为空!", Toast.LENGTH_SHORT).show();
				} else {
					if (!CommonUtils.isMobileNumber(locationMobile)) {
						Toast.makeText(context, "手机号码输入有误!", Toast.LENGTH_SHORT).show();
					}
				}
				locationMobileView.requestFocus();
			}
		}
			break;
		case R.id.llDriver:
			// While the driver list is empty, tapping the driver row does nothing.
			if (!driverNameList.isEmpty()) {
				DebugLog.debug("司机姓名：" + driverNameList.toString());
				showDriverPicker();
			}
			break;
		case R.id.llTravelLicImgA:
			// The popup opens before the key is set; this still works because the pick result only
			// arrives later in onActivityResult.
			showPhotoPopup();
			currentImageKey = travelLicImgAKey;
			break;
		case R.id.llTravelLicImgB:
			showPhotoPopup();
			currentImageKey = travelLicImgBKey;
			break;
		case R.id.llCarSurfaceImgA:
			showPhotoPopup();
			currentImageKey = carSurfaceImgAKey;
			break;
		case R.id.llCarSurfaceImgB:
			showPhotoPopup();
			currentImageKey = carSurfaceImgBKey;
			break;
		case R.id.llCarSurfaceImgC:
			showPhotoPopup();
			currentImageKey = carSurfaceImgCKey;
			break;
		case R.id.llCarSurfaceImgD:
			showPhotoPopup();
			currentImageKey = carSurfaceImgDKey;
			break;
		case R.id.btnLeft:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because ViewUtils.inject looks up the views in
		// it.
		setContentView(R.layout.activity_add_edit_car);
		initView();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 记录当前选择的照片类型
		ImagePicker.outputDir = currentImageKey;
		
		switch (requestCode) {
		case 10014: // 车牌所属地
			if ((data != null) && (data.getBooleanExtra("isChosen", false))) {
				String prefix = data.getStringExtra("chosenItem");
				carNumberHeadView.setText(prefix);
			}
			break;
		case 10016: // 车辆来源
			if ((data != null) && (data.getBooleanExtra("isChosen", false))) {
				String carFrom = data.getStringExtra("chosenItem");
				carFromView.setText(carFrom);
			}
			break;
		case startAreaRequestCode: { // 起始地
			if ((data != null) && (data.getBooleanExtra("isChosen", false))) {
				String province = data.getStringExtra("provinceName");
				// The all-area choice clears the province, so the address is just the city;
				// otherwise province "P" and city "C" give "PC".
				if (province.equals(getString(R.string.all_area))) {
					province = "";
				} else {
					province = data.getStringExtra("provinceName");
				}
				String city = data.getStringExtra("cityName");
				String address = province + city;
				startAddressView.setText(address);
			}
			break;
		}
		case endAreaRequestCode: {// 目的地
			if ((data != null) && (data.getBooleanExtra("isChosen", false))) {
				String province = data.getStringExtra("provinceName");
				if (province.equals(getString(R.string.all_area))) {
					province = "";
				} else {
					province = data.getStringExtra("provinceName");
				}
				String city = data.getStringExtra("cityName");
				String address = province + city;
				endAddressView.setText(address);
			}
			break;
		}
		case 1001: {// 车辆类型
			if ((data != null) && (data.getBooleanExtra("isChosen", false))) {
				String category = data.getStringExtra("chosenItem");
				carTypeView.setText(category);
			}
			break;
		}
		case 0: {
			// Request 0 reads the path already held in ImagePicker.croppedPath and does nothing if
			// the result was cancelled.
			if (ImagePicker.croppedPath != null && resultCode!=RESULT_CANCELED) {
				ImagePicker.processPickedUri(this, ImagePicker.croppedPath);
				//裁剪后文件路径存储在croppedPath2
				handlePickedImage();
			}
			break;
		}
		case 1:
			// Request 1 uses the Uri returned in the result Intent.
			if (data != null && data.getData() != null) {
				ImagePicker.processPickedUri(this, data.getData());
				handlePickedImage();
			}
			break;
		default:
			break;
		}
	}

	public void openConditionChooser(int chooseType) {
		Intent intent = new Intent();
		intent.putExtra("chooseType", chooseType);
		// The driver names are added only when there are some, so the chooser gets no "driverName"
		// extra while the list is empty.
		if ((driverNameArray != null) && (driverNameArray.length != 0)) {
			intent.putExtra("driverName", driverNameArray);
		}
		intent.setClass(this, ChooseConditionActivity.class);
		startActivityForResult(intent, chooseType);
	}

	public void addTextWatcher(EditText et) {
		et.addTextChangedListener(new DecimalTextWatcher(this, et));
	}

	/**
	 * Shows a server photo from a local copy under the app's external pictures directory; without
	 * a local copy it downloads to that path and CarImageCallback handles the result.
	 */
	protected void loadRemoteImage(String filename, ImageView imageView) {
		if (!TextUtils.isEmpty(filename)) {
			String path = getString(R.string.server_url) + "upload/" + filename;
			String localPath = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/" + filename; // 用做显示的原始照片路径
			File file = new File(localPath);
			if (file.exists()) {
				Bitmap bmp = BitmapFactory.decodeFile(localPath);
				// A file that exists but cannot be decoded leaves the view unchanged.
				if (bmp != null) {
					imageView.setVisibility(View.VISIBLE);
					imageView.setImageBitmap(bmp);
				}
			} else {
				HttpUtils httphu = new HttpUtils();
				httphu.download(path, localPath, true, // 如果目标文件存在，
														// 接着未完成的部分继续下载。服务器不支持RANGE时将从新下载。
						true, // 如果从请求返回信息中获取到文件名，新的文件名和默认文件名不同时是否切换为新文件名
						new CarImageCallback(this, localPath, imageView));
			}
		}
	}

	/**
	 * The request code decides whether the result fills the start or the end address.
	 */
	public void openAreaChooser(boolean isRelease, int requestCode) {
		Intent intent = new Intent();
		intent.putExtra("isRelease", isRelease);
		intent.setClass(this, ChooseAreaActivity.class);
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//清除缓存照片
		ImagePicker.deleteFilesContaining(travelLicImgAKey, travelLicImgAPath);
		ImagePicker.deleteFilesContaining(travelLicImgBKey, travelLicImgBPath);
		ImagePicker.deleteFilesContaining(carSurfaceImgAKey, carSurfaceImgAPath);
		ImagePicker.deleteFilesContaining(carSurfaceImgBKey, carSurfaceImgBPath);
		ImagePicker.deleteFilesContaining(carSurfaceImgCKey, carSurfaceImgCPath);
		ImagePicker.deleteFilesContaining(carSurfaceImgDKey, carSurfaceImgDPath);
		ImagePicker.croppedPath2 = null;
	}
}
