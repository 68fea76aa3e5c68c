/*
 * Robolectric tests for the home screen. They cover the tabs and publish button each role gets,
 * where the logo leads, exiting with a double back press, and how a location fix picks the area
 * the Find tabs search. Helpers create goods with a unique name and report which activity a screen
 * started. The selected province and city live in static MyApplication fields, so they are cleared
 * around every test.
 */
package cn.com.beltano.logistics;

import static cn.com.beltano.AppRun.screen;
import static cn.com.beltano.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import cn.com.beltano.AppRun;
import cn.com.beltano.application.MyApplication;
import cn.com.beltano.entity.RoleType;

import com.baidu.location.BDLocation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * Returns the class name of the most recently queued started activity and removes it from
	 * Robolectric's queue, so repeated calls see successive starts.
	 */
	static String started(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	/**
	 * The name includes a fresh phone number so it is unique. It is used both as goods name and
	 * link man, and is returned so the test can search the screen for it.
	 */
	static String goods(String phone, String province, String city) {
		String name = "货" + AppRun.phone();
		AppRun.as(phone, "goods/saveGoodsSource", "GOODSNAME", name,
				"FROMPROVINCE", province, "FROMCITY", city, "TOPROVINCE", "上海市", "TOCITY", "上海市", "LINKMAN", name);
		return name;
	}

	static IndexFragmentActivity home() {
		return Robolectric.buildActivity(IndexFragmentActivity.class).setup().get();
	}

	/**
	 * MyApplication.selectedProvince and selectedCity are static, so a fix delivered in one test
	 * would otherwise narrow the Find tabs in the next.
	 */
	@Before
	@After
	public void forgetLocation() {
		MyApplication.selectedProvince = MyApplication.selectedCity = null;
	}

	@Test
	public void guestSeesAllTabsWhichFillOnFirstSelectionAndTheLogoOpensLogin() {
		// The goods have a blank origin, so no area filter excludes them.
		String goods = goods(AppRun.register(RoleType.GOODS_OWNER), "", "");
		IndexFragmentActivity home = home();
		assertTrue(screen(home).contains("找车\n找货\n找线路\n我的\n"));
		assertEquals("我的", text(home, R.id.tvTitle));
		home.findViewById(R.id.rlFindGoods).performClick();
		assertEquals("找货", text(home, R.id.tvTitle));
		// Guests get no publish button on the Find Goods tab.
		assertEquals(View.INVISIBLE, home.findViewById(R.id.btnRight).getVisibility());
		// The goods are absent after 900 ms and appear once 1000 ms have passed, so the tab's
		// first load waits between 900 and 1000 ms.
		AppRun.idle(900);
		assertFalse(screen(home).contains(goods));
		AppRun.idle(100);
		AppRun.until(() -> screen(home).contains(goods));
		home.findViewById(R.id.rlFindLines).performClick();
		assertEquals("找线路", text(home, R.id.tvTitle));
		home.findViewById(R.id.btnLogo).performClick();
		assertEquals(LoginActivity.class.getName(), started(home));
	}

	@Test
	public void eachRoleGetsItsTabsAndPublishButtonAndTheLogoOpensMessages() {
		// Each row holds: role, the tab whose right button publishes, the publish screen it opens,
		// and the tab labels shown. Car owners lack 找车 and goods owners lack 找货.
		Object[][] roles = {{RoleType.CARS_OWNER, R.id.rlFindGoods, PublishCarSourceActivity.class, "找货\n找线路\n我的\n"},
				{RoleType.GOODS_OWNER, R.id.rlFindCars, PublishGoodsSourceActivity.class, "找车\n找线路\n我的\n"},
				{RoleType.LOGISTICS_ENTERPRISE, R.id.rlFindLines, PublishLineActivity.class, "找车\n找货\n找线路\n我的\n"}};
		for (Object[] role : roles) {
			AppRun.user((String) role[0]);
			IndexFragmentActivity home = home();
			// the Mine tab shows the user on its own first load (the home screen's broadcast comes before it)
			AppRun.until(() -> text(home, R.id.tvAccountBalance).endsWith("元"));
			assertTrue(screen(home).contains((String) role[3]));
			home.findViewById((Integer) role[1]).performClick();
			assertEquals(View.VISIBLE, home.findViewById(R.id.btnRight).getVisibility());
			home.findViewById(R.id.btnRight).performClick();
			assertEquals(((Class<?>) role[2]).getName(), started(home));
			home.findViewById(R.id.btnLogo).performClick();
			// For a logged-in user the logo opens news, where for a guest it opens login.
			assertEquals(NewsActivity.class.getName(), started(home));
		}
	}

	@Test
	public void backTwiceWithinTwoSecondsLeaves() {
		IndexFragmentActivity home = home();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// After 2000 ms the earlier press no longer counts, so this press only starts a new
		// window. The press 1500 ms later falls inside that window and finishes.
		AppRun.idle(2000);
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(home.isFinishing());
		AppRun.idle(1500);
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(home.isFinishing());
	}

	@Test
	public void aFixNamesTheCityAndTheFindTabsStartFromIt() {
		// Two goods are created from different cities, so filtering by the fix can be seen: one
		// should show and one should not.
		String owner = AppRun.register(RoleType.GOODS_OWNER), here = goods(owner, "江苏省", "苏州市"), there = goods(owner, "浙江省", "杭州市");
		ActivityController<IndexFragmentActivity> screen = Robolectric.buildActivity(IndexFragmentActivity.class).setup();
		screen.pause().stop().restart().resume();
		IndexFragmentActivity home = screen.get();
		BDLocation fix = new BDLocation();
		fix.province = "江苏省";
		fix.city = "苏州市";
		MyApplication.locationClient.deliver(fix);
		// The fix's city is shown without its 市 suffix and is also saved as current_city in the
		// user info.
		assertEquals("苏州", text(home, R.id.tvCurrentLocation));
		assertEquals("苏州", AppRun.userInfo().getString("current_city", ""));
		home.findViewById(R.id.rlFindGoods).performClick();
		// Idling past the Find Goods tab's delayed first load before waiting for its content.
		AppRun.idle(1000);
		AppRun.until(() -> screen(home).contains(here));
		// The listed goods carry the fixed province and city, and goods from other cities are left
		// out.
		assertTrue(screen(home).contains("江苏省苏州市"));
		assertFalse(screen(home).contains(there));
	}

	@Test
	public void aFixWithoutAnAreaSearchesAllAreas() {
		String owner = AppRun.register(RoleType.GOODS_OWNER), here = goods(owner, "江苏省", "苏州市"), there = goods(owner, "浙江省", "杭州市");
		IndexFragmentActivity home = home();
		BDLocation fix = new BDLocation();
		// A network-exception fix carries no area. The location label then shows 暂无数据, and the
		// Find Goods tab lists goods from both cities.
		fix.locType = BDLocation.TypeNetWorkException;
		MyApplication.locationClient.deliver(fix);
		assertEquals("暂无数据", text(home, R.id.tvCurrentLocation));
		home.findViewById(R.id.rlFindGoods).performClick();
		AppRun.idle(1000);
		AppRun.until(() -> screen(home).contains(here) && screen(home).contains(there));
	}
}
