package cn.com.beltano;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.beltano.entity.DataManager;
import cn.com.beltano.logistics.LoginActivity;
import cn.com.beltano.logistics.R;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import server.BackendServer;

/** Runs the app under Robolectric against stubs/server, as a person would: start, tap, wait, read. */
public final class AppRun {

	static BackendServer server;

	/** Starts the backend's replacement on the app's server_url (127.0.0.1:8099) once per class loader. */
	public static BackendServer server() {
		if (server == null) {
			server = BackendServer.start(8099);
		}
		return server;
	}

	static long phones = System.currentTimeMillis() % 100000000L;

	/** A mobile number that no user of this run has. */
	public static String phone() {
		return "13" + String.format("%09d", ++phones % 1000000000L);
	}

	/** Posts a form to the backend as the app does, and answers its reply. */
	public static String post(String path, String... form) {
		try {
			StringBuilder body = new StringBuilder();
			for (int i = 0; i < form.length; i += 2) {
				body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
			}
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8099/" + path).openConnection();
			c.setDoOutput(true);
			c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
			return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** Registers a user of the role with the backend, then logs in through the app's login screen. */
	public static String user(String roleId) {
		server();
		String phone = phone();
		post("api/wlpt/sms/sendRegVerCode", "PHONE", phone);
		post("api/wlpt/user/reg", "PHONE", phone, "PASSWORD", "abc12345", "CONFIRMPASSWORD", "abc12345",
				"VALIDCODE", server.smsCode(phone), "REGISTERTYPE", roleId);
		login(phone, "abc12345");
		return phone;
	}

	/** Logs in through the app's login screen and waits until the app has saved the user. */
	public static void login(String phone, String password) {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.etUserName)).setText(phone);
		((EditText) login.findViewById(R.id.etPassword)).setText(password);
		login.findViewById(R.id.btnLogin).performClick();
		until(login::isFinishing);
	}

	/** The user-info preferences the app keeps. */
	public static SharedPreferences userInfo() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(DataManager.PREFERENCE_USER_INFO, Context.MODE_PRIVATE);
	}

	/** Lets the main looper and the clock run until the app's background requests have called back. */
	public static void until(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the app");
			}
			ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Lets time pass on the main looper. */
	public static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Builds the activity that the given one started last, as Android would. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The texts that the screen shows, one visible view a line. */
	public static String screen(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}
}
