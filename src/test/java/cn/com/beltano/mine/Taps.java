package cn.com.beltano.mine;

import android.app.Activity;
import android.widget.TextView;

import cn.com.beltano.AppRun;
import cn.com.beltano.logistics.IndexFragmentActivity;
import cn.com.beltano.logistics.LoginActivity;
import cn.com.beltano.logistics.R;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The account and Mine-tab jobs' taps: logging in from the Mine tab, the toast a tap brings, SMS codes. */
final class Taps {

	/** From the launcher, a guest taps the Mine tab, logs in there and is back on the home screen. */
	static IndexFragmentActivity home(String phone, String password) {
		LoginActivity login = AppRun.open(AppRun.home(), R.id.tvPersonalMore, LoginActivity.class);
		AppRun.type(login, R.id.etUserName, phone);
		AppRun.type(login, R.id.etPassword, password);
		login.findViewById(R.id.btnLogin).performClick();
		AppRun.until(login::isFinishing);
		IndexFragmentActivity home = AppRun.next(login, IndexFragmentActivity.class);
		TextView balance = home.findViewById(R.id.tvAccountBalance);
		AppRun.until(() -> balance.length() > 0);
		return home;
	}

	/** The user as the backend now holds it. */
	static JSONObject held(String phone, String password) throws Exception {
		return new JSONObject(AppRun.post("api/wlpt/user/getSimpleUserInfo", "USERNAME", phone, "PASSWORD", password)).getJSONObject("data");
	}

	/** Taps a view and waits for the toast it should bring (the app's callbacks included). */
	static void toast(String expected, Activity a, int id) {
		toast(expected, a.findViewById(id)::performClick);
	}

	/** Does what a person does and waits for the toast it should bring. */
	static void toast(String expected, Runnable tap) {
		ShadowToast.reset();
		tap.run();
		try {
			AppRun.until(() -> ShadowToast.showedToast(expected));
		} catch (AssertionError e) {
			throw new AssertionError("expected the toast " + expected + ", the last was " + ShadowToast.getTextOfLatestToast());
		}
	}

	/** Logs in on the login screen, which then shows the expected toast. */
	static void login(String expected, String phone, String password) {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		AppRun.type(login, R.id.etUserName, phone);
		AppRun.type(login, R.id.etPassword, password);
		toast(expected, login, R.id.btnLogin);
	}

	/** Asks for an SMS code on a screen and waits until its button counts down. */
	static String code(Activity a, String phone) {
		a.findViewById(R.id.btnGetSmsCode).performClick();
		AppRun.until(() -> AppRun.text(a, R.id.btnGetSmsCode).endsWith("秒"));
		return AppRun.server().smsCode(phone);
	}

	/** Another 6-digit code than the one given. */
	static String wrong(String code) {
		return (code.charAt(0) == '1' ? "2" : "1") + code.substring(1);
	}
}
