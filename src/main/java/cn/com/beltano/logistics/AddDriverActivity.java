/*
 * Collects a new driver's name, ID card number, phone and five photos (head, front and back of the
 * ID card and of the driving licence), validates them, uploads the photos and posts the driver
 * record to the server. Tapping a photo box shows the chooser popup and records currentImgKey.
 * onActivityResult passes the camera, gallery or crop result to ImagePicker, and applyPickedImage
 * copies ImagePicker.croppedPath2 into the path field for that key. Save disables the button and
 * runs validateForm, which on success shows the progress dialog and calls uploadImages. saveDriver
 * sends the fields that validateForm filled, and onDestroy deletes the cached photo files.
 */
package cn.com.beltano.logistics;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.beltano.entity.DataManager;
import cn.com.beltano.util.CommonUtils;
import cn.com.beltano.util.ImageChoosePopup;
import cn.com.beltano.util.ImagePicker;
import cn.com.beltano.views.CustomProgressDialog;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 司机信息
 * 
 */

@SuppressLint("NewApi")
public class AddDriverActivity extends Activity {
	/**
	 * Built once in initViews and only shown when validateForm reaches the upload step.
	 */
	CustomProgressDialog progressDialog;
	@ViewInject(R.id.tvTitle)
	private TextView titleView;
	@ViewInject(R.id.etDriverName)
	private EditText driverNameEdit;
	@ViewInject(R.id.etIDCardNum)
	private EditText idCardNumEdit;
	@ViewInject(R.id.etPhoneNumber)
	private EditText phoneEdit;
	 @ViewInject(R.id.ivHeadImg)
	private ImageView headImgView;
	 @ViewInject(R.id.ivIDCardImgA)
	private ImageView idCardImgAView;
	 @ViewInject(R.id.ivIDCardImgB)
	private ImageView idCardImgBView;
	 @ViewInject(R.id.ivDriverLicImgA)
	private ImageView driverLicImgAView;
	 @ViewInject(R.id.ivDriverLicImgB)
	 private ImageView driverLicImgBView;
	private ImageChoosePopup photoPopup;
	@ViewInject(R.id.btnSave)
	Button saveButton;

	/**
	 * Holds the logged-in user's phone and password, which validateForm copies into loginPhone and
	 * loginPassword for saveDriver.
	 */
	private SharedPreferences userPrefs;

	private String loginPhone;
	private String loginPassword;
	private String driverName;
	private String idCardNum;
	private String driverPhone;
	private String headImgPath;
	private String idCardImgAPath;
	private String idCardImgBPath;
	private String driverLicImgAPath;
	private String driverLicImgBPath;

	String cachedHeadImgPath;
	String cachedIdCardImgAPath, cachedIdCardImgBPath;
	String cachedDriverLicImgAPath, cachedDriverLicImgBPath;

	/**
	 * Set by onClick before the picker returns; onActivityResult and applyPickedImage read it to
	 * decide which path field and view receive the picked image.
	 */
	private String currentImgKey;
	// 司机头像
	private final String headImgKey = "DriverHeadImage";
	// 司机身份证正面、反面照片
	private final String idCardImgAKey = "IDCardImageA";
	private final String idCardImgBKey = "IDCardImageB";
	// 驾驶证正面、反面
	private final String driverLicImgAKey = "DriverLicImageA";
	private final String driverLicImgBKey = "DriverLicImageB";
	// 所需上传图片集合
	private List<String> pendingUploads = new ArrayList<String>();
	/**
	 * Refers to this activity; used for toasts and the progress dialog.
	 */
	Context context = this;

	/**
	 * 视图相关:找出各控件对象并设置某些资源对象的布局层
	 */
	private void initViews() {
		ViewUtils.inject(this);
		titleView.setText(R.string.add_driver);

		// The software layer type is only set on API level 14 and above; older devices skip this
		// block.
		if (android.os.Build.VERSION.SDK_INT >= 14) {
			headImgView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			idCardImgAView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			idCardImgBView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			driverLicImgAView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			driverLicImgBView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		userPrefs = getSharedPreferences(DataManager.PREFERENCE_USER_INFO, Context.MODE_PRIVATE);

		// The dialog is created here but not shown; validateForm shows it just before uploading.
		progressDialog = new CommonUtils(context).showProgressDialog(context,
				"上传图片中，请耐心等待...");
	}

	/**
	 * 弹出照相片窗口
	 */
	private void showPhotoPopup() {
		photoPopup = new ImageChoosePopup(this);
		photoPopup.setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		photoPopup.showAtLocation((View) findViewById(R.id.llDrivers), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
				0, 0);
	}

	/**
	 * 表单校验
	 * 
	 * 主要校验项：司机姓名有效性、身份证号码有效性、手机号码有效性；
	 * 
	 * 次要校验项：司机头像照片、驾驶证照片、身份证正反面照片是否齐全
	 */
	private void validateForm() {

		// An empty string is used when a key is missing from the preferences.
		loginPhone = userPrefs.getString("phone", "");
		loginPassword = userPrefs.getString("password", "");

		driverName = driverNameEdit.getText().toString().trim();
		idCardNum = idCardNumEdit.getText().toString().trim();
		driverPhone = phoneEdit.getText().toString().trim();

		// Checks run in a fixed order and stop at the first failure, re-enabling the save button
		// so the user can retry. For example, the name "张" fails the length check with only 1
		// character, while "张三" passes it and moves on to the all-Chinese check.
		if (TextUtils.isEmpty(driverName)) {
			Toast.makeText(context, "司机姓名不能为空！", Toast.LENGTH_SHORT).show();
			saveButton.setEnabled(true);
		} else if (driverName.length() < 2) {
			Toast.makeText(context, "司机姓名长度有误！", Toast.LENGTH_SHORT).show();
			saveButton.setEnabled(true);
		} else if (!CommonUtils.isAllChinese(driverName)) {
			Toast.makeText(context, "司机姓名只能为汉字！", Toast.LENGTH_SHORT).show();
			saveButton.setEnabled(true);
		} else if (TextUtils.isEmpty(idCardNum)) {
			Toast.makeText(context, "身份证号码不能为空！", Toast.LENGTH_SHORT).show();
			saveButton.setEnabled(true);
		} else if (!CommonUtils.isIdCard(idCardNum)) {
			Toast.makeText(context, "身份证号码输入有误！", Toast.LENGTH_SHORT).show();
			saveButton.setEnabled(true);
		} else if (TextUtils.isEmpty(driverPhone)) {
			Toast.makeText(context, "手机号码不能为空！", Toast.LENGTH_SHORT).show();
			saveButton.setEnabled(true);
		} else if (!CommonUtils.isMobileNumber(driverPhone)) {
			Toast.makeText(context, "手机号码输入有误！", Toast.LENGTH_SHORT).show();
			saveButton.setEnabled(true);
		} else if (TextUtils.isEmpty(headImgPath)) {
			Toast.makeText(context, "请选择司机头像", Toast.LENGTH_SHORT).show();
			saveButton.setEnabled(true);
		} else {
			// Each image key is appended once its photo check passes, so the keys follow the same
			// order as the checks.
			pendingUploads.add(headImgKey);
			if (TextUtils.isEmpty(idCardImgAPath)) {
				Toast.makeText(context, "请选择身份证正面图片", Toast.LENGTH_SHORT).show();
				saveButton.setEnabled(true);
			} else {
				pendingUploads.add(idCardImgAKey);
				if (TextUtils.isEmpty(idCardImgBPath)) {
					Toast.makeText(context, "请选择身份证反面图片", Toast.LENGTH_SHORT)
							.show();
					saveButton.setEnabled(true);
				} else {
					pendingUploads.add(idCardImgBKey);
					if (TextUtils.isEmpty(driverLicImgAPath)) {
						Toast.makeText(context, "请选择驾驶证正面图片",
								Toast.LENGTH_SHORT).show();
						saveButton.setEnabled(true);
					} else {
						pendingUploads.add(driverLicImgAKey);
						if (TextUtils.isEmpty(driverLicImgBPath)) {
							Toast.makeText(context, "请选择驾驶证反面图片",
									Toast.LENGTH_SHORT).show();
							saveButton.setEnabled(true);
						} else {
							pendingUploads.add(driverLicImgBKey);
							
							/* 如果表单信息齐全 */
							// 无上传图片，直接保存信息
							if (pendingUploads.isEmpty()) {
								saveDriver("", ";", ";");
							}
							// 上传图片后再保存信息
							else {
								// Keeps the dialog open while uploading even if the user touches
								// outside it.
								progressDialog.setCanceledOnTouchOutside(false);
								progressDialog.show();
								uploadImages();
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 上传图片
	 */
	private void uploadImages() {
		// With all five paths empty, no request is sent and only the save button is re-enabled.
		if (TextUtils.isEmpty(headImgPath) && TextUtils.isEmpty(idCardImgAPath)
				&& TextUtils.isEmpty(idCardImgBPath)
				&& TextUtils.isEmpty(driverLicImgAPath)
				&& TextUtils.isEmpty(driverLicImgBPath)) {
			saveButton.setEnabled(true);
		} else {
			RequestParams params = new RequestParams();
		
			// A path that is set but whose file no longer exists is left out of the upload. The
			// multipart field names are the same strings as the image key constants.
			if(!TextUtils.isEmpty(headImgPath)) {
				File headImgFile = new File(headImgPath);
				if (headImgFile.exists()) {
					params.addBodyParameter("HeadImage", headImgFile);
				}
			}
			if(!TextUtils.isEmpty(idCardImgAPath)) {
			File idCardImgAFile = new File(idCardImgAPath);
			if (idCardImgAFile.exists()) {
				params.addBodyParameter("IDCardImageA", idCardImgAFile);
			}
			}
			if(!TextUtils.isEmpty(idCardImgBPath)) {
			File idCardImgBFile = new File(idCardImgBPath);
			if (idCardImgBFile.exists()) {
				params.addBodyParameter("IDCardImageB", idCardImgBFile);
			}
			}
			if(!TextUtils.isEmpty(driverLicImgAPath)) {
			File driverLicImgAFile = new File(driverLicImgAPath);
			if (driverLicImgAFile.exists()) {
				params.addBodyParameter("DriverLicImageA", driverLicImgAFile);
			}
			}
			if(!TextUtils.isEmpty(driverLicImgBPath)) {
			File driverLicImgBFile = new File(driverLicImgBPath);
			if (driverLicImgBFile.exists()) {
				params.addBodyParameter("DriverLicImageB", driverLicImgBFile);
			}
			}

			String url = getString(R.string.server_url) + "api/common/upload?";
			HttpUtils http = new HttpUtils();
			// Sets the HTTP cache expiry to 10 * 1000 = 10000 ms for this request.
			http.configCurrentHttpCacheExpiry(10 * 1000);
			// The upload response is handled by DriverImageUploadCallback, which receives this
			// activity.
			http.send(HttpMethod.POST, url, params,
					new DriverImageUploadCallback(this));
		}
	}

	/**
	 * 应用选择的图片
	 */
	private void applyPickedImage() {
		// Only the branch matching currentImgKey updates a path and view. If no key matches,
		// nothing is shown, but croppedPath2 is still cleared below.
		if (headImgKey.equals(currentImgKey)) { // 司机头像
			headImgPath = ImagePicker.croppedPath2;
			headImgView.setVisibility(View.VISIBLE);
			headImgView.setImageBitmap(BitmapFactory.decodeFile(headImgPath));
		} else if (idCardImgAKey.equals(currentImgKey)) { // 身份证正面照片
			idCardImgAPath = ImagePicker.croppedPath2;
			idCardImgAView.setVisibility(View.VISIBLE);
			idCardImgAView.setImageBitmap(BitmapFactory
					.decodeFile(idCardImgAPath));
		} else if (idCardImgBKey.equals(currentImgKey)) { // 身份证反面照片
			idCardImgBPath = ImagePicker.croppedPath2;
			idCardImgBView.setVisibility(View.VISIBLE);
			idCardImgBView.setImageBitmap(BitmapFactory
					.decodeFile(idCardImgBPath));
		} else if (driverLicImgAKey.equals(currentImgKey)) { // 驾驶证正面照片
			driverLicImgAPath = ImagePicker.croppedPath2;
			driverLicImgAView.setVisibility(View.VISIBLE);
			driverLicImgAView.setImageBitmap(BitmapFactory
					.decodeFile(driverLicImgAPath));
		} else if (driverLicImgBKey.equals(currentImgKey)) { // 驾驶证反面照片
			driverLicImgBPath = ImagePicker.croppedPath2;
			driverLicImgBView.setVisibility(View.VISIBLE);
			driverLicImgBView.setImageBitmap(BitmapFactory
					.decodeFile(driverLicImgBPath));
		}
		// 防止重复使用此缓存路径
		ImagePicker.croppedPath2 = null;
	}

	/**
	 * 保存司机信息
	 */
	public void saveDriver(String headImg, String IDCardImg, String driverLicImg) {
		// Relies on loginPhone, loginPassword, driverName, idCardNum and driverPhone having been
		// set by validateForm, so that method must run first.
		RequestParams params = new RequestParams();
		params.addBodyParameter("USERNAME", loginPhone);
		params.addBodyParameter("PASSWORD", loginPassword);
		params.addBodyParameter("DRIVERNAME", driverName);
		params.addBodyParameter("IDCARDNUM", idCardNum);
		params.addBodyParameter("DRIVERMOBILE", driverPhone);
		params.addBodyParameter("DRIVERHEADIMG", headImg);
		params.addBodyParameter("DRIVERLICIMG", driverLicImg);
		params.addBodyParameter("IDCARDIMG", IDCardImg);

		String url = getString(R.string.server_url)
				+ "api/wlpt/driver/saveDriver?";
		HttpUtils http = new HttpUtils();
		// The callback gets both the activity and the request parameters.
		http.send(HttpMethod.POST, url, params, new AddDriverSaveCallback(this,params));
	}

	/**
	 * 选择或拍照后返回图片路径
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picker's output directory is set to the current key; the same key strings are later
		// passed to deleteFilesContaining in onDestroy.
		ImagePicker.outputDir = currentImgKey;
		switch (requestCode) {
		case 0: // 照相返回
			// A resultCode of 0 is Activity.RESULT_CANCELED, so a cancelled camera shot is
			// ignored.
			if (null != ImagePicker.croppedPath && 0 != resultCode) {
				if (headImgKey.equals(currentImgKey)) {
					// Cropping is switched on only for the head photo; for the other photos the
					// flag is left as it was.
					ImagePicker.cropEnabled = true;
					ImagePicker.processPickedUri(this, ImagePicker.croppedPath);
				} else {
					ImagePicker.processPickedUri(this, ImagePicker.croppedPath);
				}
				applyPickedImage();
			}
			break;
		case 1: // 图库选择图片返回
			if (null != data && null != data.getData()) {
				if (headImgKey.equals(currentImgKey)) {
					ImagePicker.cropEnabled = true;
					ImagePicker.processPickedUri(this, data.getData());
				} else {
					ImagePicker.processPickedUri(this, data.getData());
				}
				applyPickedImage();
			}
			break;
		case 4: // 从去裁剪界面返回
			// If the crop returned no result, the cached path is dropped so that a later
			// applyPickedImage cannot reuse it.
			if (null != ImagePicker.resultUri && null != data) {
				applyPickedImage();
			} else {
				ImagePicker.croppedPath2 = null; // 清空缓存路径
			}
			break;
		}
	}

	/**
	 * 按钮监听
	 */
	@OnClick({ R.id.llHeadImg, R.id.llIDCardImgA, R.id.llIDCardImgB,
			R.id.llDriverLicImgA, R.id.llDriverLicImgB, R.id.btnSave,
			R.id.btnLeft })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llHeadImg: // 头像选择框
			showPhotoPopup();
			// The popup is only displayed at this point, and the user's pick arrives later in
			// onActivityResult, so setting the key after showing the popup is still in time.
			currentImgKey = headImgKey; // 待传图片为司机头像
			break;
		case R.id.llIDCardImgA: // 身份证正面照片选择框
			showPhotoPopup();
			currentImgKey = idCardImgAKey; // 待传图片为身份证正面
			break;
		case R.id.llIDCardImgB: // 身份证反面照片选择框
			showPhotoPopup();
			currentImgKey = idCardImgBKey; // 待传图片为身份证反面
			break;
		case R.id.llDriverLicImgA: // 驾驶证正面照片选择框
			showPhotoPopup();
			currentImgKey = driverLicImgAKey; // 待传图片为驾驶证正面
			break;
		case R.id.llDriverLicImgB: // 驾驶证反面照片选择框
			showPhotoPopup();
			currentImgKey = driverLicImgBKey; // 待传图片为驾驶证反面
			break;
		case R.id.btnSave: // 保存
			// Disabled to block repeated taps; each failing branch in validateForm and the
			// all-empty case in uploadImages turn it back on.
			saveButton.setEnabled(false);
			validateForm();
			break;
		case R.id.btnLeft: // 返回
			this.finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_driver);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 删除图片缓存
		ImagePicker.deleteFilesContaining(headImgKey, headImgPath);
		ImagePicker.deleteFilesContaining(idCardImgAKey, idCardImgAPath);
		ImagePicker.deleteFilesContaining(idCardImgBKey, idCardImgBPath);
		ImagePicker.deleteFilesContaining(driverLicImgAKey, driverLicImgAPath);
		ImagePicker.deleteFilesContaining(driverLicImgBKey, driverLicImgBPath);
		ImagePicker.croppedPath2 = null;
	}
}
