/*
 * Robolectric tests of a logistics enterprise's line sources: publishing one through the form,
 * editing one from My lines details, filtering and paging My lines and deleting one, and sharing
 * one. Each test starts at MineRun.home for that role. Some tests also seed lines by passing
 * line(...) forms to as with the user's phone. Screens are driven by clicks, picker results and
 * typed text. Checks cover the toasts the screens raise and the JSON text mineLines returns.
 * details(...) is the shared step: it waits for an opened MyLinesActivity to finish loading, taps
 * a row and waits for the detail screen's line to arrive.
 */
package cn.com.beltano.logistics;

import static cn.com.beltano.AppRun.*;
import static cn.com.beltano.logistics.MineRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import cn.com.beltano.AppRun;
import cn.com.beltano.entity.RoleType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LineSourceTest {

	/**
	 * Idles 100 after the selection so the spinner's listeners have run before the next click. In
	 * the publish test, option 3 of sp_deliveryDoor makes release demand a delivery cost.
	 */
	static void service(Activity a, int spinner, int option) {
		((Spinner) a.findViewById(spinner)).setSelection(option);
		AppRun.idle(100);
	}

	/**
	 * Alternating key/value pairs for the save-line form, always from Guangzhou in Guangdong. Only
	 * the destination province and ISDELIVERYDOOR vary. City and district of the destination stay
	 * empty, so the lines match a province-only area filter. Passing "" for deliveryDoor is how
	 * the filter test makes lines without the delivery service.
	 */
	static String[] line(String toProvince, String deliveryDoor) {
		return new String[] { "FROMPROVINCE", "广东省", "FROMCITY", "广州市", "FROMDISTRICT", "", "TOPROVINCE", toProvince, "TOCITY", "",
				"TODISTRICT", "", "TRANSPORTTYPE", "零担", "TRANSPORTTIMEMIN", "1", "TRANSPORTTIMEMAX", "3", "LIGHTPRICE", "150",
				"HEAVYPRICE", "300", "LOWESTPRICE", "50", "LINKMAN", "王五", "LINKMOBLIE", "13800000000", "ISDELIVERYDOOR", deliveryDoor,
				"DELIVERYDOORCOST", "0.5" };
	}

	/**
	 * SHOWCOUNT 50 is large enough for every line these tests save to fit in one page. Callers
	 * search the returned text for TOTALCOUNT and field values instead of parsing it.
	 */
	static String mineLines() {
		return as(me(), "line/myLineInfo", "SHOWCOUNT", "50");
	}

	/**
	 * Waits for rows and for the loading dialog to close before tapping, so the click does not
	 * land on a list still being loaded. In these tests position 1 is the first line.
	 */
	static MyLinesDetailsActivity details(MyLinesActivity list, int row) {
		AppRun.until(() -> list.lines.size() > 0 && !list.loadingDialog.isShowing());
		list.listView.getRefreshableView().performItemClick(null, row, 0);
		MyLinesDetailsActivity details = AppRun.next(list, MyLinesDetailsActivity.class);
		// The detail screen fills line only after its data arrives, and callers read it straight
		// away.
		AppRun.until(() -> details.line != null);
		return details;
	}

	@Test
	public void publishLineFromHomeWithServicesShowsInMyLines() {
		IndexFragmentActivity home = home(RoleType.LOGISTICS_ENTERPRISE);
		// The find-lines tab is shown first because the publish form is then opened from the home
		// screen's right button.
		home.findViewById(R.id.rlFindLines).performClick();
		PublishLineActivity form = open(home, R.id.btnRight, PublishLineActivity.class);
		View release = form.findViewById(R.id.btnRelease);
		// Release is tapped before each fix, so each toast checks one rule in the order the form
		// applies them: origin first.
		assertEquals("请选择始发地！", clickToast(release));
		pick(form, R.id.llStartAddress, area("广东省", "广州市", ""));
		pick(form, R.id.llEndAddress, area("湖南省", "长沙市", ""));
		// Minimum 3 and maximum 2 must be refused. Each item intent carries the chosen text and
		// its index, which here is one less than the value.
		pick(form, R.id.llMinEffectiveDay, item("3", 2));
		pick(form, R.id.llMaxEffectiveDay, item("2", 1));
		assertEquals("最小时效不能大于最大时效！", clickToast(release));
		pick(form, R.id.llMaxEffectiveDay, item("5", 4));
		pick(form, R.id.llTrransportWay, item("零担", 1));
		type(form, R.id.etHeavyPrice, "300");
		type(form, R.id.etLightPrice, "150");
		type(form, R.id.etLeastOneShot, "50");
		type(form, R.id.etLinkMan, "王五");
		type(form, R.id.etCellPhoneNumber, "13800000000");
		type(form, R.id.etZoneNum, "020");
		type(form, R.id.etLinkTel, "12");
		// Zone 020 with landline 12 is refused. After 88888888 the backend stores the two joined,
		// as the LINKTELEPHONE check below shows.
		assertEquals("请正确填写座机号码！如：020-88888888", clickToast(release));
		type(form, R.id.etLinkTel, "88888888");
		type(form, R.id.etServiceQQ, "12345");
		service(form, R.id.sp_deliveryDoor, 3);
		assertEquals("请正确填写送货上门费用！", clickToast(release));
		type(form, R.id.et_deliveryDoor, "20");
		// Options 1 and 2 are stored as costs 0.0 and -1.0, as asserted from mineLines.
		// PlaceOrderTest's send screen shows such costs as free and negotiable.
		service(form, R.id.sp_doorReceive, 1);
		service(form, R.id.sp_collectionPay, 2);
		assertEquals("发布成功", clickToast(release));
		home.findViewById(R.id.rlMine).performClick();
		MyLinesDetailsActivity details = details(open(home, R.id.tvMyLines, MyLinesActivity.class), 1);
		String shown = screen(details);
		assertTrue(shown, shown.contains("广东省广州市") && shown.contains("湖南省长沙市") && shown.contains("送货上门"));
		String mine = mineLines();
		// Costs come back as JSON numbers such as 20.0, so the matched text includes the decimal.
		assertTrue(mine.contains("\"DELIVERYDOORCOST\":20.0") && mine.contains("\"DOORRECEIVECOST\":0.0")
				&& mine.contains("\"COLLECTIONPAYCOST\":-1.0") && mine.contains("\"LINKTELEPHONE\":\"020-88888888\""));
	}

	@Test
	public void editLineFromMyLineDetailsKeepsItsId() {
		IndexFragmentActivity home = home(RoleType.LOGISTICS_ENTERPRISE);
		as(me(), "line/saveLineInfo", line("湖南省", "1"));
		home.findViewById(R.id.rlMine).performClick();
		MyLinesDetailsActivity details = details(open(home, R.id.tvMyLines, MyLinesActivity.class), 1);
		String id = details.line.getSourceId();
		PublishLineActivity edit = open(details, R.id.btnRight, PublishLineActivity.class);
		// The edit form is prefilled from line(...): 1 and 3 from TRANSPORTTIMEMIN/MAX and 0.5
		// from DELIVERYDOORCOST.
		assertEquals("1 3 0.5", text(edit, R.id.tvMinEffectiveDay) + " " + text(edit, R.id.tvMaxEffectiveDay) + " "
				+ text(edit, R.id.et_deliveryDoor));
		type(edit, R.id.etHeavyPrice, "320");
		assertEquals("修改成功", clickToast(edit.findViewById(R.id.btnRelease)));
		String mine = mineLines();
		// TOTALCOUNT 1 shows the edit replaced the line rather than adding one. The LINEID match
		// leaves the closing quote off, so it is a prefix match on the kept id.
		assertTrue(mine.contains("\"TOTALCOUNT\":1") && mine.contains("\"LINEID\":\"" + id) && mine.contains("\"HEAVYPRICE\":\"320\"")
				&& mine.contains("\"DELIVERYDOORCOST\":0.5"));
	}

	@Test
	public void myLinesFilterByServiceAndAreaPageAndDelete() throws Exception {
		IndexFragmentActivity home = home(RoleType.LOGISTICS_ENTERPRISE);
		// Another user's Hunan line must never appear in My lines or in this user's counts.
		otherUsersSource("line/saveLineInfo", line("湖南省", "1"));
		// Fourteen lines are saved. Index 1 goes to Hunan and the other 13 to Guangdong. Indexes
		// 0–11 offer delivery (12 lines); indexes 12 and 13 do not.
		for (int i = 0; i < 14; i++)
			as(me(), "line/saveLineInfo", line(i == 1 ? "湖南省" : "广东省", i < 12 ? "1" : ""));
		home.findViewById(R.id.rlMine).performClick();
		// The controller is kept so pick(c, ...) can pause and resume the list around the picker
		// result, as Android would.
		ActivityController<MyLinesActivity> c = screenOf(home, R.id.tvMyLines, MyLinesActivity.class);
		MyLinesActivity list = c.get();
		// The first page holds 10 lines. Scrolling to the end loads the remaining 4, giving 14.
		AppRun.until(() -> list.lines.size() == 10);
		scrollToEnd(list.listView);
		AppRun.until(() -> list.lines.size() > 10);
		assertEquals(14, list.lines.size());
		// Ticking delivery and confirming reloads from the first page of 10. One more scroll
		// brings the list to the 12 delivery lines.
		list.findViewById(R.id.cbDeliveryDoor).performClick();
		list.findViewById(R.id.btn_condition_sure).performClick();
		AppRun.until(() -> list.lines.size() == 10 && !list.loadingDialog.isShowing());
		scrollToEnd(list.listView);
		AppRun.until(() -> !list.loadingDialog.isShowing());
		assertEquals(12, list.lines.size());
		// Guangdong with delivery still ticked leaves indexes 0–11 without index 1, which is 11
		// lines.
		pick(c, R.id.rlToArea, area("广东省", "", ""));
		AppRun.until(() -> list.lines.size() == 10 && !list.loadingDialog.isShowing());
		scrollToEnd(list.listView);
		AppRun.until(() -> !list.loadingDialog.isShowing());
		assertEquals(11, list.lines.size());
		pick(c, R.id.rlToArea, area("湖南省", "", ""));
		// Hunan with delivery leaves only index 1. The other user's Hunan line is excluded.
		AppRun.until(() -> list.lines.size() == 1 && !list.loadingDialog.isShowing());
		MyLinesDetailsActivity details = details(list, 1);
		assertEquals("湖南省", text(details, R.id.tvToArea));
		details.findViewById(R.id.btnDelete).performClick();
		// Deletion goes through the confirm dialog's tvDelete. Afterwards 14 − 1 = 13 lines
		// remain.
		assertEquals("删除成功！", clickToast(details.confirmDialog.getContentView().findViewById(R.id.tvDelete)));
		assertTrue(mineLines().contains("\"TOTALCOUNT\":13"));
	}

	@Test
	public void shareLineShortensItsLinkAndOpensTheChooser() {
		IndexFragmentActivity home = home(RoleType.LOGISTICS_ENTERPRISE);
		as(me(), "line/saveLineInfo", line("湖南省", "1"));
		home.findViewById(R.id.rlMine).performClick();
		MyLinesDetailsActivity details = details(open(home, R.id.tvMyLines, MyLinesActivity.class), 1);
		details.findViewById(R.id.btnShare).performClick();
		// Polls until an activity has been started rather than assuming the share click starts one
		// at once.
		AppRun.until(() -> shadowOf(details).peekNextStartedActivity() != null);
		Intent chooser = shadowOf(details).getNextStartedActivity();
		// The chooser intent wraps the send intent in EXTRA_INTENT, and the shared text sits in
		// that inner intent.
		String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		// Only the prefix is compared because the text ends with a short link whose code varies
		// per share.
		assertTrue(text, text.startsWith("[示例货运]广东省广州市 - 湖南省;运输方式：零担;增值服务：送货上门http://127.0.0.1:8099/s/"));
	}
}
