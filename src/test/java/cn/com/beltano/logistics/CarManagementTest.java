/*
 * Tests the car list and the add-or-edit car screen as a logged-in car owner. Setup goes straight
 * to the backend through api(), which posts as MineRun.me(). The checks use the screens as a
 * person would: choosers, typed fields, the driver dialog and the photo popup, then the save
 * toast. The list is driven through its inner ListView: rows() leaves out the header and footer
 * views, and scrollToEnd() reports the idle scroll state that makes the list load its next page.
 * Replies from cars() confirm what the backend stored.
 */
package cn.com.beltano.logistics;

import static cn.com.beltano.AppRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import cn.com.beltano.AppRun;
import cn.com.beltano.entity.RoleType;
import cn.com.beltano.util.ImageChoosePopup;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CarManagementTest {

	/** Logs a user of the role in, starts the launcher, and opens the Mine tab of the home screen. */
	static Activity mine(String role) {
		AppRun.user(role);
		return AppRun.mine();
	}

	/** Clicks a photo slot, chooses the gallery in the popup, and hands back a picture the run made. */
	static void photo(Activity a, int slot) throws IOException {
		a.findViewById(slot).performClick();
		// The gallery choice is reached through ImageChoosePopup's static view; the picture then
		// answers the next plain started intent, not a start for result as on the auth screens.
		ImageChoosePopup.phoneChooseView.performClick();
		AppRun.pick(a, shadowOf(a).getNextStartedActivity(), a.getCacheDir(), 300, 200);
	}

	/** The list's row that shows the text. */
	static View row(Activity a, String text) {
		// Lets queued UI work run before scanning, so freshly loaded rows are laid out; only rows
		// attached as children are searched, so a row scrolled out of view is not found.
		AppRun.idle(100);
		ViewGroup lv = list(a);
		for (int i = 0; i < lv.getChildCount(); i++)
			if (AppRun.screen(lv.getChildAt(i)).contains(text))
				return lv.getChildAt(i);
		throw new AssertionError(text + " not in " + AppRun.screen(lv));
	}

	static String screen(Activity a) {
		AppRun.idle(100);
		String s = AppRun.screen(a);
		// Also prints the screen text and the latest toast to standard output.
		System.out.println("== " + a.getClass().getSimpleName() + "\n" + s + "-- toast: " + ShadowToast.getTextOfLatestToast());
		return s;
	}

	static ListView list(Activity a) {
		return ((com.handmark.pulltorefresh.library.PullToRefreshListView) a.findViewById(R.id.ptrListView)).getRefreshableView();
	}

	static int rows(Activity a) {
		ListView lv = list(a);
		// getCount includes the header and footer views of the pull-to-refresh list, and
		// subtracting both leaves the data rows: for example, 7 with one header and one footer
		// gives 5 rows.
		return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** Scrolls the list to its end, as a person's fling that stops there. */
	static void scrollToEnd(Activity a) {
		ListView lv = list(a);
		// Selects the last data row, the one just before the footers, then reports the idle state
		// to the PullToRefreshListView itself, which the cast shows is a scroll listener.
		lv.setSelection(lv.getCount() - lv.getFooterViewsCount() - 1);
		AppRun.idle(100);
		((AbsListView.OnScrollListener) a.findViewById(R.id.ptrListView)).onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Posts to the backend as the logged-in user (setup and checks). */
	static String api(String path, String... form) {
		return AppRun.as(MineRun.me(), path, form);
	}

	static String car(String number) {
		// Every car saved this way has the same type, length, load and owner phone, so the list
		// checks tell cars apart only by number.
		return api("car/saveCar", "CARNUMBER", number, "CARTYPE", "厢式车", "CARLENGTH", "9.6", "LENGTHUNIT", "米", "LOADWEIGHT", "20",
				"WEIGHTUNIT", "吨", "ISSOCIALCAR", "0", "OWNERMOBILE", "13800000001", "MAINROAD", "北京市-上海市");
	}

	static String cars() {
		// Asks for the first page of up to 20 cars, more than any test here saves.
		return api("car/findCar", "SHOWCOUNT", "20", "CURRENTPAGE", "1");
	}

	/** Fills the car form as a person does: the choosers and the fields. */
	static void form(AddOrEditCarActivity a, String number) {
		// Each chooser is opened from its view and the cell at the given index is picked; the edit
		// test later reads back the start and end areas these picks give.
		choose(a, R.id.llCarNumberHead, R.id.gvCondition, 0);
		type(a, R.id.etCarNumber, number);
		choose(a, R.id.llCarFrom, R.id.gvCondition, 1);
		choose(a, R.id.llCarType, R.id.gvCondition, 1);
		type(a, R.id.etCarLength, "9.6");
		type(a, R.id.etLoadWeight, "20");
		choose(a, R.id.tvStartAddress, R.id.gvArea, 1);
		choose(a, R.id.tvEndAddress, R.id.gvArea, 2);
		type(a, R.id.etOwnerName, "张三");
		type(a, R.id.etOwnerMobile, "13800000002");
		type(a, R.id.etLocationMobile, "13800000003");
		a.findViewById(R.id.cbOpenLocation).performClick();
	}

	/** Ticks both drivers in the driver dialog. */
	static void drivers(AddOrEditCarActivity a) {
		a.findViewById(R.id.llDriver).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Items 0 and 1 are ticked before the positive button, so two drivers must already be
		// saved; the car then stores two DRIVERIDs joined by a comma.
		d.getListView().performItemClick(null, 0, 0);
		d.getListView().performItemClick(null, 1, 1);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRun.idle(100);
	}

	static void photos(Activity a, int... slots) throws IOException {
		for (int slot : slots)
			photo(a, slot);
	}

	/**
	 * Two licence slots followed by four surface slots; the saved car keeps them as
	 * semicolon-joined file names, two and four.
	 */
	static final int[] CAR_PHOTOS = { R.id.llTravelLicImgA, R.id.llTravelLicImgB, R.id.llCarSurfaceImgA, R.id.llCarSurfaceImgB,
			R.id.llCarSurfaceImgC, R.id.llCarSurfaceImgD };

	static String save(Activity a) {
		a.findViewById(R.id.btnSave).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	/** Adds a car through the add screen and returns to the list. */
	static void addCar(ActivityController<CarManagementActivity> cars, String number) throws IOException {
		AddOrEditCarActivity a = add(cars.get());
		form(a, number);
		drivers(a);
		photos(a, CAR_PHOTOS);
		screen(a);
		save(a);
		AppRun.until(a::isFinishing);
		assertEquals("添加车辆成功！", ShadowToast.getTextOfLatestToast());
		// Pausing and resuming the list screen makes it fetch again so the new car appears; the
		// wait expects exactly one row, so this helper fits only a user with no cars yet.
		cars.pause().resume();
		AppRun.until(() -> rows(cars.get()) == 1);
	}

	static String driver(String name) {
		// The drivers share one ID number and a phone from AppRun.phone(), and differ only by
		// name.
		return api("driver/saveDriver", "DRIVERNAME", name, "IDCARDNUM", "11010119900101123X", "DRIVERMOBILE", AppRun.phone());
	}

	/** Opens the add screen from the car list, once the user's drivers have come in. */
	static AddOrEditCarActivity add(Activity cars) {
		AddOrEditCarActivity a = open(cars, R.id.btnRight, AddOrEditCarActivity.class);
		// The wait for driverNameArray keeps the driver dialog from opening before the user's
		// drivers have come in.
		AppRun.until(() -> a.driverNameArray != null);
		return a;
	}

	@Test
	public void listPagesMyCars() {
		Activity home = mine(RoleType.CARS_OWNER);
		// Six cars against a first page of five: the first scroll adds the sixth, and a later one
		// finds nothing more and toasts that.
		for (int i = 1; i <= 6; i++)
			car("京A1234" + i);
		Activity cars = open(home, R.id.tvCarManagement, CarManagementActivity.class);
		AppRun.until(() -> rows(cars) == 5);
		String s = screen(cars);
		// Each row shows number, type, owner phone, trade count, length and load with units; a
		// load posted as 20 comes back as 20.0.
		assertTrue(s, s.contains("京A12341\n厢式车\n车主电话：\n13800000001\n交易次数：\n0\n车长：\n9.6米\n载重：\n20.0吨"));
		scrollToEnd(cars);
		AppRun.until(() -> rows(cars) == 6);
		scrollToEnd(cars);
		// row() searches only attached rows, so the sixth car is looked up after the list has
		// scrolled to it.
		assertTrue(AppRun.screen(row(cars, "京A12346")).contains("9.6米"));
		scrollToEnd(cars);
		assertEquals("已经没有更多数据了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void addCarWithDriversAndPhotos() throws IOException {
		Activity home = mine(RoleType.CARS_OWNER);
		driver("王五");
		driver("赵六");
		ActivityController<CarManagementActivity> cars = screenOf(home, R.id.tvCarManagement, CarManagementActivity.class);
		addCar(cars, "B12345");
		assertTrue(screen(cars.get()).contains("京B12345\n厢式车\n车主电话：\n13800000002"));
		String saved = cars();
		// The patterns check the stored names: two .png files for the licence and four for the
		// surface, joined by semicolons.
		assertTrue(saved, saved.matches(".*\"TRAVELLICIMG\":\"\\w+\\.png;\\w+\\.png\".*") && saved.matches(".*\"CARSURFACEIMG\":\"(\\w+\\.png;){3}\\w+\\.png\".*"));
		// ISSOCIALCAR is 1 because form picks the second car-source cell, which the edit screen
		// later shows as a social car.
		assertTrue(saved, saved.matches(".*\"DRIVERID\":\"\\w+,\\w+\".*") && saved.contains("\"ISSOCIALCAR\":\"1\""));
	}

	@Test
	public void addCarRefusesWhatItChecks() throws IOException {
		Activity home = mine(RoleType.CARS_OWNER);
		driver("王五");
		driver("赵六");
		AddOrEditCarActivity a = add(open(home, R.id.tvCarManagement, CarManagementActivity.class));
		// With nothing chosen, the first refusal is the plate region; each later save shows the
		// next failing check: plate number, drivers, licence photos, then the four surface photos.
		assertEquals("请选择车牌所属地！", save(a));
		form(a, "B123");
		// B123 is refused as a plate number, while B12345 passes.
		assertEquals("车牌号码输入有误", save(a));
		type(a, R.id.etCarNumber, "B12345");
		assertEquals("请选择司机！", save(a));
		drivers(a);
		photos(a, R.id.llTravelLicImgA);
		assertEquals("请选择驾驶证正反面照片", save(a));
		photos(a, R.id.llTravelLicImgB, R.id.llCarSurfaceImgA);
		assertEquals("请选择4张车辆外观照片", save(a));
		// The length field keeps two decimals and the load field drops the leading zero, so the
		// screen shows 12.34 and 5.
		type(a, R.id.etCarLength, "12.345");
		type(a, R.id.etLoadWeight, "05");
		String s = screen(a);
		assertTrue(s, s.contains("车长（米）\n12.34\n载重（吨）\n5\n"));
		// No refused save reached the backend, so the user still has no cars.
		assertTrue(cars().contains("\"TOTALCOUNT\":0"));
	}

	@Test
	public void editCarFromTheListAndWithItsId() throws IOException {
		Activity home = mine(RoleType.CARS_OWNER);
		driver("王五");
		driver("赵六");
		ActivityController<CarManagementActivity> cars = screenOf(home, R.id.tvCarManagement, CarManagementActivity.class);
		addCar(cars, "B12345");
		row(cars.get(), "京B12345").findViewById(R.id.btnEdit).performClick();
		Intent edit = shadowOf(cars.get()).getNextStartedActivity();
		String s = screen(Robolectric.buildActivity(AddOrEditCarActivity.class, edit).setup().get());
		assertTrue(s, s.contains("编辑车辆\n车牌所属地\n车牌号码\n车辆来源\n车辆类型\n"));
		// The car id is cut out of the list reply with a regex; with one car saved there is only
		// one CARID to match.
		String id = cars().replaceAll(".*\"CARID\":\"(\\w+)\".*", "$1");
		AddOrEditCarActivity e = Robolectric.buildActivity(AddOrEditCarActivity.class, edit.putExtra("ToDo", "editCar").putExtra("CarID", id))
				.setup().get();
		// Waits until the last surface photo and the first licence photo views show, so the stored
		// car has been filled in before the screen is read.
		AppRun.until(() -> e.carSurfaceImgDView.getVisibility() == View.VISIBLE && e.travelLicImgAView.getVisibility() == View.VISIBLE);
		s = screen(e);
		assertTrue(s, s.contains("编辑车辆\n车牌所属地\n京\n车牌号码\nB12345\n车辆来源\n社会车辆\n车辆类型\n厢式车\n车长（米）\n9.6\n载重（吨）\n20.0\n出发地\n上海市上海市\n目的地\n江苏省南京市"));
		assertTrue(s, s.contains("司机\n王五 赵六\n"));
		type(e, R.id.etLoadWeight, "30");
		// Photos are picked again before saving; the reply must keep the same CARID with a load of
		// 30.0 and still one car, so the save edits the car rather than adding one.
		photos(e, CAR_PHOTOS);
		save(e);
		AppRun.until(e::isFinishing);
		assertEquals("修改车辆信息成功！", ShadowToast.getTextOfLatestToast());
		String saved = cars();
		assertTrue(saved, saved.contains("\"CARID\":\"" + id) && saved.contains("\"LOADWEIGHT\":30.0") && saved.contains("\"TOTALCOUNT\":1"));
	}

	@Test
	public void deleteCarStopsAtItsHiddenPath() {
		Activity home = mine(RoleType.CARS_OWNER);
		car("京C12341");
		car("京C12342");
		Activity cars = open(home, R.id.tvCarManagement, CarManagementActivity.class);
		AppRun.until(() -> rows(cars) == 2);
		// Deleting goes through a confirmation popup; the request then fails with a send-failure
		// toast, and both cars stay in the list and on the backend.
		row(cars, "京C12342").findViewById(R.id.btnDelete).performClick();
		View popup = AppRun.popup().getContentView();
		assertTrue(AppRun.screen(popup).contains("确认是否删除该车辆？\n删除车辆"));
		popup.findViewById(R.id.tvDelete).performClick();
		AppRun.until(() -> "发送请求失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, rows(cars));
		assertTrue(screen(cars).contains("京C12342") && cars().contains("京C12342"));
	}
}
