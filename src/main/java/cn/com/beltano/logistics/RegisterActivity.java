/*
 * Registration screen: it reads a phone number, a password, its confirmation and an SMS code, and
 * checks them in a fixed order. It posts the values to the server only when every check passes. A
 * separate button asks the server to send an SMS code to the phone number. Both requests run
 * asynchronously through xUtils HttpUtils and report to callback objects that receive this
 * activity. startCountdown disables the code button and starts a once-per-second TimerTask.
 */
package cn.com.beltano.logistics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Timer;

import cn.com.beltano.util.CommonUtils;
import cn.com.beltano.util.DecodeUtils;

public class RegisterActivity extends Activity {
	
	/**
	 * Filled by ViewUtils.inject in initViews. Until that call runs, each injected field is null.
	 */
	@ViewInject(R.id.tvTitle)
	private TextView titleView;
	
	@ViewInject(R.id.etPhoneNumber)
	private EditText phoneEdit;
	
	@ViewInject(R.id.etPassword)
	private EditText passwordEdit;
	
	@ViewInject(R.id.etConfirmPwd)
	private EditText confirmPwdEdit;
	
	@ViewInject(R.id.etSmsCode)
	private EditText smsCodeEdit;
	
	@ViewInject(R.id.btnGetSmsCode)
	Button getSmsCodeButton;
        
	/**
	 * Points at this activity and is used as the Context for toasts and intents.
	 */
	Context context = RegisterActivity.this;
	
	/**
	 * Taken from the "RoleID" intent extra and sent as REGISTERTYPE. It stays null when the extra
	 * is absent.
	 */
	private String roleId = null;
	
	/**
	 * 初始化视图
	 */
	private void initViews() {
		// Looks up views by id, so it needs the layout that onCreate sets before calling
		// initViews. This call also binds the @OnClick handler.
		ViewUtils.inject(this);
		titleView.setText(R.string.title_register);
		roleId = getIntent().getStringExtra("RoleID");
	}
	
	/**
	 * 验证，并请求注册
	 */
	private void validateAndRegister() {
		// Trimming means an input of only spaces counts as empty in the checks below.
		String phoneNumber = phoneEdit.getText().toString().trim();
		String password = passwordEdit.getText().toString().trim();
		String confirmPassWord = confirmPwdEdit.getText().toString().trim();
		String smsCode = smsCodeEdit.getText().toString().trim();

		// Only the first failing check fires: it shows a toast, moves focus to that field and
		// sends nothing. For example, a valid phone number with password "abc12" stops at the
		// length check, because 5 is less than 6.
		if (TextUtils.isEmpty(phoneNumber)) {
			// 提示输入手机号
			Toast.makeText(context, R.string.hint_input_phone_number, Toast.LENGTH_SHORT).show();
			phoneEdit.requestFocus();
		} else if (!CommonUtils.isMobileNumber(phoneNumber)) {
			// 提示请输入正确手机号
			Toast.makeText(context, "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7\u7801", Toast.LENGTH_SHORT).show();
			phoneEdit.requestFocus();
		} else if (TextUtils.isEmpty(password)) {
			// 提示输入密码
			Toast.makeText(context, R.string.hint_input_password, Toast.LENGTH_SHORT).show();
			passwordEdit.requestFocus();
		} else if (6 > password.length()) {
			// 提示密码长度不小于6位
			Toast.makeText(context, "\u5bc6\u7801\u957f\u5ea6\u4e0d\u5c0f\u4e8e6\u4f4d", Toast.LENGTH_SHORT).show();
			passwordEdit.requestFocus();
		} else if (TextUtils.isEmpty(confirmPassWord)) {
			// 提示输入确认密码
			Toast.makeText(context, R.string.hint_input_confirm_pwd, Toast.LENGTH_SHORT).show();
			confirmPwdEdit.requestFocus();
		} else if (!password.equals(confirmPassWord)) {
			// 提示两次密码输入不一致
			Toast.makeText(context, "\u4e24\u6b21\u5bc6\u7801\u8f93\u5165\u4e0d\u4e00\u81f4", Toast.LENGTH_SHORT).show();
			confirmPwdEdit.requestFocus();
		} else if (TextUtils.isEmpty(smsCode)) {
			// 提示输入验证码
			Toast.makeText(context, R.string.hint_input_smscode, Toast.LENGTH_SHORT).show();
			smsCodeEdit.requestFocus();
		} else if (6 != smsCode.length()) {
			// 提示请输入正确验证码
			Toast.makeText(context, "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u9a8c\u8bc1\u7801", Toast.LENGTH_SHORT).show();
			// Reached when the code is not empty but is not exactly six characters long, for
			// example a four-digit code.
			smsCodeEdit.requestFocus();
		} else {
			//请求服务器注册
			register(phoneNumber, DecodeUtils.decode(password).toString(), DecodeUtils.decode(confirmPassWord).toString(), smsCode);
		}
	}
	
	/**
	 * 请求服务器发送验证码
	 */
	private void sendSmsCode(String phoneNumber) {
		
		// Unclickable before the request is sent, so repeated taps cannot start another request.
		// Nothing in this method makes it clickable again.
		getSmsCodeButton.setClickable(false);
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("PHONE", phoneNumber);
		// CLIENT and SCANTYPE both carry the same R.string.SCANTYPE value.
		params.addBodyParameter("CLIENT", getString(R.string.SCANTYPE));
		params.addBodyParameter("SCANTYPE", getString(R.string.SCANTYPE));

		// The path is appended directly to the server_url resource, so that value must supply any
		// separating slash.
		String url = new StringBuilder(getString(R.string.server_url))
				.append("api/wlpt/sms/sendRegVerCode?").toString();

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpMethod.POST, url, params, new RegisterSendCodeCallback(this));
	}
	
	/**
	 * 请求服务器注册
	 */
	private void register(String phoneNumber, String password, String confirmPassWord, String smsCode) {
		// validateAndRegister has already passed the password and its confirmation through
		// DecodeUtils.decode. The phone number and code arrive as they were entered, after
		// trimming.
		RequestParams params = new RequestParams();
		params.addBodyParameter("PHONE", phoneNumber);
		params.addBodyParameter("PASSWORD", password);
		params.addBodyParameter("CONFIRMPASSWORD", confirmPassWord);
		params.addBodyParameter("VALIDCODE", smsCode);
		params.addBodyParameter("REGISTERTYPE", roleId);
		params.addBodyParameter("CLIENT", getString(R.string.SCANTYPE));

		String url = new StringBuilder(getString(R.string.server_url))
				.append("api/wlpt/user/reg?").toString();

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpMethod.POST, url, params, new RegisterRequestCallback(this));
	}
	
	/**
	 * 开始倒计时
	 */
	final void startCountdown() {
		
		// java.util.Timer runs the task on its own background thread. It fires once immediately
		// and then every 1000 ms, and the task is given the Timer it runs on.
		getSmsCodeButton.setClickable(false);
		
		Timer timer = new Timer();
		timer.schedule(new RegisterCountdownTask(this, timer), 0, 1000);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		
		initViews();
	}
	
	/**
	 * Handles four view ids. The binding only exists after ViewUtils.inject has run.
	 */
	@OnClick({R.id.tvServiceAgreement, R.id.btnLeft, R.id.btnRegister, R.id.btnGetSmsCode})
	public void onclick(View v) {
		switch (v.getId()) {
		case R.id.tvServiceAgreement: // 服务协议
			startActivity(new Intent(context, ServiceAgreementActivity.class));
			break;
		case R.id.btnLeft: // 返回
			finish();
			break;
		case R.id.btnRegister: // 确认注册
			validateAndRegister();
			break;
		case R.id.btnGetSmsCode:
			// Getting a code checks the phone number alone, first for emptiness and then for
			// format. Focus is not moved here.
			String phone = phoneEdit.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				// 提示输入手机号
				Toast.makeText(context, R.string.hint_input_phone_number, Toast.LENGTH_SHORT).show();
			} else if (CommonUtils.isMobileNumber(phone)) {
				sendSmsCode(phone);
			} else {
				// 请输入正确的手机号
				Toast.makeText(context, "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7\u7801\uff01", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
}
