/*
 * Shows and submits the user's verification form, choosing the enterprise or the personal layout
 * by comparing the stored role id with one fixed value. initView reads role and status from the
 * user-info preferences and locks the form when status is "1" or "2". It then fills the fields
 * from cached values via fillUserInfo and, unless status equals "0", asks the server for the
 * stored verification data. Submitting validates the fields. If a new image was cropped into the
 * static ImagePicker.croppedPath2, uploadImage sends it first; otherwise submitAuth posts at once
 * with the known image path. Each network result goes to a separate callback class that receives
 * this activity.
 */
package cn.com.beltano.logistics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.beltano.entity.DataManager;
import cn.com.beltano.util.CommonUtils;
import cn.com.beltano.util.DebugLog;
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
import java.io.FileNotFoundException;

/**
 * User authenticates either as a personal or as an enterprise user,
 * depending on role_id.
 */
public class AuthActivity extends Activity {
	
	/**
	 * Alias for this activity, used wherever a Context is needed, such as toasts and the progress
	 * dialog.
	 */
	Context context = this;
	@ViewInject(R.id.tvTitle) private TextView tvTitle;

	@ViewInject(R.id.llPersonalAuth) private LinearLayout llPersonalAuth;
	@ViewInject(R.id.etRealName) private EditText etRealName;
	@ViewInject(R.id.etPhoneNumber) private EditText etPhoneNumber;
	@ViewInject(R.id.etIDCardNum) private EditText etIdCardNum;
	@ViewInject(R.id.llChooseIDCard) private LinearLayout llChooseIdCard;

	@ViewInject(R.id.llEnterpriseAuth) private LinearLayout llEnterpriseAuth;
	@ViewInject(R.id.etCompanyName) private EditText etCompanyName;
	@ViewInject(R.id.etCompanyAddress) private EditText etCompanyAddress;
	@ViewInject(R.id.etContactPerson) private EditText etContactPerson;
	@ViewInject(R.id.etContactNumber) private EditText etContactNumber;
	@ViewInject(R.id.etBusinessLicenceNum) private EditText etBusinessLicenceNum;
	@ViewInject(R.id.llChooseBusinessLic) private LinearLayout llChooseBusinessLic;
	
	@ViewInject(R.id.llPostAuth) private LinearLayout llPostAuth;
	/**
	 * Single preview shared by both roles; it stays hidden until fillUserInfo or showSelectedImage
	 * sets a bitmap.
	 */
	@ViewInject(R.id.ivAuthImageShow) ImageView ivAuthImageShow;
	@ViewInject(R.id.cbAgreeAgreement) private CheckBox cbAgreeAgreement;
	
	@ViewInject(R.id.llAuthSimple) private LinearLayout llAuthSimple;
	@ViewInject(R.id.llPersonalAuthSimple) private LinearLayout llPersonalAuthSimple;
	@ViewInject(R.id.llEnterpriseAuthSimple) private LinearLayout llEnterpriseAuthSimple;

	private SharedPreferences preferences;
	private String userId;
	private String companyId;
	/**
	 * Enterprise values are copied from the edit texts in validateAndSubmit and posted by
	 * submitAuth; they are never read from preferences.
	 */
	String companyName, companyAddress, legalPerson, headerMobile, businessLicenceNum;
	private String phone, password;
	String roleId, name, identityCardNum;
	/**
	 * Server-relative name of the already uploaded certificate image: the ID card for personal
	 * users, the business licence for enterprise users, or empty when there is none. The same name
	 * is used after upload/ on the server and as the local file name under the app's Pictures dir.
	 */
	private String idCardImagePath;
	
	private ImageChoosePopup chooserPopup;
	/**
	 * Verification status from preferences. "1" and "2" make the form read-only and "0" skips the
	 * server load; null is treated like any other value, so the form stays editable and the data
	 * is loaded.
	 */
	private String status = null;
	
	CustomProgressDialog progressDialog = null;

	private void initView() {
		ViewUtils.inject(this);
		// The dialog is built once here but only shown when a submission starts.
		progressDialog = new CommonUtils(context).showProgressDialog(context, "提交认证中...");
		preferences = getSharedPreferences(DataManager.PREFERENCE_USER_INFO, Context.MODE_PRIVATE);
		roleId = preferences.getString("role_id", null);
		status = preferences.getString("status", null);
		
		// A missing status (null) also takes this editable branch.
		if (!"1".equals(status) && !"2".equals(status)) {  // 审核中或审核通过,则不可修改
			
			// The same fixed role id is compared in fillUserInfo, validateAndSubmit and
			// submitAuth, so all four checks must agree.
			if("4e42ec1f537f4644a3bfc820eddeb5f5".equals(roleId)){// 检查是否为企业用户，则只显示企业用户认证表单，否则显示个人用户认证表单
				llPersonalAuthSimple.setVisibility(View.GONE);
				llAuthSimple.setVisibility(View.VISIBLE);
				llEnterpriseAuthSimple.setVisibility(View.VISIBLE);
			}else{
				llPersonalAuthSimple.setVisibility(View.VISIBLE);
				llAuthSimple.setVisibility(View.VISIBLE);
				llEnterpriseAuthSimple.setVisibility(View.GONE);
			}
		}else {  // 审批中，不可编辑
			// Personal and enterprise inputs are both disabled whatever the role, because
			// fillUserInfo decides afterwards which of the two forms is visible.
			llPostAuth.setVisibility(View.GONE);
			llAuthSimple.setVisibility(View.GONE);
			// 使表格不可编辑
			etRealName.setEnabled(false);
			etPhoneNumber.setEnabled(false);
			etIdCardNum.setEnabled(false);
			llChooseIdCard.setClickable(false);

			etCompanyName.setEnabled(false);
			etCompanyAddress.setEnabled(false);
			etContactPerson.setEnabled(false);
			etContactNumber.setEnabled(false);
			etBusinessLicenceNum.setEnabled(false);
			llChooseBusinessLic.setClickable(false);
			
		}	
		
		// Must run before loadAuthInfo, because it sets userId, phone and password, which that
		// request sends.
		fillUserInfo();
		// 根据是否审核通过，决定是否从服务器获取认证信息, 非未认证时，则需要加载用户信息
		if (!"0".equals(status)) {
			loadAuthInfo();
		}		
	}
	
	/**
	 * 下载认证图片
	 * @param idCardImagePath
	 */
	private void downloadIdCardImage(String idCardImagePath) {
		// The file is saved under the same relative name that fillUserInfo looks for locally, so a
		// later visit can show the cached copy instead of downloading again.
		if (!TextUtils.isEmpty(idCardImagePath)) {
			// 从服务器下载用户上传的证件照片到本地存储
			String url = getString(R.string.server_url) + "upload/" + idCardImagePath;
			String target = getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/" + idCardImagePath;
			HttpUtils http = new HttpUtils();
			// The callback is given the local target path along with this activity.
			http.download(url, target, true, true, new AuthImageCallback(AuthActivity.this, target));
		}
	}
	
	// 提交执行部分，参数都已经校验通过
	final void submitAuth(String idCardImagePath, boolean isUploadedBeforeSubmit) {	

		RequestParams params = new RequestParams();
		// Credentials and user id go with both kinds of request; all three were loaded by
		// fillUserInfo.
		params.addBodyParameter("USERNAME", phone);//用户名
		params.addBodyParameter("PASSWORD", password);
		params.addBodyParameter("USER_ID", userId);	
		
		String url;
		// 判断是企业还是个人用户认证
		if ("4e42ec1f537f4644a3bfc820eddeb5f5".equals(roleId)) {
			params.addBodyParameter("COMPANYID", companyId);
			params.addBodyParameter("COMPANYNAME", companyName);
			params.addBodyParameter("COMPANYADDRESS", companyAddress);
			params.addBodyParameter("LEGALPERSON", legalPerson);
			params.addBodyParameter("HEADERMOBILE", headerMobile);
			params.addBodyParameter("BUSINESSLICENCENUM", businessLicenceNum);
			params.addBodyParameter("BUSINESSLICENCENUMIMG", idCardImagePath);
			url = getString(R.string.server_url) + "api/wlpt/user/companyAuthen?";
			DebugLog.debug(url);
		} else {
			params.addBodyParameter("NAME", name);
			params.addBodyParameter("PHONE", phone);
			params.addBodyParameter("IDENTITYCARD", identityCardNum);
			params.addBodyParameter("SLOCALPHOTO", idCardImagePath);
			url = getString(R.string.server_url) + "api/wlpt/user/personalAuthen?";
		}
		
		HttpUtils http = new HttpUtils();
		// The image path that was sent is also handed to the callback.
		http.send(HttpMethod.POST, url, params, 
				new AuthSubmitCallback2(AuthActivity.this, idCardImagePath));	
	}
	
	/**
	 * 将用户信息显示在认证表格中
	 */
	final void fillUserInfo() {
		// 获取必要的用户信息用于提交认证
		userId = preferences.getString("user_id", "");
		// Phone and user id default to empty while password defaults to null; validateAndSubmit
		// rejects an empty or null password either way.
		phone = preferences.getString("phone", "");
		password = preferences.getString("password", null);
		String title;
		
		// 判断是否为企业用户，是则为填写企业用户认证表单，否则填写个人用户认证表单
		if ("4e42ec1f537f4644a3bfc820eddeb5f5".equals(roleId)) {
			title = getString(R.string.enterprise_auth);
			llEnterpriseAuth.setVisibility(View.VISIBLE);
			llPersonalAuth.setVisibility(View.GONE);	
			llPersonalAuthSimple.setVisibility(View.GONE);	
			
			// companyId has no field on screen; if it is missing from preferences, enterprise
			// submission is blocked in validateAndSubmit.
			companyId = preferences.getString("company_id", null);
			etCompanyName.setText(preferences.getString("company_name", ""));
			etCompanyAddress.setText(preferences.getString("company_address", ""));
			etContactPerson.setText(preferences.getString("legal_person", ""));
			etContactNumber.setText(preferences.getString("header_mobile", ""));
			etBusinessLicenceNum.setText(preferences.getString("business_licence_num", ""));
			// The business licence image reuses idCardImagePath, so one preview and one upload
			// flow serve both roles.
			idCardImagePath = preferences.getString("business_licence_img", "");
		} else {
			title = getString(R.string.personal_auth);	
			llEnterpriseAuth.setVisibility(View.GONE);
			llPersonalAuth.setVisibility(View.VISIBLE);
			
			name = preferences.getString("name", "");
			identityCardNum = preferences.getString("idcard_num", "");
			idCardImagePath = preferences.getString("idcard_img", "");
			etRealName.setText(name);
			etPhoneNumber.setText(phone);
			etIdCardNum.setText(identityCardNum);
		}				
		tvTitle.setText(title);	

		// 显示已有的证件照片
		if (!TextUtils.isEmpty(idCardImagePath)) {
			// Prefers the cached copy. If the file exists but cannot be decoded, the preview is
			// left as it was and nothing is downloaded.
			String imagePath = getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/" + idCardImagePath;
			File localFile = new File(imagePath);
			if (localFile.exists()) {
				Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
				if (bitmap != null) {
					ivAuthImageShow.setVisibility(View.VISIBLE);
					ivAuthImageShow.setImageBitmap(bitmap);
				}
			} else {
				downloadIdCardImage(idCardImagePath);
			}				
		}
	}

	
	/**
	 * 校验表单后提交：
	 * 个人用户校验密码，姓名，手机号，身份证号和图片；
	 * 企业用户校验手机号，密码，公司ID，公司名称，公司地址，联系人，联系电话和营业执照图片；
	 * 有新图片时先上传图片，再提交认证信息
	 */
	private void validateAndSubmit() {
		// Checks stop at the first failure with one toast, so their order sets which message
		// appears. For example, an empty contact name reports "empty" before the Chinese-only
		// check runs.
		if ("4e42ec1f537f4644a3bfc820eddeb5f5".equals(roleId)) {  // enterprise user authorization
			companyName = etCompanyName.getText().toString().trim();
			companyAddress = etCompanyAddress.getText().toString().trim();
			legalPerson = etContactPerson.getText().toString().trim();
			headerMobile = etContactNumber.getText().toString().trim();
			businessLicenceNum = etBusinessLicenceNum.getText().toString().trim();

			// Phone and password come from preferences, not the form, so these fail only when the
			// stored login data is missing.
			if (TextUtils.isEmpty(phone)) {
				Toast.makeText(context, "手机号码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			
			if (TextUtils.isEmpty(password)) {
				Toast.makeText(context, "账户密码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			
			if (TextUtils.isEmpty(companyId)) {
				Toast.makeText(context, "公司名称ID不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			
			if (TextUtils.isEmpty(companyName)) {
				Toast.makeText(context, "公司名称不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			
			if (TextUtils.isEmpty(companyAddress)) {
				Toast.makeText(context, "公司地址不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			
			if (TextUtils.isEmpty(legalPerson)) {
				Toast.makeText(context, "公司联系人不能为空", Toast.LENGTH_SHORT).show();
				return;
			} else if (!CommonUtils.isAllChinese(legalPerson)) {
				Toast.makeText(context, "公司联系人只能是汉字", Toast.LENGTH_SHORT).show();
				return;
			}
			
			if (TextUtils.isEmpty(headerMobile)) {
				Toast.makeText(context, "公司联系电话不能为空", Toast.LENGTH_SHORT).show();
				return;
			} else if (!CommonUtils.isMobileNumber(headerMobile)) {
				Toast.makeText(context, "输入正确的联系电话", Toast.LENGTH_SHORT).show();
				return;
			}
			// 营业执照非法(不存在)
			if (TextUtils.isEmpty(idCardImagePath) && TextUtils.isEmpty(ImagePicker.croppedPath2)) {
				Toast.makeText(context, "选择营业执照照片", Toast.LENGTH_SHORT).show();
				return;
			}
		} else {   // Personal user authorization
			// The phone sent is the stored one; edits made in etPhoneNumber are never read.
			name = etRealName.getText().toString().trim();
			identityCardNum = etIdCardNum.getText().toString().trim();
			if (TextUtils.isEmpty(password)) {
				Toast.makeText(context, "请登录后再试", Toast.LENGTH_SHORT).show();
				return;
			}
			
			if (TextUtils.isEmpty(name)) {
				Toast.makeText(context, "真实姓名不能为空！", Toast.LENGTH_SHORT).show();
				return;
			} else if (!CommonUtils.isAllChinese(name)) {
				Toast.makeText(context, "真实姓名只能为汉字！", Toast.LENGTH_SHORT).show();
				return;
			}
			
			if (TextUtils.isEmpty(phone)) {
				Toast.makeText(context, "手机号码不能为空！", Toast.LENGTH_SHORT).show();
				return;
			}
			
			if (TextUtils.isEmpty(identityCardNum)) {
				Toast.makeText(context, "身份证号码不能为空！", Toast.LENGTH_SHORT).show();
				return;
			} else if (!CommonUtils.isIdCard(identityCardNum)) {
				Toast.makeText(context, "身份证号码输入有误！", Toast.LENGTH_SHORT).show();
				return;
			}
			
			if (TextUtils.isEmpty(idCardImagePath) && TextUtils.isEmpty(ImagePicker.croppedPath2)) {
				Toast.makeText(context, "请选择图片！", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		
		// With no new crop the known path is submitted directly. Otherwise only uploadImage runs
		// here, and this method does not call submitAuth itself.
		progressDialog.show();
		if (TextUtils.isEmpty(ImagePicker.croppedPath2)) {
			submitAuth(idCardImagePath, false);
		} else {
			uploadImage(); // 先将图片提交到服务器，再提交认证信息
		}
	}
	
	// 将选择的证件照片上传到服务器
	private void uploadImage() {
		RequestParams params = new RequestParams();
		
		// If the cropped file no longer exists, no request is made.
		File photo = new File(ImagePicker.croppedPath2);
		if (photo.exists()) {
			// Filedata is the multipart field name under which the upload endpoint receives the
			// file.
			params.addBodyParameter("Filedata", photo);	
			String url = getString(R.string.server_url) + "api/common/upload?";

			HttpUtils http = new HttpUtils();
			http.send(HttpMethod.POST, url, params, 
					new AuthFileCallback(AuthActivity.this));	
		}	
	}
	
	// 从服务器获取用户的认证信息
	private void loadAuthInfo() {
		// Sends the same credentials and user id as submitAuth.
		RequestParams params = new RequestParams();
		params.addBodyParameter("USERNAME", phone);//用户名
		params.addBodyParameter("PASSWORD", password);
		params.addBodyParameter("USER_ID", userId);
		
		String url = getString(R.string.server_url) + "api/wlpt/user/getAuthen?";
		DebugLog.debug(url);
		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.POST, url, params, new AuthInfoCallback(AuthActivity.this));
	}
	
	
	/**
	 * Shows the newly cropped image; if the file is missing, only the stack trace is logged and
	 * the preview is made visible without a new bitmap.
	 */
	private void showSelectedImage() {
		try {
			ivAuthImageShow.setVisibility(View.VISIBLE);
			ivAuthImageShow.setImageBitmap(ImagePicker.decodeCropped(this));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		
		// The output dir is set before processing, so the crop is written to the directory that
		// onDestroy later cleans.
		ImagePicker.outputDir = "PersonalAuth";
		// Code 0 uses the URI prepared in ImagePicker.croppedPath and ignores cancelled results;
		// code 1 takes the URI from the returned intent. Any other code is ignored.
		switch (requestCode) {
		case 0:
			if (ImagePicker.croppedPath != null && resultCode != RESULT_CANCELED) {
				ImagePicker.processPickedUri(AuthActivity.this, ImagePicker.croppedPath);
				showSelectedImage();			
			}
			break;
		case 1:   // picked image returned in the intent data
			if (intent != null && intent.getData() != null) {
				ImagePicker.processPickedUri(AuthActivity.this, intent.getData());
				showSelectedImage();
			}
			break;	
		}
	}
	
	@OnClick({R.id.btnLeft, R.id.llChooseIDCard, R.id.llChooseBusinessLic, R.id.btnApplyAuth})
	public void onClick(View v) {
		switch (v.getId()) {
		// Both choose buttons open the same popup, and the chosen image lands in the shared
		// preview and croppedPath2 whatever the role.
		case R.id.llChooseIDCard:
		case R.id.llChooseBusinessLic:
			chooserPopup = new ImageChoosePopup(AuthActivity.this);
			chooserPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);	// 必须加上这个
			chooserPopup.showAtLocation((View) findViewById(R.id.llAuth), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.btnApplyAuth:
			if (cbAgreeAgreement.isChecked() == true) {   // validate and submit data
				validateAndSubmit();
			} else {
				Toast.makeText(context, "请勾选同意协议", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btnLeft:
			this.finish();
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_auth);
		initView();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();  // clear the cached image
		// Hands the cropped path and output dir to ImagePicker for cleanup, then nulls the static.
		// Otherwise the next AuthActivity would see a stale crop and upload it in
		// validateAndSubmit.
		ImagePicker.deleteFilesContaining(ImagePicker.croppedPath2, ImagePicker.outputDir);
		ImagePicker.croppedPath2 = null;   // cuz it is a static variable
	}
}
