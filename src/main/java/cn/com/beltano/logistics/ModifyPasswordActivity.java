/*
 * Lets a user change the login password after proving the phone with an SMS code. The phone field
 * is filled from the saved user preferences and locked. The get-code button checks the number and
 * posts a code request, answered by VerifyCodeCallback2. The save button runs a chain of field
 * checks before posting the change, answered by ModifyPasswordCallback. startCountdown disables
 * the get-code button and runs CountdownTask2 on a fresh Timer once a second, starting at once.
 * Both requests go to paths under the server_url string resource and carry CLIENT set to "2".
 */
package cn.com.beltano.logistics;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Timer;

public class ModifyPasswordActivity extends Activity {
    @ViewInject(R.id.tvTitle)
    private TextView titleView;
    @ViewInject(R.id.etPhoneNumber)
    private EditText phoneEdit;
    @ViewInject(R.id.etSmsCode)
    private EditText smsCodeEdit;
    @ViewInject(R.id.etOriginalPwd)
    private EditText originalPwdEdit;
    @ViewInject(R.id.etNewPwd)
    private EditText newPwdEdit;
    @ViewInject(R.id.etConfirmPwd)
    private EditText confirmPwdEdit;
    @ViewInject(R.id.btnGetSmsCode)
    Button getSmsCodeButton;
    Context context = this;
    private SharedPreferences preferences;

    /**
     * 按钮被单击
     *
     * @param view 被单击的按钮
     */
    @OnClick({R.id.btnLeft, R.id.btnGetSmsCode, R.id.btnSaveModify, R.id.btnSaveModify})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnGetSmsCode:
                // The number is trimmed, so a number typed with spaces around it is checked and
                // sent without them.
                String number = phoneEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(number)) {// 已输入手机号
                    if (CommonUtils.isMobileNumber(number)) {// 验证通过
                        sendSmsCode(number);
                    } else {
                        Toast.makeText(context, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                    }
                } else {// 未输入手机号码
                    Toast.makeText(context, R.string.hint_input_phone_number, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btnLeft:
                finish();
                break;
            case R.id.btnSaveModify:
                validateAndSubmit();
                break;
        }
    }

    /**
     * 验证数据是否有效并提交
     */
    private void validateAndSubmit() {
        // All five fields are trimmed before checking, so the length rules count only the inner
        // characters.
        String phone = phoneEdit.getText().toString().trim();
        String smsCode = smsCodeEdit.getText().toString().trim();
        String originalPwd = originalPwdEdit.getText().toString().trim();
        String newPwd = newPwdEdit.getText().toString().trim();
        String confirmPwd = confirmPwdEdit.getText().toString().trim();

        // The checks run in a fixed order and stop at the first failure, which shows a toast and
        // moves focus to the failing field; nothing is sent until every check passes.
        if (TextUtils.isEmpty(phone)) {// 未输入手机号
            Toast.makeText(context, R.string.hint_input_phone_number, Toast.LENGTH_SHORT).show();
            phoneEdit.requestFocus();
        } else if (CommonUtils.isMobileNumber(phone) == false) {
            Toast.makeText(context, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
            phoneEdit.requestFocus();
        } else if (TextUtils.isEmpty(smsCode)) {// 未输入验证码
            Toast.makeText(context, "短信验证码不能为空", Toast.LENGTH_SHORT).show();
            smsCodeEdit.requestFocus();
        } else if (6 != smsCode.length()) {
            Toast.makeText(context, "请输入正确的验证码", Toast.LENGTH_SHORT).show();
            smsCodeEdit.requestFocus();
        } else if (TextUtils.isEmpty(originalPwd)) {
            Toast.makeText(context, "请输入原密码", Toast.LENGTH_SHORT).show();
            originalPwdEdit.requestFocus();
        } else if (6 > originalPwd.length()) {
            Toast.makeText(context, "原密码长度不小于6位", Toast.LENGTH_SHORT).show();
            originalPwdEdit.requestFocus();
        } else if (TextUtils.isEmpty(newPwd)) {
            Toast.makeText(context, R.string.hint_input_password, Toast.LENGTH_SHORT).show();
            newPwdEdit.requestFocus();
        } else if (6 > newPwd.length()) {
            Toast.makeText(context, "密码长度不小于6位", Toast.LENGTH_SHORT).show();
            newPwdEdit.requestFocus();
        } else if (TextUtils.isEmpty(confirmPwd)) {// 未确认密码
            Toast.makeText(context, R.string.hint_input_confirm_pwd, Toast.LENGTH_SHORT).show();
            confirmPwdEdit.requestFocus();
        } else if (newPwd.equals(confirmPwd) == false) {
            Toast.makeText(context, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
            confirmPwdEdit.requestFocus();
        } else if (originalPwd.equals(newPwd)) {
            Toast.makeText(context, "新密码与原密码不能一样", Toast.LENGTH_SHORT).show();
            newPwdEdit.requestFocus();
        } else {// 验证通过，提交密码修改申请给后台
            // The three passwords pass through DecodeUtils.decode and toString before sending,
            // while the phone and the code go as typed.
            updatePassword(phone, smsCode,
                    DecodeUtils.decode(originalPwd).toString(),
                    DecodeUtils.decode(newPwd).toString(),
                    DecodeUtils.decode(confirmPwd).toString());
        }
    }

    /**
     * 更新用户登录密码
     * <p/>
     * PHONE：用户电话
     * VALIDCODE：验证码
     * PASSWORD：原密码
     * NEWPASSWORD: 新密码
     * CONFIRMNEWPASSWORD： 确认新密码
     */
    private void updatePassword(String phone, String smsCode, String originalPwd, String pwd, String confirmPwd) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("PHONE", phone);
        params.addBodyParameter("VALIDCODE", smsCode);
        params.addBodyParameter("PASSWORD", originalPwd);
        params.addBodyParameter("NEWPASSWORD", pwd);
        params.addBodyParameter("CONFIRMNEWPASSWORD", confirmPwd);
        // CLIENT is sent with the same fixed value as in sendSmsCode.
        params.addBodyParameter("CLIENT", "2");

        String url = getString(R.string.server_url) + "api/wlpt/user/updatePassWord?";
        LogUtils.i(url);

        HttpUtils httpUtils = new HttpUtils();
        // The request is asynchronous; the page stays open and ModifyPasswordCallback alone
        // handles the result.
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new ModifyPasswordCallback(this));
    }

    /**
     * 从后台获取修改密码的短信验证码
     *
     * @param phone 用户电话
     */
    private void sendSmsCode(final String phone) {
        // The button is made unclickable before the request goes out, so repeated taps cannot send
        // several code requests; nothing in this method makes it clickable again.
        getSmsCodeButton.setClickable(false);
        RequestParams params = new RequestParams();
        params.addBodyParameter("PHONE", phone);
        params.addBodyParameter("CLIENT", "2");
        String url = getString(R.string.server_url) + "api/wlpt/sms/sendUpdatePwdVerCode?";
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new VerifyCodeCallback2(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Binds the annotated fields, so it has to run after setContentView in onCreate and before
        // any field is used.
        ViewUtils.inject(this);
        titleView.setText(R.string.title_modify_pwd);
        preferences = getSharedPreferences(DataManager.PREFERENCE_USER_INFO, Context.MODE_PRIVATE);
        // The phone comes from the "phone" key of the user preference file and falls back to
        // empty. In that case the field is locked empty, and every submit stops at the first
        // check.
        phoneEdit.setText(preferences.getString("phone", ""));
        phoneEdit.setEnabled(false);
    }

    final void startCountdown() {
        getSmsCodeButton.setClickable(false);
        Timer timer = new Timer();
        // The task is given the timer it runs on. The first run is immediate (delay 0), later runs
        // follow every 1000 ms, and java.util.Timer runs them on its own background thread, not
        // the UI thread.
        timer.schedule(new CountdownTask2(this, timer), 0, 1000);
    }
}
