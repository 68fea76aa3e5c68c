/*
 * Robolectric tests for the driver list and the add-driver form, using helpers shared with
 * CarManagementTest. The list pages five drivers at a time. Deleting goes through a confirmation
 * popup, and drivers() reads back the server's view of the result. The add form is checked for
 * photo upload and for the order in which it refuses bad fields.
 */
package cn.com.beltano.logistics;

import static cn.com.beltano.AppRun.open;
import static cn.com.beltano.AppRun.screenOf;
import static cn.com.beltano.AppRun.type;
import static cn.com.beltano.logistics.CarManagementTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import cn.com.beltano.AppRun;
import cn.com.beltano.entity.RoleType;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DriverManagementTest {

	/**
	 * Reply text for the first 20 drivers; tests search it for TOTALCOUNT, driver ids and saved
	 * image names.
	 */
	static String drivers() {
		return api("driver/findDriver", "SHOWCOUNT", "20", "CURRENTPAGE", "1");
	}

	/**
	 * Clicks the delete button on the named driver's row, then confirms in the popup after
	 * checking its prompt. The outcome arrives later as a toast, so callers wait on the row count
	 * or the toast.
	 */
	static void delete(Activity list, String name) {
		row(list, name).findViewById(R.id.btnDeleteDriver).performClick();
		View popup = AppRun.popup().getContentView();
		assertTrue(AppRun.screen(popup).contains("确认是否删除司机？\n删除司机"));
		popup.findViewById(R.id.tvDelete).performClick();
	}

	/**
	 * Takes the list's controller rather than the activity, so the test can pause and resume the
	 * list afterwards to see the new driver.
	 */
	static AddDriverActivity form(ActivityController<DriverManagementActivity> list, String name, String id, String mobile) {
		AddDriverActivity a = open(list.get(), R.id.btnRight, AddDriverActivity.class);
		type(a, R.id.etDriverName, name);
		type(a, R.id.etIDCardNum, id);
		type(a, R.id.etPhoneNumber, mobile);
		return a;
	}

	@Test
	public void listPagesAndDeletesMyDrivers() {
		Activity home = mine(RoleType.CARS_OWNER);
		for (String name : new String[] { "王一", "王二", "王三", "王四", "王五", "王六" })
			driver(name);
		Activity list = open(home, R.id.tvDriverManagement, DriverManagementActivity.class);
		// Six drivers are seeded and the first page shows 5.
		AppRun.until(() -> rows(list) == 5);
		String s = screen(list);
		// Drivers seeded this way show 认证失败, unlike one added with all photos, which shows 已认证.
		assertTrue(s, s.contains("司机管理\n添加司机\n王一\n认证失败\n"));
		scrollToEnd(list);
		AppRun.until(() -> rows(list) == 6);
		// A scroll past the sixth driver loads nothing and only toasts that there is no more data.
		scrollToEnd(list);
		assertEquals("已经没有更多数据了", ShadowToast.getTextOfLatestToast());
		delete(list, "王六");
		AppRun.until(() -> rows(list) == 5);
		assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
		// Deletion is checked both on screen and on the server, which now counts 5.
		assertTrue(!screen(list).contains("王六") && !drivers().contains("王六") && drivers().contains("\"TOTALCOUNT\":5"));
	}

	@Test
	public void deleteOfAGoneDriverFails() {
		Activity home = mine(RoleType.CARS_OWNER);
		driver("王五");
		Activity list = open(home, R.id.tvDriverManagement, DriverManagementActivity.class);
		AppRun.until(() -> rows(list) == 1);
		// Deletes the driver server-side first, taking its DRIVERID from the reply with a regex;
		// there is only one driver, so that single id is the one captured. The later UI delete
		// then targets a driver that no longer exists.
		api("driver/deleteDriver", "DRIVERID", drivers().replaceAll(".*\"DRIVERID\":\"(\\w+)\".*", "$1"));
		delete(list, "王五");
		AppRun.until(() -> "删除失败！".equals(ShadowToast.getTextOfLatestToast()));
		// The failed delete leaves the row in place.
		assertEquals(1, rows(list));
	}

	@Test
	public void addDriverWithPhotos() throws IOException {
		Activity home = mine(RoleType.CARS_OWNER);
		ActivityController<DriverManagementActivity> list = screenOf(home, R.id.tvDriverManagement, DriverManagementActivity.class);
		AddDriverActivity a = form(list, "李四", "110101199001011234", "13900000001");
		photos(a, R.id.llHeadImg, R.id.llIDCardImgA, R.id.llIDCardImgB, R.id.llDriverLicImgA, R.id.llDriverLicImgB);
		screen(a);
		save(a);
		AppRun.until(a::isFinishing);
		assertEquals("添加成功！", ShadowToast.getTextOfLatestToast());
		// Pausing and resuming the list makes it load again and show the new driver.
		list.pause().resume();
		AppRun.until(() -> rows(list.get()) == 1);
		String s = screen(list.get());
		assertTrue(s, s.contains("李四\n已认证\n13900000001\n110101199001011234"));
		String saved = drivers();
		// Every photo is stored as a png name. The ID-card and licence fields each hold two names
		// joined by a semicolon, one per side.
		assertTrue(saved, saved.matches(".*\"DRIVERHEADIMG\":\"\\w+\\.png\".*") && saved.matches(".*\"IDCARDIMG\":\"\\w+\\.png;\\w+\\.png\".*")
				&& saved.matches(".*\"DRIVERLICIMG\":\"\\w+\\.png;\\w+\\.png\".*"));
	}

	@Test
	public void addDriverRefusesWhatItChecks() throws IOException {
		Activity home = mine(RoleType.CARS_OWNER);
		ActivityController<DriverManagementActivity> list = screenOf(home, R.id.tvDriverManagement, DriverManagementActivity.class);
		// Fields are made valid one at a time, so each save shows which check fires next. The
		// order is name, ID number, phone, then photos.
		AddDriverActivity a = form(list, "", "110101199001011234", "13900000001");
		assertEquals("司机姓名不能为空！", save(a));
		type(a, R.id.etDriverName, "李");
		// A single character is refused as too short; "Li Si" then fails the Chinese-only check.
		assertEquals("司机姓名长度有误！", save(a));
		type(a, R.id.etDriverName, "Li Si");
		assertEquals("司机姓名只能为汉字！", save(a));
		type(a, R.id.etDriverName, "李四");
		// A 14-digit ID number is refused.
		type(a, R.id.etIDCardNum, "11010119900101");
		assertEquals("身份证号码输入有误！", save(a));
		type(a, R.id.etIDCardNum, "110101199001011234");
		// A mobile number starting with 12 is refused, even though it has 11 digits.
		type(a, R.id.etPhoneNumber, "12900000001");
		assertEquals("手机号码输入有误！", save(a));
		type(a, R.id.etPhoneNumber, "13900000001");
		assertEquals("请选择司机头像", save(a));
		// With the head photo and the ID front chosen, the next missing item is the ID back.
		photos(a, R.id.llHeadImg, R.id.llIDCardImgA);
		assertEquals("请选择身份证反面图片", save(a));
		// Save stays enabled after every refusal, and the server still has no drivers.
		assertTrue(a.findViewById(R.id.btnSave).isEnabled() && drivers().contains("\"TOTALCOUNT\":0"));
	}
}
