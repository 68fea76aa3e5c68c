package cn.com.beltano.logistics;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.com.beltano.AppRun;
import cn.com.beltano.entity.RoleType;
import cn.com.beltano.views.MyViewPager;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;

import java.lang.reflect.Field;
import java.util.Calendar;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Helpers for the publish and Mine-tab jobs: the app from its launcher, pickers answered as Android would. */
final class MineRun {

	/** Registers and logs in a user of the role, then starts the app from its launcher to the home screen. */
	static IndexFragmentActivity home(String roleId) {
		AppRun.user(roleId);
		Activity welcome = Robolectric.buildActivity(WelcomePageActivity.class).setup().get();
		MyViewPager pager = welcome.findViewById(R.id.viewPager);
		for (int page = 1; page < 3; page++) {
			pager.setCurrentItem(page);
			AppRun.idle(500);
		}
		AppRun.idle(3500);
		IndexFragmentActivity home = AppRun.next(welcome, IndexFragmentActivity.class);
		AppRun.idle(1000);
		while (shadowOf(home).getNextStartedActivity() != null)
			;
		return home;
	}

	/** Clicks a view and builds the activity it started. */
	static <T extends Activity> T open(Activity from, int id, Class<T> type) {
		from.findViewById(id).performClick();
		return AppRun.next(from, type);
	}

	/** Clicks a view that opens a picker for a result, and hands the picker's answer back. */
	static void pick(Activity a, int id, Intent answer) {
		a.findViewById(id).performClick();
		Intent started = shadowOf(a).getNextStartedActivity();
		shadowOf(a).receiveResult(started, Activity.RESULT_OK, answer.putExtra("isChosen", true));
	}

	/** Clicks a view and builds the activity it started, keeping its lifecycle at hand. */
	static <T extends Activity> ActivityController<T> screenOf(Activity from, int id, Class<T> type) {
		from.findViewById(id).performClick();
		return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup();
	}

	/** Picks through a picker as Android returns from it: pause, result, resume. */
	static void pick(ActivityController<? extends Activity> c, int id, Intent answer) {
		c.get().findViewById(id).performClick();
		Intent started = shadowOf(c.get()).getNextStartedActivity();
		c.pause();
		shadowOf(c.get()).receiveResult(started, Activity.RESULT_OK, answer.putExtra("isChosen", true));
		c.resume();
	}

	/** Registers another user with the backend and saves a source as that user. */
	static void otherUsersSource(String path, String... form) {
		String phone = AppRun.phone();
		AppRun.post("api/wlpt/sms/sendRegVerCode", "PHONE", phone);
		AppRun.post("api/wlpt/user/reg", "PHONE", phone, "PASSWORD", "abc12345", "CONFIRMPASSWORD", "abc12345", "VALIDCODE",
				AppRun.server().smsCode(phone), "REGISTERTYPE", RoleType.LOGISTICS_ENTERPRISE);
		save(path, phone, form);
	}

	/** Saves a source with the backend as the given user (setup). */
	static String save(String path, String phone, String... form) {
		String[] all = java.util.Arrays.copyOf(new String[] { "USERNAME", phone, "PASSWORD", "abc12345" }, 4 + form.length);
		System.arraycopy(form, 0, all, 4, form.length);
		return AppRun.post("api/wlpt/" + path, all);
	}

	static String me() {
		return AppRun.userInfo().getString("phone", "");
	}

	static String tomorrow() {
		return new java.text.SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis() + 86400000L);
	}

	static Intent area(String province, String city, String district) {
		return new Intent().putExtra("provinceName", province).putExtra("cityName", city).putExtra("districtName", district);
	}

	static Intent item(String chosen, int index) {
		return new Intent().putExtra("chosenItem", chosen).putExtra("itemIndex", index);
	}

	/** Picks a date through the app's date dialog, days from today. */
	static void date(Activity a, int id, int days) {
		a.findViewById(id).performClick();
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.idle(100);
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String toast() {
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	/** Clicks and waits until the app shows its next toast. */
	static String clickToast(View v) {
		ShadowToast.reset();
		v.performClick();
		AppRun.until(() -> ShadowToast.getTextOfLatestToast() != null);
		return toast();
	}

	static String screen(Activity a) {
		return AppRun.screen(a.getWindow().getDecorView());
	}

	/** The list's end reached, as a scroll to its last row tells the app. */
	static void lastItem(View list) throws Exception {
		Field f = PullToRefreshAdapterViewBase.class.getDeclaredField("mOnLastItemVisibleListener");
		f.setAccessible(true);
		((OnLastItemVisibleListener) f.get(list)).onLastItemVisible();
	}
}
