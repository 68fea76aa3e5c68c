/*
 * Lets a user reset a forgotten password by phone. The get-code button checks the number and posts
 * it to the SMS code endpoint, with VerifyCodeCallback taking the reply. The reset button checks
 * phone, code, new password and confirmation in order, then posts them to resetPassWord with
 * ResetPasswordCallback. startCountdown runs a CountdownTask every second on a Timer.
 */
package cn.com.beltano.logistics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.beltano.util.CommonUtils;
import cn.com.beltano.util.DecodeUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Timer;

/**
 * 找回密码
 */
public class FindPwdActivity extends Activity {
	@ViewInject(R.id.tvTitle)
	private TextView titleView;
	@ViewInject(R.id.etPhoneNumber)
	private EditText phoneEdit;
	@ViewInject(R.id.etSmsCode)
	private EditText smsCodeEdit;
	@ViewInject(R.id.etNewPwd)
	private EditText newPwdEdit;
	@ViewInject(R.id.etConfirmPwd)
	private EditText confirmPwdEdit;
	/**
	 * Package-private so the callback classes in this package can reach the button.
	 */
	@ViewInject(R.id.btnGetSmsCode)
	Button sendCodeButton;
	Context context = this;

	@OnClick({ R.id.btnLeft, R.id.btnGetSmsCode, R.id.btnResetPwd })
	public void onClick(View view) {
		// Read on every click, including back, so both the code request and the reset use the same
		// trimmed number.
		String phone = phoneEdit.getText().toString().trim();
		switch (view.getId()) {
		case R.id.btnLeft:
			finish();
			break;
		case R.id.btnGetSmsCode:
			// An empty number and a malformed number get separate toasts. Only a number accepted
			// by isMobileNumber reaches the request.
			if (TextUtils.isEmpty(phone)) {
				Toast.makeText(context, R.string.hint_input_phone_number, Toast.LENGTH_SHORT).show();
			} else if (!CommonUtils.isMobileNumber(phone)) {
				Toast.makeText(context, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
			} else {
				sendSmsCode(phone);
			}
			break;
		case R.id.btnResetPwd:
			validateAndSubmit(phone);
			break;
		}
	}

	/**
	 * 验证数据是否有效并提交
	 */
	private void validateAndSubmit(String phone) {
		String smsCode = smsCodeEdit.getText().toString().trim();
		String newPwd = newPwdEdit.getText().toString().trim();
		String confirmPwd = confirmPwdEdit.getText().toString().trim();
		// Checks stop at the first failure, which shows a toast and focuses the offending field.
		// Example: a valid phone with the five-character code "12345" fails the length check, and
		// the passwords are never examined.
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(context, R.string.hint_input_phone_number, Toast.LENGTH_SHORT).show();
			phoneEdit.requestFocus();
		} else if (!CommonUtils.isMobileNumber(phone)) {
			Toast.makeText(context, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
			phoneEdit.requestFocus();
		} else if (TextUtils.isEmpty(smsCode)) {
			Toast.makeText(context, "短信验证码不能为空", Toast.LENGTH_SHORT).show();
			smsCodeEdit.requestFocus();
		} else if (6 != smsCode.length()) {
			Toast.makeText(context, "请输入正确的验证码", Toast.LENGTH_SHORT).show();
			smsCodeEdit.requestFocus();
		} else if (TextUtils.isEmpty(newPwd)) {
			Toast.makeText(context, R.string.hint_input_password, Toast.LENGTH_SHORT).show();
			newPwdEdit.requestFocus();
		} else if (6 > newPwd.length()) {
			Toast.makeText(context, "密码长度不小于6位", Toast.LENGTH_SHORT).show();
			newPwdEdit.requestFocus();
		} else if (TextUtils.isEmpty(confirmPwd)) {
			Toast.makeText(context, R.string.hint_input_confirm_pwd, Toast.LENGTH_SHORT).show();
			confirmPwdEdit.requestFocus();
		} else if (!newPwd.equals(confirmPwd)) {
			Toast.makeText(context, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
			confirmPwdEdit.requestFocus();
		} else {
			RequestParams params = new RequestParams();
			params.addBodyParameter("PHONE", phone);
			params.addBodyParameter("VALIDCODE", smsCode);
			// The new password and its confirmation both pass through DecodeUtils.decode, and both
			// are sent.
			params.addBodyParameter("NEWPASSWORD", DecodeUtils.decode(newPwd));
			params.addBodyParameter("CONFIRMNEWPASSWORD", DecodeUtils.decode(confirmPwd));
			params.addBodyParameter("CLIENT", "2");
			new HttpUtils().send(HttpRequest.HttpMethod.POST, getString(R.string.server_url)
					+ "api/wlpt/user/resetPassWord?", params, new ResetPasswordCallback(this));
		}
	}

	/**
	 * 获取找回密码的短信验证码
	 */
	private void sendSmsCode(String phone) {
		// The button is made unclickable before the request is sent, and this method never makes
		// it clickable again.
		sendCodeButton.setClickable(false);
		RequestParams params = new RequestParams();
		params.addBodyParameter("PHONE", phone);
		params.addBodyParameter("CLIENT", "2");
		new HttpUtils().send(HttpRequest.HttpMethod.POST, getString(R.string.server_url)
				+ "api/wlpt/sms/sendUpdatePwdVerCode?", params, new VerifyCodeCallback(this));
	}

	/**
	 * The task runs at once and then every 1000 ms on the Timer's own background thread, not the
	 * UI thread. CountdownTask is given the timer itself.
	 */
	final void startCountdown() {
		sendCodeButton.setClickable(false);
		Timer timer = new Timer();
		timer.schedule(new CountdownTask(this, timer), 0, 1000);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_pwd);
		ViewUtils.inject(this);
		titleView.setText("找回密码");
	}
}
