/*
 * Shows the installed version, opens the feedback and about screens, and runs the app-update
 * check. Tapping the version row shows a loading dialog and posts the installed versionCode.
 * VersionCheckCallback2 receives the response together with this activity. showUpdateDialog,
 * downloadApk and installApk, along with fields such as newVersionName, updateContent,
 * apkDownloadUrl and apkFileName, are reachable from that callback and the click listeners, which
 * are all constructed with this activity. The downloaded APK lands in the apk_url folder from the
 * settings preferences.
 */
package cn.com.beltano.logistics;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.beltano.entity.DataManager;
import cn.com.beltano.util.CommonUtils;
import cn.com.beltano.util.DebugLog;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;

public class PersonalMoreActivity extends Activity {
	@ViewInject(R.id.tvTitle)
	private TextView titleView;
	@ViewInject(R.id.tvVersion)
	private TextView versionView;
	
	ProgressDialog progressDialog;
	Dialog loadingDialog;
	AlertDialog updateDialog;
	private SharedPreferences preferences;
	Context context = this;
	/**
	 * Taken from the package info; it stays null if the lookup throws.
	 */
	private String currentVersionName = null;// 当前版本名
	String updateTitle = "", updateNote = "", updateDate = "", apkDirectory = "";
	/**
	 * currentVersionCode is what the server receives as "Version"; it stays 0 if the package
	 * lookup fails.
	 */
	int currentVersionCode = 0, unusedCounter = 0;
	String newVersionName = "", latestVersionText = "", apkDownloadUrl = "", apkFileName = "";
	private CommonUtils dialogHelper = new CommonUtils(context);
	String updateContent = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_more);
	
		initView();
	}

	private void initView() {
		ViewUtils.inject(this);
		// 初始化标题栏
		titleView.setText(R.string.title_personal_more);
		
		try {
			currentVersionName = context.getPackageManager().getPackageInfo(getPackageName(),
					PackageManager.GET_CONFIGURATIONS).versionName;
			
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		// The version name must parse as a decimal number, for example "1.02" becomes 1.02, or
		// Double.valueOf throws NumberFormatException here.
		DebugLog.debug("versionName= " + Double.valueOf(currentVersionName) + "\nnewVersion= " + Double.valueOf("1.01"));
		if (Double.valueOf(currentVersionName)<Double.valueOf("1.01")) {
		}
		// Displayed with a "V" prefix, for example "V1.02".
		versionView.setText("V"+currentVersionName);
		
		//init progress dialog
		progressDialog = new ProgressDialog(context);
		progressDialog.setTitle("运起来物流");
		progressDialog.setMessage("下载中...");
		// The horizontal style shows download progress as a bar; installApk dismisses this dialog.
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		
		
		//init progress dialog
		loadingDialog = dialogHelper.showProgressDialog(context, getString(R.string.loading));
		
		preferences = getSharedPreferences(DataManager.PREFERENCE_SETTING, Context.MODE_PRIVATE);
		// Folder that downloadApk joins with apkFileName to form the download target.
		apkDirectory = preferences.getString("apk_url", "");
		
		try {
			currentVersionCode = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
	}
	@SuppressLint("NewApi")
	public void checkVersion(){
		RequestParams params = new RequestParams();
		// The integer versionCode is sent, not the version name.
		params.addQueryStringParameter("Version", String.valueOf(currentVersionCode));	
		String requestUrl = getString(R.string.server_url)+"api/wlpt/version/versionUpdate?";
		
		HttpUtils http = new HttpUtils();
		// Cached responses for this HttpUtils instance expire after 10000 ms.
		http.configCurrentHttpCacheExpiry(10000);
		http.send(HttpRequest.HttpMethod.POST, requestUrl, params, new VersionCheckCallback2(this, params));
	}
	/**
	 * Hands the file to the system package installer through ACTION_VIEW with the APK MIME type.
	 * NEW_TASK lets it start as a separate task.
	 */
	public void installApk(String filePath) {
		progressDialog.dismiss();
		File apkFile = new File(filePath);
		Intent intent = new Intent(Intent.ACTION_VIEW);
	    intent.addCategory(Intent.CATEGORY_DEFAULT);
	    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
	    startActivity(intent);
	}
	/**
	 * The target is apkDirectory + "/" + apkFileName, for example "dir" and "app.apk" give
	 * "dir/app.apk". Both download flags are false, and ApkDownloadCallback receives that same
	 * path.
	 */
	public void downloadApk() {
		String target = apkDirectory + "/" + apkFileName;
		HttpUtils http = new HttpUtils();
		http.download(apkDownloadUrl, target, false, false, new ApkDownloadCallback(this, target));
	}

	
	public void showUpdateDialog() {
		updateDialog = new AlertDialog.Builder(context).create();
		// show() comes before setContentView so that the custom layout replaces the content the
		// AlertDialog installs when it is shown.
		updateDialog.show();

		Window win = updateDialog.getWindow();
		win.setContentView(R.layout.dialog_main_info);

		TextView dialogTitleView = (TextView) win.findViewById(R.id.tvDialogTitle);
		TextView dialogContentView = (TextView) win.findViewById(R.id.tvDialogVersonCode);
		ImageView loadingView = (ImageView) win.findViewById(R.id.ivLoading);
		
		// One full turn about the icon's centre every 900 ms, repeated forever. The spinning icon
		// and the update button are both handed to DownloadStartClickListener.
		RotateAnimation anim = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(900);
		anim.setRepeatCount(RotateAnimation.INFINITE);
		loadingView.startAnimation(anim);
		
		dialogTitleView.setText("版本更新");
		dialogContentView.setText("V" + newVersionName + "主要更新内容：\n\n" + updateContent + "\n");
		
		Button btnUpdate = (Button) win.findViewById(R.id.btnUpdate);
		Button btnCancel = (Button) win.findViewById(R.id.btnCancel);
		btnUpdate.setOnClickListener(new DownloadStartClickListener(PersonalMoreActivity.this, loadingView, btnUpdate));
		btnCancel.setOnClickListener(new DismissDialogClickListener(PersonalMoreActivity.this));
	}
	@OnClick({R.id.btnLeft,R.id.llFeedback,R.id.llAboutUs,R.id.llVersionUpdate})
	public void onClick(View view){
		switch (view.getId()) {
		case R.id.btnLeft:
			finish();
			break;
		case R.id.llFeedback:
			startActivity(new Intent(context, FeedbackActivity.class));
			break;
		case R.id.llAboutUs:
			startActivity(new Intent(context, AboutUsActivity.class));
			break;
		case R.id.llVersionUpdate:
			// Avoids showing the loading dialog twice; checkVersion still runs on every tap.
			if (!loadingDialog.isShowing())
				loadingDialog.show();
			checkVersion();
			break;
		default:
			break;
		}
	}
}
