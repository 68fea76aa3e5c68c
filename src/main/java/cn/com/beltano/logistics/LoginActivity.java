/*
 * Runs the login screen. It checks the entered username and password, posts them with two client
 * fields to the server's login endpoint, and hands the reply to a LoginCallback built with this
 * activity, the URL, the params and the password. onCreate sets the layout, then initialize
 * injects the views, opens the user preferences, gets a loading dialog and reads two intent
 * extras. The back key and the left title button follow the same rule: when the screen was opened
 * from the Mine fragment and "is_first_login" is true or absent, the index activity is started
 * before this one finishes.
 */
package cn.com.beltano.logistics;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.beltano.entity.DataManager;
import cn.com.beltano.util.CommonUtils;
import cn.com.beltano.util.DecodeUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@SuppressLint("NewApi")
public class LoginActivity extends Activity {

	@ViewInject(R.id.etUserName) private EditText userNameInput;
	@ViewInject(R.id.etPassword) private EditText passwordInput;
	@ViewInject(R.id.tvTitle) private TextView titleView;
	
	Context context = this;
	Dialog loadingDialog;
	
	private CommonUtils dialogHelper = new CommonUtils(context);
	
	/**
	 * Read from the "isExit" intent extra in initialize, false when the extra is absent.
	 */
	private boolean exitRequested = false;
	/**
	 * Set from the "isFromMineFragment" extra, and decides whether leaving this screen reopens the
	 * index activity.
	 */
	private boolean fromMineFragment = false;
	
	private SharedPreferences userPreferences = null;
	
	private void initialize() {
		// inject must run before the title is set, because titleView is filled by it.
		ViewUtils.inject(this);
 		
		titleView.setText(R.string.title_login);
		
		userPreferences = context.getSharedPreferences(DataManager.PREFERENCE_USER_INFO, Context.MODE_PRIVATE);
		loadingDialog = dialogHelper.showProgressDialog(context, "正在登陆中...");
		
		exitRequested = getIntent().getBooleanExtra("isExit", false);
		if (getIntent().getBooleanExtra("isFromMineFragment", false)) {
			fromMineFragment = true;
		}
	}
	
	private void requestLogin(String userName, String password) {
		// All four values are sent as POST body fields. CLIENT and SCANTYPE both take the same
		// SCANTYPE string resource.
		RequestParams params = new RequestParams();
        params.addBodyParameter("USERNAME", userName);
        params.addBodyParameter("PASSWORD", password);
        params.addBodyParameter("CLIENT", getString(R.string.SCANTYPE));
        params.addBodyParameter("SCANTYPE", getString(R.string.SCANTYPE));
        String url = getString(R.string.server_url) + "api/wlpt/user/login?";
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new LoginCallback(this, url, params, password));
	}
	
	private void attemptLogin() {
		// Both fields are trimmed, so input made only of spaces counts as empty.
		String userName = userNameInput.getText().toString().trim();
		String password = passwordInput.getText().toString().trim();
		
		if (TextUtils.isEmpty(userName)) {
			Toast.makeText(context, R.string.hint_input_username_or_number, Toast.LENGTH_SHORT).show();
			userNameInput.requestFocus();
		} else if (TextUtils.isEmpty(password)) {
			Toast.makeText(context, R.string.hint_input_password, Toast.LENGTH_SHORT).show();
			passwordInput.requestFocus();
		} else {
			// A password shorter than 6 characters is rejected with a toast and no request is
			// made. For example, "abc12" has length 5 and stops here.
			if (6 > password.length()) {
				Toast.makeText(context, R.string.hint_error_pwd_length, Toast.LENGTH_SHORT).show();
				return;
			}
			
			// The length check applies to the typed password, but what goes to requestLogin is the
			// text DecodeUtils.decode returns for it.
			requestLogin(userName, DecodeUtils.decode(password).toString());
		}
	}
	
	@OnClick({R.id.btnLogin, R.id.tvRegister, R.id.tvForgetPwd, R.id.btnLeft})
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnLeft:
			// Only for the Mine-fragment entry with "is_first_login" true or absent is the index
			// activity started. In every case this screen then finishes.
			if (fromMineFragment) {
				if (userPreferences.getBoolean("is_first_login", true)) {					
					startActivity(new Intent(context, IndexFragmentActivity.class));
				}
			}
			finish();
			break;
		case R.id.btnLogin:
			attemptLogin();
			break;
		case R.id.tvRegister:
			startActivity(new Intent(context, ChooseUserTypeActivity.class));
			break;	
		case R.id.tvForgetPwd:
			startActivity(new Intent(context, FindPwdActivity.class));
			break;	
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		initialize();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same exit rule as btnLeft. finish only marks the activity to close, and super.onKeyDown
		// still receives the key afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (fromMineFragment) {
				if (userPreferences.getBoolean("is_first_login", true)) {					
					startActivity(new Intent(context, IndexFragmentActivity.class));
				}
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
