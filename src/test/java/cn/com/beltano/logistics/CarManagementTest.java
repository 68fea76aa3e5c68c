package cn.com.beltano.logistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.beltano.AppRun;
import cn.com.beltano.entity.RoleType;
import cn.com.beltano.util.ImageChoosePopup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CarManagementTest {

	/** The gallery: answers a picked image's file path, as MediaStore does. */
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

	/** Logs a user of the role in, starts the launcher, and opens the Mine tab of the home screen. */
	static Activity mine(String role) {
		AppRun.user(role);
		Activity welcome = Robolectric.buildActivity(WelcomePageActivity.class).setup().get();
		for (int page = 1; page < 3; page++) {
			((android.support.v4.view.ViewPager) welcome.findViewById(R.id.viewPager)).setCurrentItem(page);
			AppRun.idle(500);
		}
		AppRun.idle(3500);
		Activity home = AppRun.next(welcome, IndexFragmentActivity.class);
		home.findViewById(R.id.rlMine).performClick();
		AppRun.idle(1000);
		return home;
	}

	/** Clicks a view and builds the screen it started, keeping its controller. */
	static <T extends Activity> ActivityController<T> open(Activity from, int id, Class<T> type) {
		from.findViewById(id).performClick();
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** Clicks a view that opens a chooser, picks its item, and hands the result back. */
	static void choose(Activity a, int id, int grid, int item) {
		a.findViewById(id).performClick();
		Intent intent = shadowOf(a).getNextStartedActivity();
		Class<? extends Activity> type = grid == R.id.gvArea ? ChooseAreaActivity.class : ChooseConditionActivity.class;
		Activity chooser = Robolectric.buildActivity(type, intent).setup().get();
		AdapterView list = chooser.findViewById(grid);
		list.performItemClick(null, item, item);
		shadowOf(a).receiveResult(intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
	}

	/** Clicks a photo slot, chooses the gallery in the popup, and hands back a picture the run made. */
	static void photo(Activity a, int slot) throws IOException {
		Robolectric.setupContentProvider(Gallery.class, "media");
		a.findViewById(slot).performClick();
		ImageChoosePopup.phoneChooseView.performClick();
		Intent intent = shadowOf(a).getNextStartedActivity();
		File f = new File(a.getCacheDir(), "p" + Gallery.files.size() + ".png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Gallery.files.add(f.getPath());
		Uri uri = ContentUris.withAppendedId(Uri.parse("content://media/external/images/media"), Gallery.files.size() - 1);
		shadowOf(a).receiveResult(intent, Activity.RESULT_OK, new Intent().setData(uri));
	}

	/** The last window shown, e.g. a popup. */
	static View top() {
		List<View> views = WindowManagerGlobal.getInstance().getWindowViews();
		return views.get(views.size() - 1);
	}

	/** The list's row that shows the text. */
	static View row(Activity a, String text) {
		AppRun.idle(100);
		ViewGroup lv = list(a);
		for (int i = 0; i < lv.getChildCount(); i++)
			if (AppRun.screen(lv.getChildAt(i)).contains(text))
				return lv.getChildAt(i);
		throw new AssertionError(text + " not in " + AppRun.screen(lv));
	}

	static String screen(Activity a) {
		AppRun.idle(100);
		String s = AppRun.screen(a.getWindow().getDecorView());
		System.out.println("== " + a.getClass().getSimpleName() + "\n" + s + "-- toast: " + ShadowToast.getTextOfLatestToast());
		return s;
	}

	static ListView list(Activity a) {
		return ((com.handmark.pulltorefresh.library.PullToRefreshListView) a.findViewById(R.id.ptrListView)).getRefreshableView();
	}

	static int rows(Activity a) {
		ListView lv = list(a);
		return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** Scrolls the list to its end, as a person's fling that stops there. */
	static void scrollToEnd(Activity a) {
		ListView lv = list(a);
		lv.setSelection(lv.getCount() - lv.getFooterViewsCount() - 1);
		AppRun.idle(100);
		((AbsListView.OnScrollListener) a.findViewById(R.id.ptrListView)).onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Posts to the backend as the logged-in user (setup and checks). */
	static String api(String path, String... form) {
		String[] all = new String[form.length + 4];
		System.arraycopy(new String[] { "USERNAME", AppRun.userInfo().getString("phone", ""), "PASSWORD", "abc12345" }, 0, all, 0, 4);
		System.arraycopy(form, 0, all, 4, form.length);
		return AppRun.post("api/wlpt/" + path, all);
	}

	static String car(String number) {
		return api("car/saveCar", "CARNUMBER", number, "CARTYPE", "厢式车", "CARLENGTH", "9.6", "LENGTHUNIT", "米", "LOADWEIGHT", "20",
				"WEIGHTUNIT", "吨", "ISSOCIALCAR", "0", "OWNERMOBILE", "13800000001", "MAINROAD", "北京市-上海市");
	}

	static String cars() {
		return api("car/findCar", "SHOWCOUNT", "20", "CURRENTPAGE", "1");
	}

	static void set(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Fills the car form as a person does: the choosers and the fields. */
	static void form(AddOrEditCarActivity a, String number) {
		choose(a, R.id.llCarNumberHead, R.id.gvCondition, 0);
		set(a, R.id.etCarNumber, number);
		choose(a, R.id.llCarFrom, R.id.gvCondition, 1);
		choose(a, R.id.llCarType, R.id.gvCondition, 1);
		set(a, R.id.etCarLength, "9.6");
		set(a, R.id.etLoadWeight, "20");
		choose(a, R.id.tvStartAddress, R.id.gvArea, 1);
		choose(a, R.id.tvEndAddress, R.id.gvArea, 2);
		set(a, R.id.etOwnerName, "张三");
		set(a, R.id.etOwnerMobile, "13800000002");
		set(a, R.id.etLocationMobile, "13800000003");
		a.findViewById(R.id.cbOpenLocation).performClick();
	}

	/** Ticks both drivers in the driver dialog. */
	static void drivers(AddOrEditCarActivity a) {
		a.findViewById(R.id.llDriver).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getListView().performItemClick(null, 0, 0);
		d.getListView().performItemClick(null, 1, 1);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRun.idle(100);
	}

	static void photos(Activity a, int... slots) throws IOException {
		for (int slot : slots)
			photo(a, slot);
	}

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
		cars.pause().resume();
		AppRun.until(() -> rows(cars.get()) == 1);
	}

	static String driver(String name) {
		return api("driver/saveDriver", "DRIVERNAME", name, "IDCARDNUM", "11010119900101123X", "DRIVERMOBILE", AppRun.phone());
	}

	/** Opens the add screen from the car list, once the user's drivers have come in. */
	static AddOrEditCarActivity add(Activity cars) {
		AddOrEditCarActivity a = open(cars, R.id.btnRight, AddOrEditCarActivity.class).get();
		AppRun.until(() -> a.driverNameArray != null);
		return a;
	}

	@Test
	public void listPagesMyCars() {
		Activity home = mine(RoleType.CARS_OWNER);
		for (int i = 1; i <= 6; i++)
			car("京A1234" + i);
		Activity cars = open(home, R.id.tvCarManagement, CarManagementActivity.class).get();
		AppRun.until(() -> rows(cars) == 5);
		String s = screen(cars);
		assertTrue(s, s.contains("京A12341\n厢式车\n车主电话：\n13800000001\n交易次数：\n0\n车长：\n9.6米\n载重：\n20.0吨"));
		scrollToEnd(cars);
		AppRun.until(() -> rows(cars) == 6);
		scrollToEnd(cars);
		assertTrue(AppRun.screen(row(cars, "京A12346")).contains("9.6米"));
		scrollToEnd(cars);
		assertEquals("已经没有更多数据了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void addCarWithDriversAndPhotos() throws IOException {
		Activity home = mine(RoleType.CARS_OWNER);
		driver("王五");
		driver("赵六");
		ActivityController<CarManagementActivity> cars = open(home, R.id.tvCarManagement, CarManagementActivity.class);
		addCar(cars, "B12345");
		assertTrue(screen(cars.get()).contains("京B12345\n厢式车\n车主电话：\n13800000002"));
		String saved = cars();
		assertTrue(saved, saved.matches(".*\"TRAVELLICIMG\":\"\\w+\\.png;\\w+\\.png\".*") && saved.matches(".*\"CARSURFACEIMG\":\"(\\w+\\.png;){3}\\w+\\.png\".*"));
		assertTrue(saved, saved.matches(".*\"DRIVERID\":\"\\w+,\\w+\".*") && saved.contains("\"ISSOCIALCAR\":\"1\""));
	}

	@Test
	public void addCarRefusesWhatItChecks() throws IOException {
		Activity home = mine(RoleType.CARS_OWNER);
		driver("王五");
		driver("赵六");
		AddOrEditCarActivity a = add(open(home, R.id.tvCarManagement, CarManagementActivity.class).get());
		assertEquals("请选择车牌所属地！", save(a));
		form(a, "B123");
		assertEquals("车牌号码输入有误", save(a));
		set(a, R.id.etCarNumber, "B12345");
		assertEquals("请选择司机！", save(a));
		drivers(a);
		photos(a, R.id.llTravelLicImgA);
		assertEquals("请选择驾驶证正反面照片", save(a));
		photos(a, R.id.llTravelLicImgB, R.id.llCarSurfaceImgA);
		assertEquals("请选择4张车辆外观照片", save(a));
		set(a, R.id.etCarLength, "12.345");
		set(a, R.id.etLoadWeight, "05");
		String s = screen(a);
		assertTrue(s, s.contains("车长（米）\n12.34\n载重（吨）\n5\n"));
		assertTrue(cars().contains("\"TOTALCOUNT\":0"));
	}

	@Test
	public void editCarFromTheListAndWithItsId() throws IOException {
		Activity home = mine(RoleType.CARS_OWNER);
		driver("王五");
		driver("赵六");
		ActivityController<CarManagementActivity> cars = open(home, R.id.tvCarManagement, CarManagementActivity.class);
		addCar(cars, "B12345");
		row(cars.get(), "京B12345").findViewById(R.id.btnEdit).performClick();
		Intent edit = shadowOf(cars.get()).getNextStartedActivity();
		String s = screen(Robolectric.buildActivity(AddOrEditCarActivity.class, edit).setup().get());
		assertTrue(s, s.contains("编辑车辆\n车牌所属地\n车牌号码\n车辆来源\n车辆类型\n"));
		String id = cars().replaceAll(".*\"CARID\":\"(\\w+)\".*", "$1");
		AddOrEditCarActivity e = Robolectric.buildActivity(AddOrEditCarActivity.class, edit.putExtra("ToDo", "editCar").putExtra("CarID", id))
				.setup().get();
		AppRun.until(() -> e.carSurfaceImgDView.getVisibility() == View.VISIBLE && e.travelLicImgAView.getVisibility() == View.VISIBLE);
		s = screen(e);
		assertTrue(s, s.contains("编辑车辆\n车牌所属地\n京\n车牌号码\nB12345\n车辆来源\n社会车辆\n车辆类型\n厢式车\n车长（米）\n9.6\n载重（吨）\n20.0\n出发地\n上海市上海市\n目的地\n江苏省南京市"));
		assertTrue(s, s.contains("司机\n王五 赵六\n"));
		set(e, R.id.etLoadWeight, "30");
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
		Activity cars = open(home, R.id.tvCarManagement, CarManagementActivity.class).get();
		AppRun.until(() -> rows(cars) == 2);
		row(cars, "京C12342").findViewById(R.id.btnDelete).performClick();
		View popup = top();
		assertTrue(AppRun.screen(popup).contains("确认是否删除该车辆？\n删除车辆"));
		popup.findViewById(R.id.tvDelete).performClick();
		AppRun.until(() -> "发送请求失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, rows(cars));
		assertTrue(screen(cars).contains("京C12342") && cars().contains("京C12342"));
	}
}
