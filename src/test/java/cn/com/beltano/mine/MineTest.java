/*
 * Robolectric tests of the Mine tab and the screens it opens. They cover balance, guarantee money,
 * points and real-name state, profile editing with a gallery avatar, paged point records, paying
 * guarantee money from the balance, version update, feedback, about us and the agreements. Backend
 * data is set up with AppRun.as calls, chiefly through tradeDone, and with AppRun.server().
 * Results are then checked on the screens and, through Taps.held, against the user the backend
 * holds. Point lists are read through the HeaderViewListAdapter wrapper, and rows have their
 * timestamps stripped so they compare as plain text.
 */
package cn.com.beltano.mine;

import static cn.com.beltano.AppRun.*;
import static cn.com.beltano.mine.Taps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import cn.com.beltano.AppRun;
import cn.com.beltano.entity.RoleType;
import cn.com.beltano.logistics.AboutUsActivity;
import cn.com.beltano.logistics.AccountRechargeActivity;
import cn.com.beltano.logistics.AgreementActivity;
import cn.com.beltano.logistics.EditPersonalInfoActivity;
import cn.com.beltano.logistics.FeedbackActivity;
import cn.com.beltano.logistics.IndexFragmentActivity;
import cn.com.beltano.logistics.MyExclusiveDetailActivity;
import cn.com.beltano.logistics.PersonalMoreActivity;
import cn.com.beltano.logistics.PointRecordActivity;
import cn.com.beltano.logistics.R;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MineTest {
	/**
	 * This is the password each test logs in with for an account made by register.
	 */
	static final String PW = "abc12345";

	/** A goods owner's goods taken by a car owner, finished by both and rated 5 by the goods owner. */
	static void tradeDone(String goodsOwner, String carOwner) throws Exception {
		// The new goods' id is read from the data object of the backend's reply. The car owner
		// takes the goods with that id and gets back the order number.
		String goods = new JSONObject(as(goodsOwner, "goods/saveGoodsSource", "GOODSNAME", "钢材"))
				.getJSONObject("data").getString("GOODSID");
		String no = new JSONObject(as(carOwner, "order/goodsOrderTrade", "GOODSID", goods))
				.getJSONObject("data").getString("ORDERNO");
		// Three status changes are posted on the order in this order: 1 and 3 as the goods owner,
		// then 4 as the car owner.
		for (String[] step : new String[][] { { goodsOwner, "1" }, { goodsOwner, "3" }, { carOwner, "4" } })
			as(step[0], "order/editOrderStauts", "ORDERNO", no, "ORDERSTATUS", step[1]);
		// The goods owner rates all four points 5, and in pointRecordsArePaged this rating shows
		// as a +5 record for the goods owner.
		as(goodsOwner, "order/orderComment", "ORDERNO", no, "SERVICEATTITUDEPOINT", "5",
				"TRANSPORTATIONCOSTPOINT", "5", "TRANSPORTLIMITATIONPOINT", "5", "GOODSSAFETYPOINT", "5");
	}

	@Test
	public void mineTabShowsTheUserAndReloadsOnItsBroadcast() throws Exception {
		String car = register(RoleType.CARS_OWNER), goods = register(RoleType.GOODS_OWNER);
		IndexFragmentActivity home = home(car, PW);
		// A fresh car owner shows zero money, 0 points, 未认证 (not verified) and no point-level
		// icon.
		assertEquals("0.00元 0.00元 0 未认证", text(home, R.id.tvAccountBalance) + " " + text(home, R.id.tvGuarantyMoney) + " "
				+ text(home, R.id.tvPoint) + " " + text(home, R.id.tvRealNameAuthState));
		assertEquals(View.INVISIBLE, home.findViewById(R.id.ivPointLevel).getVisibility());
		// Each finished trade gives the car owner 10 points, so four trades bring the 40 read
		// below. The rating's +5 goes to the goods owner instead.
		for (int i = 0; i < 4; i++)
			tradeDone(goods, car);
		AppRun.server().topUp(car, 25.5);
		as(car, "user/personalAuthen", "NAME", "李四");
		// The tab reloads on a broadcast with this action, and the top-up and verification are
		// only checked after it.
		home.sendBroadcast(new Intent("cn.com.beltano.mine"));
		AppRun.until(() -> text(home, R.id.tvAccountBalance).equals("25.50元"));
		// A verification sent with a name only ends as 认证失败 (failed).
		assertEquals("0.00元 40 认证失败", text(home, R.id.tvGuarantyMoney) + " " + text(home, R.id.tvPoint) + " "
				+ text(home, R.id.tvRealNameAuthState));
		assertEquals(View.VISIBLE, home.findViewById(R.id.ivPointLevel).getVisibility());
		// At 40 points the icon is shown, using level 1's drawable.
		assertEquals(R.drawable.img_point_level_1, shadowOf(((ImageView) home.findViewById(R.id.ivPointLevel)).getDrawable()).getCreatedFromResId());
		// The name from the verification is also saved in the preferences.
		assertEquals("李四", AppRun.userInfo().getString("name", ""));
	}

	@Test
	public void profileIsEditedWithAnAvatarFromTheGallery() throws Exception {
		String phone = register(RoleType.LOGISTICS_ENTERPRISE);
		IndexFragmentActivity home = home(phone, PW);
		EditPersonalInfoActivity edit = open(home, R.id.llHead, EditPersonalInfoActivity.class);
		edit.findViewById(R.id.btnChangeHeadImg).performClick();
		popup(R.id.tvPhoneChoose);
		// Choosing from the gallery starts an activity, and pick is handed that intent, the DCIM
		// folder and a 300 by 300 size.
		pick(edit, shadowOf(edit).getNextStartedActivity(), edit.getExternalFilesDir(Environment.DIRECTORY_DCIM), 300, 300);
		// The avatar alone is not enough: a save with no user name is refused.
		toast("请输入用户名！", edit, R.id.btnSaveEdit);
		type(edit, R.id.etUserName, "张三");
		edit.findViewById(R.id.rbWoman).performClick();
		type(edit, R.id.etAreaCode, "0571");
		// The telephone 123 is refused. 88886666 is accepted below and stored joined to the area
		// code as 0571-88886666.
		type(edit, R.id.etTelephone, "123");
		type(edit, R.id.etCompanyName, "顺达物流");
		type(edit, R.id.etContactEmail, "zs@example.com");
		toast("电话号码输入有误!", edit, R.id.btnSaveEdit);
		type(edit, R.id.etTelephone, "88886666");
		toast("修改信息成功！", edit, R.id.btnSaveEdit);
		assertTrue(edit.isFinishing());
		JSONObject held = held(phone, PW);
		// The woman button is stored as Sex 0. QQ, which is never typed, is stored as the empty
		// string and also kept as contact_qq in the preferences.
		assertEquals("张三 0 0571-88886666 顺达物流 zs@example.com ", held.getString("UserName") + " " + held.getString("Sex") + " "
				+ held.getString("TelePhone") + " " + held.getString("CompanyName") + " " + held.getString("Email") + " " + held.getString("QQ"));
		assertEquals("", AppRun.userInfo().getString("contact_qq", null));
		String avatar = held.getString("HeadPhotoUrl");
		assertTrue(avatar.endsWith(".png"));
		// The avatar is cached under the app's Pictures folder by the file name the backend holds,
		// which ends in .png. The test waits until that file has content and the header shows it.
		File cached = new File(home.getExternalFilesDir(Environment.DIRECTORY_PICTURES), avatar);
		AppRun.until(() -> cached.length() > 0 && ((ImageView) home.findViewById(R.id.ivHeadImage)).getDrawable() != null);
		assertTrue(cached.delete());
		// With the cached file deleted, reopening the edit screen must write it again.
		EditPersonalInfoActivity again = open(home, R.id.llHead, EditPersonalInfoActivity.class);
		AppRun.until(cached::exists);
		// Clearing both area code and telephone is accepted and stored as an empty string, not as
		// a lone hyphen.
		type(again, R.id.etAreaCode, "");
		type(again, R.id.etTelephone, "");
		toast("修改信息成功！", again, R.id.btnSaveEdit);
		assertEquals("", held(phone, PW).getString("TelePhone"));
	}

	@Test
	public void pointRecordsArePaged() throws Exception {
		String goods = register(RoleType.GOODS_OWNER), car = register(RoleType.CARS_OWNER);
		// Six trades give the goods owner twelve records: each trade adds +10 for finishing and +5
		// for rating, 15 a trade and 90 in all.
		for (int i = 0; i < 6; i++)
			tradeDone(goods, car);
		PointRecordActivity points = open(home(goods, PW), R.id.llPoint, PointRecordActivity.class);
		PullToRefreshListView ptr = points.findViewById(R.id.ptrListView);
		ListView list = ptr.getRefreshableView();
		// The first page holds 10 rows, newest first. The sixth rating comes first at total 90,
		// then the sixth finish at total 85, which is 90 − 5.
		AppRun.until(() -> rows(list) == 10);
		assertEquals("评价订单\n+5\n总90分\n完成交易\n+10\n总85分\n", row(list, 0) + row(list, 1));
		// Scrolling to the end loads the 2 remaining rows. The last of them, row 11, is the first
		// finish, at total 10.
		scrollToEnd(ptr);
		scrollToEnd(ptr);
		AppRun.until(() -> rows(list) == 12);
		assertEquals("完成交易\n+10\n总10分\n", row(list, 11));
		// Once all 12 rows are loaded, a further scroll only brings 已经没有更多数据了 (no more data).
		scrollToEnd(ptr);
		toast("已经没有更多数据了", () -> scrollToEnd(ptr));
	}

	@Test
	public void noPointRecordsSaysSo() {
		IndexFragmentActivity home = home(register(RoleType.CARS_OWNER), PW);
		PointRecordActivity[] none = new PointRecordActivity[1];
		// The toast comes while the screen opens, so the open runs inside the Runnable. The
		// one-slot array carries the activity out, since a lambda cannot assign a local variable.
		toast("暂无数据", () -> none[0] = open(home, R.id.llPoint, PointRecordActivity.class));
		assertEquals(0, rows(((PullToRefreshListView) none[0].findViewById(R.id.ptrListView)).getRefreshableView()));
	}

	@Test
	public void guaranteeMoneyIsPaidFromTheBalanceOnly() throws Exception {
		String phone = register(RoleType.CARS_OWNER);
		// The 50 is put into the balance before login, so the Mine tab shows it from the start.
		AppRun.server().topUp(phone, 50);
		IndexFragmentActivity home = home(phone, PW);
		AccountRechargeActivity pay = open(home, R.id.llGuarantyMoney, AccountRechargeActivity.class);
		assertEquals("0.00 50.00", text(pay, R.id.tvMoneyValue) + " " + text(pay, R.id.tvAccountBalance));
		pay.findViewById(R.id.llUserAccountBalance).performClick();
		// Paying from the balance asks for confirmation, and confirming with no amount gives
		// 请输入充值金额 (enter an amount).
		toast("请输入充值金额", () -> popup(R.id.tvDelete));
		type(pay, R.id.etRechargeAmount, "80");
		pay.findViewById(R.id.llUserAccountBalance).performClick();
		// An amount of 80 is more than the 50 balance, so it is refused.
		toast("充值金额大于账户余额，无法使用账户余额充值担保金！", () -> popup(R.id.tvDelete));
		type(pay, R.id.etRechargeAmount, "20");
		pay.findViewById(R.id.llUserAccountBalance).performClick();
		toast("支付成功！", () -> popup(R.id.tvDelete));
		assertTrue(pay.isFinishing());
		// Paying 20 moves it from the balance to the guarantee money: 50 − 20 = 30 left, and 20
		// held.
		assertEquals("30.00 20.00", held(phone, PW).getString("WebBalance") + " " + held(phone, PW).getString("GuaranteeMoney"));
		AppRun.until(() -> text(home, R.id.tvAccountBalance).equals("30.00元"));
		assertEquals("20.00元", text(home, R.id.tvGuarantyMoney));
		AccountRechargeActivity account = open(home, R.id.llAccountBalance, AccountRechargeActivity.class);
		type(account, R.id.etRechargeAmount, "10");
		// Alipay and WeChat are each tapped with 10 typed and must show an empty toast. The
		// balance stays 30.00, as the Alipay stub answers every payment with 6001.
		toast("", account, R.id.llAlipay);
		toast("", account, R.id.llWeixinPay);
		assertEquals("30.00", held(phone, PW).getString("WebBalance"));
	}

	@Test
	public void moreChecksTheVersionTakesFeedbackAndShowsAboutUs() {
		PersonalMoreActivity more = open(home(register(RoleType.GOODS_OWNER), PW), R.id.tvPersonalMore, PersonalMoreActivity.class);
		assertEquals("V1.0", text(more, R.id.tvVersion));
		// The latest dialog before the tap is kept, so the wait below accepts only a new dialog
		// that has an update button.
		Dialog before = ShadowDialog.getLatestDialog();
		more.findViewById(R.id.llVersionUpdate).performClick();
		AppRun.until(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.btnUpdate) != null);
		Dialog update = ShadowDialog.getLatestDialog();
		assertTrue(AppRun.screen(update.getWindow().getDecorView()).contains("V2主要更新内容：\n\n修复已知问题，提升稳定性。"));
		toast("下载完成", update.findViewById(R.id.btnUpdate)::performClick);
		// After 下载完成 (download finished), an ACTION_VIEW intent points at the downloaded file,
		// which must not be empty.
		Intent install = shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertTrue(new File(install.getData().getPath()).length() > 0);
		// With the server's version set to 1, the check reports the app as current. The finally
		// block resets the version to null even if the toast never comes.
		AppRun.server().version(1);
		try {
			toast("已经是最新版本！", more, R.id.llVersionUpdate);
		} finally {
			AppRun.server().version(null);
		}
		FeedbackActivity feedback = open(more, R.id.llFeedback, FeedbackActivity.class);
		type(feedback, R.id.etFeedback, "希望增加夜间模式");
		// Text of spaces only disables the submit button.
		type(feedback, R.id.etFeedback, "  ");
		assertFalse(feedback.findViewById(R.id.btnSubmitFeedback).isEnabled());
		type(feedback, R.id.etFeedback, "希望增加夜间模式");
		toast("反馈成功，感谢您的建议!", feedback, R.id.btnSubmitFeedback);
		assertTrue(feedback.isFinishing());
		AboutUsActivity about = open(more, R.id.llAboutUs, AboutUsActivity.class);
		// The about text is loaded later, so the test waits for its opening words.
		AppRun.until(() -> text(about, R.id.tvAboutUs).startsWith("本平台为货主、车主和物流公司提供"));
	}

	@Test
	public void eachAgreementIsReachedFromMyExclusive() {
		MyExclusiveDetailActivity mine = open(home(register(RoleType.CARS_OWNER), PW), R.id.tvMyExclusive, MyExclusiveDetailActivity.class);
		// Each link opens AgreementActivity with its own title and an h3 heading naming the
		// agreement.
		assertEquals("订单贷款 订单贷款协议", agreement(open(mine, R.id.tvRegistrationAgreement, AgreementActivity.class)));
		assertEquals("货运保险 货物保险协议", agreement(open(mine, R.id.tvInsuranseService, AgreementActivity.class)));
	}

	static String agreement(AgreementActivity a) {
		WebView web = a.findViewById(R.id.tvAgreement);
		// The test waits until the WebView has been given HTML through loadDataWithBaseURL.
		AppRun.until(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		// The regex keeps the text inside a leading h3 tag and, with (?s) letting . match line
		// ends, drops everything after it. For example, <h3>订单贷款协议</h3><p>… gives 订单贷款协议, while
		// data that does not start with an h3 comes back whole.
		return text(a, R.id.tvTitle) + " " + shadowOf(web).getLastLoadDataWithBaseURL().data.replaceAll("(?s)^<h3>([^<]*)</h3>.*", "$1");
	}

	static int rows(ListView list) {
		// ListView wraps the app's adapter in a HeaderViewListAdapter when header or footer views
		// exist. Counting the wrapped adapter therefore leaves those rows out, and the cast fails
		// if there is no such wrapper.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	static String row(ListView list, int i) {
		// A row view is built straight from the wrapped adapter with no recycled view. Every line
		// of the form yyyy-MM-dd HH:mm:ss, with its line end, is then removed so rows compare
		// without their times.
		View row = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(i, null, list);
		return AppRun.screen(row).replaceAll("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\n", "");
	}
}
