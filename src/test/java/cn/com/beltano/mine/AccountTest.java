/*
 * Robolectric tests that walk a user through registration, login, logout, password reset and
 * password change. Each step taps views, then waits through Taps.toast for the toast that the tap
 * brings. Each test first creates its accounts against AppRun's backend and reads SMS codes back
 * from it with Taps.code. It then checks the stored user preferences from AppRun.userInfo, the
 * alias the JPush stub kept, and which activity starts or finishes. Wrong inputs come first in
 * each test, so each check is seen to reject them before the right input succeeds.
 */
package cn.com.beltano.mine;

import static cn.com.beltano.AppRun.*;
import static cn.com.beltano.mine.Taps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import cn.com.beltano.AppRun;
import cn.com.beltano.entity.RoleType;
import cn.com.beltano.logistics.ChooseUserTypeActivity;
import cn.com.beltano.logistics.FindPwdActivity;
import cn.com.beltano.logistics.IndexFragmentActivity;
import cn.com.beltano.logistics.LoginActivity;
import cn.com.beltano.logistics.ModifyPasswordActivity;
import cn.com.beltano.logistics.R;
import cn.com.beltano.logistics.RegisterActivity;
import cn.com.beltano.logistics.ServiceAgreementActivity;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Test
	public void registerFromTheLoginScreen() throws Exception {
		LoginActivity login = open(home(), R.id.tvMyExclusive, LoginActivity.class);
		Activity choose = open(login, R.id.tvRegister, ChooseUserTypeActivity.class);
		// On the user-type screen, btnLeft only finishes that screen and starts no other, so the
		// next line opens a second user-type screen from login.
		choose.findViewById(R.id.btnLeft).performClick();
		assertTrue(choose.isFinishing());
		assertNull(shadowOf(choose).getNextStartedActivity());
		// Choosing the car-owner tile is what makes this account a car owner, which is checked
		// after the login at the end.
		RegisterActivity reg = open(open(login, R.id.tvRegister, ChooseUserTypeActivity.class), R.id.rlCarOwner, RegisterActivity.class);
		WebView agreement = open(reg, R.id.tvServiceAgreement, ServiceAgreementActivity.class).findViewById(R.id.webView);
		// The agreement's text is read back from the URL its WebView last loaded, opened with
		// java.net.URL, so that address must be one URL can open. The page must begin with its h3
		// heading.
		try (InputStream page = new URL(shadowOf(agreement).getLastLoadedUrl()).openStream()) {
			assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).startsWith("<h3>服务协议</h3>"));
		}
		String phone = AppRun.phone();
		type(reg, R.id.etPhoneNumber, phone);
		// code() taps the SMS button, waits until its label counts down and ends in 秒, then reads
		// from the backend the code sent to that phone.
		String code = code(reg, phone);
		type(reg, R.id.etPassword, "pass1234");
		type(reg, R.id.etConfirmPwd, "pass1234");
		// wrong() swaps only the first digit, e.g. 483920 becomes 183920 and 183920 becomes
		// 283920, so only the code is rejected while the passwords are valid.
		type(reg, R.id.etSmsCode, wrong(code));
		toast("验证码错误", reg, R.id.btnRegister);
		type(reg, R.id.etSmsCode, code);
		toast("注册成功", reg, R.id.btnRegister);
		assertTrue(reg.isFinishing());
		// Taps.login builds a fresh login screen, so this login does not depend on the screen
		// opened above.
		login("登陆成功！", phone, "pass1234");
		assertEquals(RoleType.CARS_OWNER, AppRun.userInfo().getString("role_id", ""));
	}

	@Test
	public void loginSavesTheUserAndShowsTheRolesTabs() {
		String phone = register(RoleType.CARS_OWNER);
		LoginActivity login = open(home(), R.id.tvMyWayBill, LoginActivity.class);
		type(login, R.id.etUserName, phone);
		type(login, R.id.etPassword, "abc12");
		// The dialogs shown so far are counted so that the 5-character password is seen to be
		// refused by a toast alone, with no further dialog even after 500 ms of idling.
		int dialogs = ShadowDialog.getShownDialogs().size();
		toast("密码长度不能少于6位", login, R.id.btnLogin);
		AppRun.idle(500);
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		type(login, R.id.etPassword, "abc12346");
		// abc12346 differs from the account's password only in its last digit, and the failed
		// login must leave is_login unset.
		toast("用户名或密码错误", login, R.id.btnLogin);
		assertFalse(AppRun.userInfo().getBoolean("is_login", false));
		type(login, R.id.etPassword, "abc12345");
		toast("登陆成功！", login, R.id.btnLogin);
		String uid = AppRun.userInfo().getString("user_id", "");
		// On success the preferences hold the phone, the role and the balance as two-decimal text,
		// here 0.00.
		assertEquals(phone + " " + RoleType.CARS_OWNER + " 0.00", AppRun.userInfo().getString("phone", "") + " "
				+ AppRun.userInfo().getString("role_id", "") + " " + AppRun.userInfo().getString("web_balance", ""));
		// The JPush alias is set to the user id, and the stub keeps the last alias it was given.
		assertEquals(uid, JPushInterface.getAlias());
		IndexFragmentActivity home = AppRun.next(login, IndexFragmentActivity.class);
		// For a car owner, the home screen hides the find-cars entry and the my-goods tab.
		assertEquals(View.GONE, home.findViewById(R.id.rlFindCars).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.tvMyGoods).getVisibility());
		// The balance label is filled in later, so the test waits for it rather than reading it
		// once.
		AppRun.until(() -> text(home, R.id.tvAccountBalance).equals("0.00元"));
	}

	@Test
	public void logoutClearsTheUser() {
		IndexFragmentActivity home = home(register(RoleType.GOODS_OWNER), "abc12345");
		home.findViewById(R.id.btnLogout).performClick();
		// Cancelling the logout popup keeps the user logged in.
		popup(R.id.tvCancel);
		assertTrue(AppRun.userInfo().getBoolean("is_login", false));
		home.findViewById(R.id.btnLogout).performClick();
		popup(R.id.tvDelete);
		// Confirming the logout wipes every preference and sets the alias to the empty string.
		assertTrue(AppRun.userInfo().getAll().isEmpty());
		assertEquals("", JPushInterface.getAlias());
		assertTrue(home.isFinishing());
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// As the home screen finishes, the login screen is started with isExit set to true.
		assertTrue(next.getBooleanExtra("isExit", false));
	}

	@Test
	public void forgottenPasswordIsReset() {
		String phone = register(RoleType.GOODS_OWNER);
		FindPwdActivity find = open(open(home(), R.id.tvPersonalMore, LoginActivity.class), R.id.tvForgetPwd, FindPwdActivity.class);
		// A second number from AppRun.phone(), never registered in this test, gets no code.
		type(find, R.id.etPhoneNumber, AppRun.phone());
		toast("验证码发送失败", find, R.id.btnGetSmsCode);
		type(find, R.id.etPhoneNumber, phone);
		String code = code(find, phone);
		type(find, R.id.etNewPwd, "new54321");
		// The confirmation differs in its last digit while the SMS code is right, so the mismatch
		// is caught even with a valid code.
		type(find, R.id.etConfirmPwd, "new54320");
		type(find, R.id.etSmsCode, code);
		toast("两次密码输入不一致", find, R.id.btnResetPwd);
		type(find, R.id.etConfirmPwd, "new54321");
		type(find, R.id.etSmsCode, wrong(code));
		toast("验证码错误", find, R.id.btnResetPwd);
		type(find, R.id.etSmsCode, code);
		toast("重置密码成功", find, R.id.btnResetPwd);
		assertTrue(find.isFinishing());
		// The old password must fail before the new one succeeds.
		login("用户名或密码错误", phone, "abc12345");
		login("登陆成功！", phone, "new54321");
	}

	@Test
	public void passwordIsChangedFromTheMineTab() {
		String phone = register(RoleType.LOGISTICS_ENTERPRISE);
		ModifyPasswordActivity modify = open(home(phone, "abc12345"), R.id.tvModifyPwd, ModifyPasswordActivity.class);
		// The phone field is filled from the logged-in user and cannot be edited.
		assertEquals(phone, text(modify, R.id.etPhoneNumber));
		assertFalse(modify.findViewById(R.id.etPhoneNumber).isEnabled());
		type(modify, R.id.etSmsCode, code(modify, phone));
		type(modify, R.id.etOriginalPwd, "abc12340");
		type(modify, R.id.etNewPwd, "xyz98765");
		type(modify, R.id.etConfirmPwd, "xyz98765");
		toast("原密码错误", modify, R.id.btnSaveModify);
		// The original password is now both wrong and equal to the new one, yet the toast is about
		// equality, so that check runs before the original password is checked.
		type(modify, R.id.etOriginalPwd, "xyz98765");
		toast("新密码与原密码不能一样", modify, R.id.btnSaveModify);
		type(modify, R.id.etOriginalPwd, "abc12345");
		toast("修改密码成功！", modify, R.id.btnSaveModify);
		// A changed password logs the user out and opens the login screen.
		assertFalse(AppRun.userInfo().getBoolean("is_login", false));
		AppRun.next(modify, LoginActivity.class);
		login("用户名或密码错误", phone, "abc12345");
		login("登陆成功！", phone, "xyz98765");
	}
}
