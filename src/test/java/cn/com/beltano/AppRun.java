package cn.com.beltano;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.beltano.entity.DataManager;
import cn.com.beltano.logistics.ChooseAreaActivity;
import cn.com.beltano.logistics.ChooseConditionActivity;
import cn.com.beltano.logistics.IndexFragmentActivity;
import cn.com.beltano.logistics.LoginActivity;
import cn.com.beltano.logistics.R;
import cn.com.beltano.logistics.StartPageActivity;
import cn.com.beltano.logistics.WelcomePageActivity;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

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

	/** Posts a form to api/wlpt/ as the user (password abc12345), as the app does. */
	public static String as(String phone, String path, String... form) {
		String[] all = Arrays.copyOf(new String[] { "USERNAME", phone, "PASSWORD", "abc12345" }, 4 + form.length);
		System.arraycopy(form, 0, all, 4, form.length);
		return post("api/wlpt/" + path, all);
	}

	/** Registers a user of the role with the backend only (the app stays with its own user); answers the phone. */
	public static String register(String roleId) {
		server();
		String phone = phone();
		post("api/wlpt/sms/sendRegVerCode", "PHONE", phone);
		post("api/wlpt/user/reg", "PHONE", phone, "PASSWORD", "abc12345", "CONFIRMPASSWORD", "abc12345",
				"VALIDCODE", server.smsCode(phone), "REGISTERTYPE", roleId);
		return phone;
	}

	/** Registers a user of the role with the backend, then logs in through the app's login screen. */
	public static String user(String roleId) {
		String phone = register(roleId);
		login(phone, "abc12345");
		return phone;
	}

	/** Logs in through the app's login screen and waits until the app has saved the user. */
	public static void login(String phone, String password) {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.etUserName, phone);
		type(login, R.id.etPassword, password);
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

	/** The launcher (guide pages on a first run, the start page later) up to the home screen, once the area database is in. */
	public static IndexFragmentActivity home() {
		server();
		Activity start = Robolectric.buildActivity(WelcomePageActivity.class).setup().get();
		if (start.isFinishing())
			start = next(start, StartPageActivity.class);
		else
			for (int page = 1; page < 3; page++) {
				((ViewPager) start.findViewById(R.id.viewPager)).setCurrentItem(page);
				idle(500);
			}
		idle(3500);
		until(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getClass().getSimpleName().equals("WelcomeInitThread")));
		return next(start, IndexFragmentActivity.class);
	}

	/** The home screen from the launcher, with its Mine tab open. */
	public static IndexFragmentActivity mine() {
		IndexFragmentActivity home = home();
		home.findViewById(R.id.rlMine).performClick();
		idle(1000);
		return home;
	}

	/** Clicks a view and builds the activity it started. */
	public static <T extends Activity> T open(Activity from, int id, Class<T> type) {
		from.findViewById(id).performClick();
		return next(from, type);
	}

	/** Clicks a view and builds the screen it started, keeping its controller. */
	public static <T extends Activity> ActivityController<T> screenOf(Activity from, int id, Class<T> type) {
		from.findViewById(id).performClick();
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (!type.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
		}
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** Taps a view that opens a chooser (area or condition grid), picks its item and hands the result back; answers the choices shown. */
	public static String choose(Activity a, int id, int grid, int item) {
		a.findViewById(id).performClick();
		return picked(a, grid, item);
	}

	/** Picks the item in the chooser the activity started last and hands its result back; answers the choices shown. */
	public static String picked(Activity a, int grid, int item) {
		Intent started = shadowOf(a).getNextStartedActivity();
		Class<? extends Activity> type = grid == R.id.gvArea ? ChooseAreaActivity.class : ChooseConditionActivity.class;
		Activity chooser = Robolectric.buildActivity(type, started).setup().get();
		String shown = screen(chooser.findViewById(grid));
		((AdapterView<?>) chooser.findViewById(grid)).performItemClick(null, item, item);
		shadowOf(a).receiveResult(started, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
		return shown;
	}

	/** The popup window shown last. */
	public static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Taps a view of the popup window shown last. */
	public static void popup(int id) {
		popup().getContentView().findViewById(id).performClick();
	}

	/** The gallery (authority media): answers a picked image's file path, as MediaStore does. */
	public static class Gallery extends ContentProvider {
		static List<String> files = new ArrayList<>();

		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { files.get((int) ContentUris.parseId(uri)) });
			return c;
		}

		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return "image/png"; }
		public Uri insert(Uri uri, ContentValues v) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	/** Makes a PNG of the size in the folder and hands it back to the activity's gallery request, as the gallery would. */
	public static void pick(Activity a, Intent request, File dir, int width, int height) throws IOException {
		File f = new File(dir, "p" + Gallery.files.size() + ".png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Gallery.files.add(f.getPath());
		Robolectric.setupContentProvider(Gallery.class, "media");
		Uri uri = ContentUris.withAppendedId(Uri.parse("content://media/external/images/media"), Gallery.files.size() - 1);
		shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
	}

	/** The list's end reached: a scroll to its last row, then the list at rest there. */
	public static void scrollToEnd(PullToRefreshListView ptr) {
		ListView lv = ptr.getRefreshableView();
		ptr.onScroll(lv, lv.getCount() - 1, 1, lv.getCount());
		ptr.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Clicks and waits until the app shows its next toast. */
	public static String clickToast(View v) {
		ShadowToast.reset();
		v.performClick();
		until(() -> ShadowToast.getTextOfLatestToast() != null);
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	public static String clickToast(Activity a, int id) {
		return clickToast(a.findViewById(id));
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static String screen(Activity a) {
		return screen(a.getWindow().getDecorView());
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
