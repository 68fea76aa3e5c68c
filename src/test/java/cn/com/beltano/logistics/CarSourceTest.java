/*
 * Robolectric tests that drive the car-source form, its edit, repost and return-trip variants, and
 * the My Cars list end to end. Each test opens a home screen for a role and seeds data either
 * through the form or through direct requests built by carSource. It then checks the screen, and
 * the reply text from mineCars, for JSON fragments. Lists and detail screens load asynchronously,
 * so every step that reads them first waits with until.
 */
package cn.com.beltano.logistics;

import static cn.com.beltano.AppRun.*;
import static cn.com.beltano.logistics.MineRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import cn.com.beltano.AppRun;
import cn.com.beltano.entity.RoleType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CarSourceTest {

	/**
	 * Fills only the fields that every car-source form shares: route, departure date, effective
	 * days, contact and remaining load. Plate, car type, length and load are left to the caller,
	 * because choosing a registered car fills those in and locks them.
	 */
	static void fill(Activity a) {
		pick(a, R.id.llStartAddress, area("广东省", "广州市", "天河区"));
		pick(a, R.id.llEndAddress, area("湖南省", "长沙市", "岳麓区"));
		// The offset of 1 matches the tomorrow() departure used by carSource, so forms and seeded
		// sources carry the same date.
		date(a, R.id.llSendCarDate, 1);
		type(a, R.id.etEffectiveDay, "3");
		type(a, R.id.etLinkMan, "李四");
		// A remaining load of 5 stays under the car loads used in these tests; 25 against a 20-ton
		// car is refused.
		type(a, R.id.etRemainLoad, "5");
	}

	/**
	 * Builds alternating key/value pairs for a car-source save request, with only plate, load and
	 * destination province varying. Destination city and district are blank, and a province-only
	 * to-area filter still matches them. REMAINWEIGHT starts at "1" so that an edit to 7 can be
	 * seen in the reply.
	 */
	static String[] carSource(String number, String load, String toProvince) {
		return new String[] { "FROMPROVINCE", "广东省", "FROMCITY", "广州市", "fromDistrict", "天河区", "TOPROVINCE", toProvince, "TOCITY", "",
				"TODISTRICT", "", "CARNUMBER", number, "CARTYPE", "厢式车", "DEPARTURETIME", tomorrow(), "EFFECTDAY", "3", "LOADWEIGHT", load,
				"WEIGHTUNIT", "吨", "REMAINWEIGHT", "1", "CARLENGTH", "9.6", "LENGTHUNIT", "米", "CONTACTNAME", "李四", "CONTACTMOBILE",
				"13800000000", "TGuaranteeMoneyState", "0" };
	}

	/**
	 * Reply text for carsource/myCarSource with 50 rows per page, enough to hold all 14 sources
	 * seeded by the paging test, so a TOTALCOUNT or field search sees every row.
	 */
	static String mineCars() {
		return as(me(), "carsource/myCarSource", "SHOWCOUNT", "50");
	}

	/**
	 * List position 1 opens the first source: the single-source cases click row 1 and get that
	 * source.
	 */
	static MyCarsDetailsActivity details(MyCarsActivity list, int row) {
		AppRun.until(() -> list.sourceList != null && list.sourceList.size() > 0);
		list.listView.getRefreshableView().performItemClick(null, row, 0);
		MyCarsDetailsActivity details = AppRun.next(list, MyCarsDetailsActivity.class);
		// The detail screen loads its car asynchronously, and callers read car.getSourceId() right
		// away, so returning before this would hand them a null car.
		AppRun.until(() -> details.car != null);
		return details;
	}

	@Test
	public void publishCarFromHomeShowsInMyCars() {
		// Car owners publish from the Find Goods tab, whose right button opens the car-source
		// form.
		IndexFragmentActivity home = home(RoleType.CARS_OWNER);
		home.findViewById(R.id.rlFindGoods).performClick();
		PublishCarSourceActivity form = open(home, R.id.btnRight, PublishCarSourceActivity.class);
		fill(form);
		type(form, R.id.etLicenseNumber, "A12345");
		// Picking the plate head at index 18 yields 粤, which joins the typed A12345 into the
		// 粤A12345 that My Cars shows.
		pick(form, R.id.llNumberHead, item("粤", 18));
		pick(form, R.id.llCarType, item("厢式车", 1));
		type(form, R.id.etCarLength, "9.6");
		type(form, R.id.etCarLoad, "20");
		assertEquals("发布成功", clickToast(form.findViewById(R.id.btnRelease)));
		home.findViewById(R.id.rlMine).performClick();
		MyCarsActivity mine = open(home, R.id.tvMyCars, MyCarsActivity.class);
		// Exactly one source is expected, so the freshly created owner starts with none.
		AppRun.until(() -> mine.sourceList != null && mine.sourceList.size() == 1);
		assertTrue(screen(mine).contains("粤A12345"));
	}

	@Test
	public void selectCarFillsAndLocksItsFieldsAndBadFieldsAreRefused() {
		IndexFragmentActivity home = home(RoleType.CARS_OWNER);
		home.findViewById(R.id.rlMine).performClick();
		MyCarsActivity cars = open(home, R.id.tvMyCars, MyCarsActivity.class);
		AppRun.until(() -> !cars.loadingDialog.isShowing());
		PublishCarSourceActivity form = open(cars, R.id.btnRight, PublishCarSourceActivity.class);
		View release = form.findViewById(R.id.btnRelease), select = form.findViewById(R.id.btnSelectCar);
		// With no car registered yet, select-car only reports that, and release stops at the empty
		// plate.
		assertEquals("您没有已登记的车辆，请手动填写车牌号码！", clickToast(select));
		assertEquals("车牌号码不能为空！", clickToast(release));
		as(me(), "car/saveCar", "CARNUMBER", "粤B11111", "CARTYPE", "平板车", "CARLENGTH", "6.8", "LOADWEIGHT", "10");
		as(me(), "car/saveCar", "CARNUMBER", "湘C22222", "CARTYPE", "厢式车", "CARLENGTH", "9.6", "LOADWEIGHT", "20");
		select.performClick();
		AppRun.until(() -> form.carNumbers != null);
		// Select-car starts a chooser carrying the plate numbers as a string array; the two cars
		// saved above give length 2.
		android.content.Intent chooser = shadowOf(form).getNextStartedActivity();
		assertEquals(2, chooser.getStringArrayExtra("carNumber").length);
		shadowOf(form).receiveResult(chooser, Activity.RESULT_OK, item("湘C22222", 1).putExtra("isChosen", true));
		// The chosen car is split into head 湘 and number C22222, and its saved load "10"/"20"
		// comes back formatted as 20.0.
		assertEquals("湘 C22222 厢式车 20.0 9.6", text(form, R.id.tvNumberHead) + " " + text(form, R.id.etLicenseNumber) + " "
				+ text(form, R.id.tvCarType) + " " + text(form, R.id.etCarLoad) + " " + text(form, R.id.etCarLength));
		assertFalse(form.findViewById(R.id.etCarLoad).isEnabled());
		fill(form);
		// 25 exceeds the chosen car's load of 20, which triggers the remaining-load check.
		type(form, R.id.etRemainLoad, "25");
		assertEquals("剩余载重不能大于车辆载重！", clickToast(release));
		type(form, R.id.etRemainLoad, "5");
		// A Latin contact name is refused; only Chinese characters pass.
		type(form, R.id.etLinkMan, "Li");
		assertEquals("联系人只能是汉字！", clickToast(release));
		type(form, R.id.etLinkMan, "李四");
		form.findViewById(R.id.ischeck).performClick();
		assertEquals("发布成功", clickToast(release));
		assertTrue(mineCars().contains("\"CARNUMBER\":\"湘C22222\""));
	}

	@Test
	public void editRepostAndBackTripFromMyCarDetails() {
		// The source is seeded by direct request, so editing, reposting and the return trip all
		// start from the same known values.
		IndexFragmentActivity home = home(RoleType.LOGISTICS_ENTERPRISE);
		as(me(), "carsource/saveCarSource", carSource("粤D33333", "15", "湖南省"));
		home.findViewById(R.id.rlMine).performClick();
		MyCarsDetailsActivity details = details(open(home, R.id.tvMyCars, MyCarsActivity.class), 1);
		String id = details.car.getSourceId();
		PublishCarSourceActivity edit = open(details, R.id.btnRight, PublishCarSourceActivity.class);
		// The edit screen is titled 编辑车源, splits the stored plate into head and number, and
		// prefills the departure date. That date is trimmed because the view pads it.
		assertEquals("编辑车源 粤 D33333 " + tomorrow(), text(edit, R.id.tvTitle) + " " + text(edit, R.id.tvNumberHead) + " "
				+ text(edit, R.id.etLicenseNumber) + " " + text(edit, R.id.tvSendCarDate).trim());
		type(edit, R.id.etRemainLoad, "7");
		assertEquals("修改成功", clickToast(edit.findViewById(R.id.btnRelease)));
		// REMAINWEIGHT goes from the seeded 1 to 7 on the existing source.
		assertTrue(mineCars().contains("\"REMAINWEIGHT\":\"7\""));
		PublishCarSourceActivity repost = open(details, R.id.btnRepost, PublishCarSourceActivity.class);
		assertEquals("重新发布车源成功！", clickToast(repost.findViewById(R.id.btnRelease)));
		// The return trip swaps the ends. Start becomes the old destination, 湖南省 alone since its
		// city and district are blank, and the end becomes the full origin.
		PublishCarSourceActivity back = open(details, R.id.btnReleaseBack, PublishCarSourceActivity.class);
		assertEquals("发布返程 湖南省 广东省广州市天河区", text(back, R.id.tvTitle) + " " + text(back, R.id.tvStartAddress) + " "
				+ text(back, R.id.tvEndAddress));
		assertEquals("发布成功", clickToast(back.findViewById(R.id.btnRelease)));
		String mine = mineCars();
		// A total of 2 means the edit and the repost did not add rows while the return trip did,
		// and the original source id is still listed.
		assertTrue(mine.contains("\"TOTALCOUNT\":2") && mine.contains("\"CARSOURCEID\":\"" + id));
	}

	@Test
	public void myCarsListsOwnSourcesFiltersPagesAndDeletes() throws Exception {
		IndexFragmentActivity home = home(RoleType.CARS_OWNER);
		// One source belongs to another user and must never appear in this list.
		otherUsersSource("carsource/saveCarSource", carSource("粤E00000", "8", "湖南省"));
		// Seeds 14 own sources, i = 10..23. Loads are 8 except i 22 and 23, which load 25. Only i
		// 11 (粤F00011) goes to 湖南省.
		for (int i = 10; i < 24; i++)
			as(me(), "carsource/saveCarSource", carSource("粤F000" + i, i < 22 ? "8" : "25", i == 11 ? "湖南省" : "广东省"));
		home.findViewById(R.id.rlMine).performClick();
		ActivityController<MyCarsActivity> c = screenOf(home, R.id.tvMyCars, MyCarsActivity.class);
		MyCarsActivity list = c.get();
		// The first page holds 10 of the 14.
		AppRun.until(() -> list.sourceList != null && list.sourceList.size() == 10);
		scrollToEnd(list.listView);
		scrollToEnd(list.listView);
		AppRun.until(() -> list.sourceList.size() > 10);
		// All 14 own sources arrive after paging, and the other user's source is excluded.
		assertEquals(14, list.sourceList.size());
		assertFalse(screen(list).contains("粤E00000"));
		// The 5-10吨 filter drops the two 25-ton sources, leaving 12: a first page of 10, then 2
		// more after scrolling.
		pick(c, R.id.rlConditionThree, item("5-10吨", 2));
		AppRun.until(() -> list.sourceList.size() == 10 && !list.loadingDialog.isShowing());
		scrollToEnd(list.listView);
		scrollToEnd(list.listView);
		AppRun.until(() -> !list.loadingDialog.isShowing());
		assertEquals(12, list.sourceList.size());
		// Adding the 湖南省 destination narrows the 12 to 粤F00011 alone.
		pick(c, R.id.rlToArea, area("湖南省", "", ""));
		AppRun.until(() -> list.sourceList.size() == 1 && !list.loadingDialog.isShowing());
		MyCarsDetailsActivity details = details(list, 1);
		assertTrue(screen(details).contains("粤F00011"));
		details.findViewById(R.id.btnDelete).performClick();
		assertEquals("删除成功！", clickToast(details.deleteDialog.getContentView().findViewById(R.id.tvDelete)));
		// 14 seeded minus the one deleted leaves 13.
		assertTrue(mineCars().contains("\"TOTALCOUNT\":13"));
	}
}
