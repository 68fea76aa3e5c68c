package cn.com.beltano.mine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import cn.com.beltano.AppRun;
import cn.com.beltano.logistics.IndexFragmentActivity;
import cn.com.beltano.logistics.LoginActivity;
import cn.com.beltano.logistics.R;
import cn.com.beltano.logistics.WelcomePageActivity;
import cn.com.beltano.views.MyViewPager;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The account and Mine-tab jobs' taps: the app from its launcher, typing, and the toast a tap brings. */
final class Taps {

	/** Starts the app from its launcher (first run: the guide, then the home screen). */
	static IndexFragmentActivity home() {
		AppRun.server();
		Activity welcome = Robolectric.buildActivity(WelcomePageActivity.class).setup().get();
		MyViewPager pager = welcome.findViewById(R.id.viewPager);
		pager.setCurrentItem(1);
		AppRun.idle(500);
		pager.setCurrentItem(2);
		AppRun.idle(4000);
		return AppRun.next(welcome, IndexFragmentActivity.class);
	}

	/** From the launcher, a guest taps the Mine tab, logs in there and is back on the home screen. */
	static IndexFragmentActivity home(String phone, String password) {
		LoginActivity login = open(home(), R.id.tvPersonalMore, LoginActivity.class);
		type(login, R.id.etUserName, phone);
		type(login, R.id.etPassword, password);
		login.findViewById(R.id.btnLogin).performClick();
		AppRun.until(login::isFinishing);
		IndexFragmentActivity home = AppRun.next(login, IndexFragmentActivity.class);
		TextView balance = home.findViewById(R.id.tvAccountBalance);
		AppRun.until(() -> balance.length() > 0);
		return home;
	}

	/** Registers a user of the role with the backend (password abc12345). */
	static String user(String role) {
		String phone = AppRun.phone();
		AppRun.server();
		AppRun.post("api/wlpt/sms/sendRegVerCode", "PHONE", phone);
		AppRun.post("api/wlpt/user/reg", "PHONE", phone, "PASSWORD", "abc12345", "CONFIRMPASSWORD", "abc12345", "VALIDCODE",
				AppRun.server().smsCode(phone), "REGISTERTYPE", role);
		return phone;
	}

	/** The user as the backend now holds it. */
	static JSONObject held(String phone, String password) throws Exception {
		return new JSONObject(AppRun.post("api/wlpt/user/getSimpleUserInfo", "USERNAME", phone, "PASSWORD", password)).getJSONObject("data");
	}

	static <T extends Activity> T open(Activity from, int id, Class<T> type) {
		from.findViewById(id).performClick();
		return AppRun.next(from, type);
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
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

	/** Taps a view of the popup window shown last. */
	static void popup(int id) {
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
	}

	/** Logs in on the login screen, which then shows the expected toast. */
	static void login(String expected, String phone, String password) {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.etUserName, phone);
		type(login, R.id.etPassword, password);
		toast(expected, login, R.id.btnLogin);
	}

	/** Asks for an SMS code on a screen and waits until its button counts down. */
	static String code(Activity a, String phone) {
		a.findViewById(R.id.btnGetSmsCode).performClick();
		AppRun.until(() -> text(a, R.id.btnGetSmsCode).endsWith("秒"));
		return AppRun.server().smsCode(phone);
	}

	/** Another 6-digit code than the one given. */
	static String wrong(String code) {
		return (code.charAt(0) == '1' ? "2" : "1") + code.substring(1);
	}
}
