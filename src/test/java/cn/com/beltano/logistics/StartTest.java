/*
 * Robolectric tests of app start-up and the version update offer. firstRun drives the launcher
 * through its three guide pages, waits until the area database copied from the raw resource
 * reaches the resource's size, and returns the home screen the launcher opens. Later steps rely on
 * that stored state, since the saved settings make the next launches skip the guide. updateDialog
 * polls until the home screen has built its update dialog, and the tests then check the saved
 * paths, the start page on later launches, and the update download and install flow.
 */
package cn.com.beltano.logistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.com.beltano.AppRun;
import cn.com.beltano.entity.DataManager;

import java.io.File;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Reads the preference file whose data_base_url and apk_url entries the tests compare with the
	 * app's storage paths.
	 */
	static SharedPreferences settings(Context c) {
		return c.getSharedPreferences(DataManager.PREFERENCE_SETTING, Context.MODE_PRIVATE);
	}

	/** The launcher on a first run: pages through the guide as a person swipes, until the home screen starts. */
	static IndexFragmentActivity firstRun() throws IOException {
		AppRun.server();
		WelcomePageActivity welcome = Robolectric.buildActivity(WelcomePageActivity.class).setup().get();
		assertEquals(3, welcome.viewPager.getAdapter().getCount());
		// One down-touch is reused for both checks: the pager consumes it on the middle page but
		// refuses it on the last, where the loading layout shows instead.
		MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
		welcome.viewPager.setCurrentItem(1);
		assertEquals(View.GONE, welcome.loadingLayout.getVisibility());
		assertTrue(welcome.viewPager.onTouchEvent(touch));
		welcome.viewPager.setCurrentItem(2);
		assertEquals(View.VISIBLE, welcome.loadingLayout.getVisibility());
		assertFalse(welcome.viewPager.onTouchEvent(touch));
		long size = welcome.getResources().openRawResource(R.raw.china_province_city_district).readAllBytes().length;
		// Polls until the file at the stored path has the raw resource's byte length; before the
		// path is saved, the default "-" reads as an absent file of length 0.
		AppRun.until(() -> new File(settings(welcome).getString("data_base_url", "-")).length() == size);
		// Lets the delayed hand-off run, after which the launcher must have finished itself.
		AppRun.idle(3000);
		assertTrue(welcome.isFinishing());
		return AppRun.next(welcome, IndexFragmentActivity.class);
	}

	static Dialog updateDialog(IndexFragmentActivity home) {
		AppRun.until(() -> home.updateDialog != null);
		return home.updateDialog;
	}

	@Test
	public void firstRunInstallsAreasAndOpensHomeThenLaterStartsGoThroughStartPage() throws IOException {
		IndexFragmentActivity home = firstRun();
		assertEquals(home.getExternalFilesDir("db") + "/AreaData.db", settings(home).getString("data_base_url", ""));
		assertEquals(home.getExternalFilesDir("apkfiles").toString(), settings(home).getString("apk_url", ""));
		assertTrue(AppRun.screen(home).contains("找车\n找货\n找线路\n我的\n"));
		assertNull(home.getActionBar());

		// A second launch skips the guide: the launcher finishes at once and hands over to the
		// start page, which shows version name 1.0 and after a second opens home.
		WelcomePageActivity again = Robolectric.buildActivity(WelcomePageActivity.class).setup().get();
		assertTrue(again.isFinishing());
		StartPageActivity start = AppRun.next(again, StartPageActivity.class);
		assertEquals("1.0", ((TextView) start.findViewById(R.id.tvVersionName)).getText().toString());
		AppRun.idle(1000);
		AppRun.next(start, IndexFragmentActivity.class);

		WelcomePageActivity third = Robolectric.buildActivity(WelcomePageActivity.class).setup().get();
		// This start page is left with back before its delay ends; once it is destroyed and the
		// delay has passed, it must start nothing.
		ActivityController<StartPageActivity> left = Robolectric.buildActivity(StartPageActivity.class, shadowOf(third).getNextStartedActivity()).setup();
		left.get().onBackPressed();
		left.pause().stop().destroy();
		AppRun.idle(1000);
		assertNull(shadowOf(left.get()).getNextStartedActivity());
	}

	@Test
	public void aHigherVersionOffersTheUpdateWhichDownloadsAndInstalls() throws IOException {
		IndexFragmentActivity home = firstRun();
		Dialog dialog = updateDialog(home);
		assertEquals("版本更新", ((TextView) dialog.findViewById(R.id.tvDialogTitle)).getText().toString());
		assertEquals("V2主要更新内容：\n\n修复已知问题，提升稳定性。\n",
				((TextView) dialog.findViewById(R.id.tvDialogVersonCode)).getText().toString());
		dialog.findViewById(R.id.btnUpdate).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(home.progressDialog.isShowing());
		AppRun.until(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(home.progressDialog.isShowing());
		File apk = new File(settings(home).getString("apk_url", "") + "/logistics-2.apk");
		// The progress maximum set during the download must equal the saved file's size, so the
		// whole file arrived before the install intent.
		assertEquals(apk.length(), home.progressDialog.getMax());
		Intent install = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
		assertTrue(apk.length() > 0);
	}

	@Test
	public void cancelClosesTheUpdateAndTheSameVersionShowsNothing() throws IOException {
		Dialog dialog = updateDialog(firstRun());
		dialog.findViewById(R.id.btnCancel).performClick();
		assertFalse(dialog.isShowing());

		// With the server reporting version 1, the home screen reads lastVersionCode 1 and never
		// builds updateDialog; the finally block resets the version so later tests see the update
		// again.
		AppRun.server().version(1);
		try {
			IndexFragmentActivity home = HomeTest.home();
			AppRun.until(() -> home.lastVersionCode == 1);
			assertNull(home.updateDialog);
		} finally {
			AppRun.server().version(null);
		}
	}
}
