/*
 * Robolectric tests for calling the owner of a goods, car or line entry from the find tabs. Each
 * test registers an owner directly with the backend and adds entries through the goods, car and
 * line helpers. It then opens the home screen and taps a row's call button. The outcome depends on
 * the app's user: a guest is sent to login, a verified user gets a dialog that dials, an
 * unverified user is offered verification, and a user under review gets a toast.
 */
package cn.com.beltano.find;

import static cn.com.beltano.find.FindRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.beltano.AppRun;
import cn.com.beltano.logistics.AuthActivity;
import cn.com.beltano.logistics.ChooseAreaActivity;
import cn.com.beltano.logistics.FindGoodsResultDetailsActivity;
import cn.com.beltano.logistics.FindLinesResultDetailsActivity;
import cn.com.beltano.logistics.IndexFragmentActivity;
import cn.com.beltano.logistics.LoginActivity;
import cn.com.beltano.logistics.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CallOwnerTest {

	/**
	 * Uses the list view's child at index 1, so at least two children must be laid out before this
	 * runs.
	 */
	static void call(Fragment f) {
		list(f).getRefreshableView().getChildAt(1).findViewById(R.id.btnCall).performClick();
	}

	/** The call dialog's text; its OK dials the number shown. */
	static String dial(Activity a, String phone) {
		// Takes the most recent dialog, so the call tap must have shown one just before.
		Dialog d = ShadowDialog.getLatestDialog();
		String text = ((TextView) d.findViewById(R.id.tvMandP)).getText().toString();
		d.findViewById(R.id.btnOk).performClick();
		Intent call = shadowOf(a).getNextStartedActivity();
		// Action and data are joined into one string, so a failure shows both at once.
		assertEquals(Intent.ACTION_CALL + " tel:" + phone, call.getAction() + " " + call.getData());
		assertTrue(!d.isShowing());
		return text;
	}

	@Test
	public void guestCallLogsInAndListsReload() {
		// The owner exists only on the backend; the app is still a guest, which is why the call
		// tap opens LoginActivity.
		String o = AppRun.register(COMPANY);
		goods(o, "棉花", "上海市/上海市", "四川省/成都市", "厢式车", "9.6", "5");
		line(o, "上海市/上海市", "四川省/成都市", "3-4", "");
		IndexFragmentActivity home = home();
		Fragment f = tab(home, R.id.rlFindGoods, 1);
		call(f);
		LoginActivity login = AppRun.next(home, LoginActivity.class);
		// The guest flag is read with default false here and default true at the end, so neither
		// check can pass on a missing key.
		assertTrue(AppRun.userInfo().getBoolean("is_go_login", false));
		// A second user is typed into the login screen that the call tap opened.
		String phone = AppRun.register(CARS_OWNER);
		((TextView) login.findViewById(R.id.etUserName)).setText(phone);
		((TextView) login.findViewById(R.id.etPassword)).setText("abc12345");
		login.findViewById(R.id.btnLogin).performClick();
		AppRun.until(login::isFinishing);
		// A successful login finishes the login screen and starts a new home screen, whose first
		// page must reload with rows.
		IndexFragmentActivity again = AppRun.next(login, IndexFragmentActivity.class);
		AppRun.idle(100);
		loaded();
		assertTrue(!AppRun.userInfo().getBoolean("is_go_login", true) && rows(page(again, 0)) > 0);
	}

	@Test
	public void verifiedViewerDialsFromRowsAndDetails() throws Exception {
		String o = AppRun.register(COMPANY), viewer = AppRun.user(COMPANY);
		goods(o, "茶叶", "浙江省/杭州市", "四川省/绵阳市", "厢式车", "9.6", "5");
		car(o, "浙A77777", "浙江省/杭州市", "四川省/绵阳市", "厢式车", "9.6", "5");
		line(o, "浙江省/杭州市", "四川省/绵阳市", "3-4", "");
		// After verification the app stores status "2", which this test treats as verified.
		verify(viewer);
		IndexFragmentActivity home = home();
		assertEquals("2", AppRun.userInfo().getString("status", ""));
		Fragment goods = tab(home, R.id.rlFindGoods, 1);
		// Narrowing the destination to the owner's route makes the owner's entry the tapped row.
		choose(home, goods, R.id.rlToArea, ChooseAreaActivity.class, R.id.gvArea, R.id.llProvinces, "四川省", "绵阳市");
		call(goods);
		// The dialog text is the listing's contact name, a space, then the owner's phone; the name
		// differs by listing type.
		assertEquals("王五 " + o, dial(home, o));
		Fragment cars = tab(home, R.id.rlFindCars, 0);
		choose(home, cars, R.id.rlToArea, ChooseAreaActivity.class, R.id.gvArea, R.id.llProvinces, "四川省", "绵阳市");
		call(cars);
		assertEquals("赵六 " + o, dial(home, o));
		Fragment lines = tab(home, R.id.rlFindLines, 2);
		choose(home, lines, R.id.rlToArea, ChooseAreaActivity.class, R.id.gvArea, R.id.llProvinces, "四川省", "绵阳市");
		call(lines);
		assertEquals("钱七 " + o, dial(home, o));
		// The line details screen shows the same phone, and its call button opens the same dialog.
		FindLinesResultDetailsActivity d = open(home, lines, FindLinesResultDetailsActivity.class);
		assertEquals(o, ((TextView) d.findViewById(R.id.tvLinkPhone)).getText().toString());
		d.findViewById(R.id.btnMakeCall).performClick();
		assertEquals("钱七 " + o, dial(d, o));
	}

	@Test
	public void unverifiedIsOfferedAuthAndPendingIsToldToWait() {
		String o = AppRun.register(GOODS_OWNER);
		goods(o, "大米", "广东省/佛山市", "浙江省/宁波市", "厢式车", "9.6", "5");
		// This user is logged in but never verified.
		AppRun.user(CARS_OWNER);
		IndexFragmentActivity home = home();
		Fragment f = tab(home, R.id.rlFindGoods, 0);
		choose(home, f, R.id.rlToArea, ChooseAreaActivity.class, R.id.gvArea, R.id.llProvinces, "浙江省", "宁波市");
		call(f);
		PopupWindow popup = AppRun.popup();
		View content = popup.getContentView();
		assertEquals("您还未通过认证，是否现在去认证？", ((TextView) content.findViewById(R.id.tvIsDelete)).getText().toString());
		// The popup's confirm view closes it and starts AuthActivity.
		content.findViewById(R.id.tvDelete).performClick();
		assertTrue(!popup.isShowing());
		AppRun.next(home, AuthActivity.class);
		// Writing status "1" stands for a review in progress; the next tap shows the wait toast
		// instead of the popup.
		AppRun.userInfo().edit().putString("status", "1").commit();
		call(f);
		assertEquals("您的认证正在审核中，请耐心等待", ShadowToast.getTextOfLatestToast());
		// Cleared so that the details screen's tap must raise the toast afresh.
		ShadowToast.reset();
		FindGoodsResultDetailsActivity d = open(home, f, FindGoodsResultDetailsActivity.class);
		d.findViewById(R.id.btnMakeCall).performClick();
		assertEquals("您的认证正在审核中，请耐心等待", ShadowToast.getTextOfLatestToast());
	}
}
