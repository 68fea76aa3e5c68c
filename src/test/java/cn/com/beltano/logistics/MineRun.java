package cn.com.beltano.logistics;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;

import cn.com.beltano.AppRun;
import cn.com.beltano.entity.RoleType;

import java.util.Calendar;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Helpers for the publish and Mine-tab jobs: the app from its launcher, pickers answered as Android would. */
final class MineRun {

	/** Registers and logs in a user of the role, then starts the app from its launcher to the home screen. */
	static IndexFragmentActivity home(String roleId) {
		AppRun.user(roleId);
		IndexFragmentActivity home = AppRun.home();
		AppRun.idle(1000);
		while (shadowOf(home).getNextStartedActivity() != null)
			;
		return home;
	}

	/** Clicks a view that opens a picker for a result, and hands the picker's answer back. */
	static void pick(Activity a, int id, Intent answer) {
		a.findViewById(id).performClick();
		Intent started = shadowOf(a).getNextStartedActivity();
		shadowOf(a).receiveResult(started, Activity.RESULT_OK, answer.putExtra("isChosen", true));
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
		AppRun.as(AppRun.register(RoleType.LOGISTICS_ENTERPRISE), path, form);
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
}
