/*
 * Collects and submits the user's personal identity verification. On start it fills the name,
 * phone and ID-number fields and the ID-card image from the user-info preferences, reading the
 * image from the app's external pictures folder or downloading it there when the file is absent.
 * The apply button works only with the agreement box checked, and validates the fields first. It
 * then either uploads a newly cropped image through AuthUploadCallback or posts the form at once
 * with the saved image path. ImagePicker's static croppedPath2 picks between those two branches
 * and is cleared in onDestroy.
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
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.beltano.entity.DataManager;
import cn.com.beltano.util.CommonUtils;
import cn.com.beltano.util.ImagePicker;
import cn.com.beltano.views.CustomProgressDialog;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.FileNotFoundException;

public class PersonalAuthActivity extends Activity {
	@ViewInject(R.id.tvTitle)
	private TextView titleView;
	@ViewInject(R.id.etRealName)
	private EditText realNameEdit;
	@ViewInject(R.id.etPhoneNumber)
	private EditText phoneEdit;
	@ViewInject(R.id.etIDCardNum)
	private EditText idCardEdit;
	@ViewInject(R.id.ivIDCardShow)
	ImageView idCardImage;
	@ViewInject(R.id.cbAgreeAgreement)
	private CheckBox agreeCheckBox;
	
	private SharedPreferences preferences;
	Context context = this;
	
	String userName,idCardNum;
	private String loginName,phone,password;
	/**
	 * Relative name of the saved ID-card image. It is used as the file name under the pictures
	 * folder, as the path segment after "upload/" when downloading, and as SLOCALPHOTO when
	 * submitting; an empty string means no saved image.
	 */
	private String idCardImagePath = null;
	CustomProgressDialog progressDialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_auth);
		initView();
	}
	private void initView() {
		ViewUtils.inject(this);
		// 初始化标题栏
		titleView.setText(R.string.personal_auth);
		progressDialog = new CommonUtils(this).showProgressDialog(this, "提交认证中...");
		preferences = getSharedPreferences(DataManager.PREFERENCE_USER_INFO, Context.MODE_PRIVATE);
		// An empty password means the user is not logged in, and validateAndSubmit stops at its
		// first check.
		password = preferences.getString("password", "");
		
		userName = preferences.getString("name", "");
		phone = preferences.getString("phone","");
		idCardNum = preferences.getString("idcard_num", "");
		idCardImagePath = preferences.getString("idcard_img", "");
		
		realNameEdit.setText(userName);
		phoneEdit.setText(phone);
		idCardEdit.setText(idCardNum);
		
		// With no saved name the image view is left alone. A local copy is decoded if the file
		// exists; a file that exists but does not decode also leaves the view untouched. A missing
		// file is downloaded into the same path.
		if (!TextUtils.isEmpty(idCardImagePath)) {
			String imagePath = getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/" + idCardImagePath;
			if (new File(imagePath).exists()) {
				Bitmap bmp = BitmapFactory.decodeFile(imagePath);
				
				if (bmp != null) {
					idCardImage.setVisibility(View.VISIBLE);
					idCardImage.setImageBitmap(bmp);
				}
			} else {
				downloadIdCardImage(idCardImagePath);
			}
		}
		
		// The stored phone doubles as the login name sent as USERNAME.
		loginName = phone;
	}
	/**
	 * Name and ID number are re-read from their fields, but phone is not, so the stored phone is
	 * sent even if phoneEdit was edited. The checks run in order (logged in, name present and all
	 * Chinese, phone present, ID present and well formed, some image available), and the first
	 * failure shows a toast and returns.
	 */
	private void validateAndSubmit() {
		userName = realNameEdit.getText().toString().trim();
		idCardNum = idCardEdit.getText().toString().trim();
		
		if (TextUtils.isEmpty(password)) {
			Toast.makeText(context, "请登录后再试", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if (TextUtils.isEmpty(userName)) {
			Toast.makeText(context, "真实姓名不能为空！", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!CommonUtils.isAllChinese(userName)) {
			Toast.makeText(context, "真实姓名只能为汉字！", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(context, "手机号码不能为空！", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(idCardNum)) {
			Toast.makeText(context, "身份证号码不能为空！", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!CommonUtils.isIdCard(idCardNum)) {
			Toast.makeText(context, "身份证号码输入有误！", Toast.LENGTH_SHORT).show();
			return;
		}

		// Passes when either a saved server image or a newly cropped local image exists.
		if (TextUtils.isEmpty(idCardImagePath)&&TextUtils.isEmpty(ImagePicker.croppedPath2)) {
			Toast.makeText(context, "请选择图片！", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// A new cropped image wins over the saved one: it goes to the upload endpoint and
		// AuthUploadCallback takes over. Otherwise the saved path is submitted unchanged.
		if (!TextUtils.isEmpty(ImagePicker.croppedPath2))
			uploadIdCardImage();
		else
			submitAuth(idCardImagePath);
	}
	/**
	 * Relies on userName, idCardNum, phone, loginName and password set by initView and
	 * validateAndSubmit, so it is only meaningful after validation. The same path sent as
	 * SLOCALPHOTO is handed to AuthSubmitCallback.
	 */
	final void submitAuth(String path){
		RequestParams params = new RequestParams();
		params.addBodyParameter("USERNAME", loginName);	
		params.addBodyParameter("PASSWORD", password);
		params.addBodyParameter("NAME", userName);
		params.addBodyParameter("PHONE", phone);
		params.addBodyParameter("IDENTITYCARD", idCardNum);
		params.addBodyParameter("SLOCALPHOTO", path);
		
		String requestUrl = getString(R.string.server_url)+"api/wlpt/user/personalAuthen?";
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, requestUrl, params, new AuthSubmitCallback(this, path));
	}
	private void uploadIdCardImage() {
		RequestParams params = new RequestParams();
		File file = new File(ImagePicker.croppedPath2);
		// If the cropped file no longer exists, no request is sent and no message is shown.
		if (file.exists()) {
			params.addBodyParameter("Filedata", file);
			
			String requestUrl = getString(R.string.server_url)+"api/common/upload?";
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, requestUrl, params, new AuthUploadCallback(this));
		}
	}
	@OnClick({R.id.btnLeft,R.id.tvIDCardUpload,R.id.btnApplyAuth})
	public void onClick(View view){
		switch (view.getId()) {
		case R.id.btnLeft:
			finish();
			break;
		case R.id.tvIDCardUpload:
			ImagePicker.showPickDialog(this);
			break;
		case R.id.btnApplyAuth:
			if(agreeCheckBox.isChecked())
				validateAndSubmit();
			else
				Toast.makeText(context, "请勾选同意协议", Toast.LENGTH_SHORT).show();
			
			break;

		default:
			break;
		}
	}
	
	/**
	 * The view is made visible before decoding. If the cropped file is missing, the exception is
	 * only printed and the view keeps its previous bitmap.
	 */
	private void showSelectedImage(){
		try {
			idCardImage.setVisibility(View.VISIBLE);
			Bitmap bmp = ImagePicker.decodeCropped(this);
			idCardImage.setImageBitmap(bmp);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
	protected void downloadIdCardImage(String path) {
		if (!TextUtils.isEmpty(path)) {
			// The remote URL and the local target share the same relative path, so the next
			// initView finds the downloaded file and decodes it instead of fetching it again.
			String requestUrl = getString(R.string.server_url)+"upload/" + path;
			String target = getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/" + path;
			
			HttpUtils http = new HttpUtils();
			
			http.download(requestUrl, target, true, true, new AuthImageLoadCallback(this, target));
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Set before either branch so that ImagePicker's processing and the cleanup in onDestroy
		// use the same "PersonalAuth" folder.
		ImagePicker.outputDir = "PersonalAuth";
		
		switch (requestCode) {
		// Code 1 brings a content URI in data, and a null intent or URI skips it. Code 0 brings no
		// URI, reuses ImagePicker.croppedPath instead, and is skipped on RESULT_CANCELED.
		case 1:
			if (null != data && null != data.getData()) {
				ImagePicker.processPickedUri(this, data.getData());
				showSelectedImage();
			}
			break;
		case 0:
			if (ImagePicker.croppedPath != null && resultCode != Activity.RESULT_CANCELED) {
				ImagePicker.processPickedUri(this,ImagePicker.croppedPath);
				showSelectedImage();
			}
		default:
			break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// croppedPath2 is static and outlives this screen, so it is reset here. Otherwise a later
		// instance would still see an image and take the upload branch.
		ImagePicker.deleteFilesContaining(ImagePicker.croppedPath2, ImagePicker.outputDir);
		ImagePicker.croppedPath2 = null;
	}
}
