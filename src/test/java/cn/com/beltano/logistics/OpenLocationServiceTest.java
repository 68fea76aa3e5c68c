/*
 * Robolectric tests of opening location tracking for an accepted car order. accepted() makes an
 * order through WayBillDetailsTest.carOrder with a locating phone and a consent flag, sets it to
 * status 1 and opens the seller's waybills. open() taps the first row's locate button and waits
 * for the screen's data. fee() types a frequency and a period and reads the computed fee. Balances
 * come from the test server's topUp.
 */
package cn.com.beltano.logistics;

import static cn.com.beltano.AppRun.choose;
import static cn.com.beltano.AppRun.clickToast;
import static cn.com.beltano.AppRun.register;
import static cn.com.beltano.AppRun.screen;
import static cn.com.beltano.AppRun.text;
import static cn.com.beltano.logistics.WayBillDetailsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import cn.com.beltano.AppRun;
import cn.com.beltano.entity.RoleType;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 8: opening an order's locating from my waybills, paid from the balance or the red packet. */
@RunWith(RobolectricTestRunner.class)
public class OpenLocationServiceTest {

	/** Taps the row's Open locating and waits for the screen's orderLbs answer. */
	static OpenLocationServiceActivity open(MyWayBillActivity list) {
		// Child 1 is the first waybill row.
		list.ptrListView.getRefreshableView().getChildAt(1).findViewById(R.id.btnStartLocateAgain).performClick();
		OpenLocationServiceActivity o = AppRun.next(list, OpenLocationServiceActivity.class);
		AppRun.until(() -> !o.loadingDialog.isShowing());
		return o;
	}

	static String fee(OpenLocationServiceActivity o, String frequency, String period) {
		((EditText) o.findViewById(R.id.etFrequency)).setText(frequency);
		((EditText) o.findViewById(R.id.etLocationPeriod)).setText(period);
		// The fee label is read right after setText, so it must already reflect the typed values.
		return text(o, R.id.tvFeeCount);
	}

	static MyWayBillActivity accepted(String seller, String loc, String white) throws Exception {
		String no = carOrder(seller, register(RoleType.GOODS_OWNER), loc, white);
		// The order is moved to status 1 through the editOrderStauts path before the list is
		// opened.
		as(seller, "order/editOrderStauts", "ORDERNO", no, "ORDERSTATUS", "1");
		return waybills(seller);
	}

	@Test
	public void theFeeIsPaidFromTheBalanceAndTheOrderIsLocated() throws Exception {
		String seller = register(RoleType.CARS_OWNER);
		// A balance of 1 covers the 0.6 fee. The balance is 0.40 afterwards, as checked below.
		AppRun.server().topUp(seller, 1);
		MyWayBillActivity list = accepted(seller, AppRun.phone(), "1");
		OpenLocationServiceActivity o = open(list);
		assertTrue(screen(o).contains("运单号\n" + ((Map) list.wayBills.get(0)).get("WayBillNum")
				+ "\n出发地\n广东省深圳市南山区科技园\n目的地\n湖南省长沙市岳麓区麓山路\n"));
		// A consented, present phone leaves the locate tip hidden.
		assertEquals(View.INVISIBLE, o.locateTipsText.getVisibility());
		assertEquals("使用账户余额(当前余额：1.0元)", text(o, R.id.tvPayWithBalance));
		// A 30 frequency with a period of 2, both in the default units, costs 0.6.
		assertEquals("0.6元", fee(o, "30", "2"));
		assertEquals("即每隔30分钟系统自动定位一次", text(o, R.id.tvFrequencyTips));
		assertEquals("提交成功", clickToast(o, R.id.btnCommit));
		assertEquals("0.40", as(seller, "user/getSimpleUserInfo").getJSONObject("data").getString("WebBalance"));
		assertTrue(screen(waybills(seller)).contains("正在交易\n当前位置：\n暂无定位信息\n定位时间：\n暂无定位时间\n交易完成\n"));
	}

	@Test
	public void aFeeAboveTheMoneyHeldOrAnEmptyFieldIsRefused() throws Exception {
		// No top-up here, so the 0.6 fee exceeds the balance. Empty fields are refused first.
		OpenLocationServiceActivity o = open(accepted(register(RoleType.CARS_OWNER), AppRun.phone(), "1"));
		fee(o, "", "2");
		assertEquals("请填写定位频率！", clickToast(o, R.id.btnCommit));
		fee(o, "30", "");
		assertEquals("请填写定位时长！", clickToast(o, R.id.btnCommit));
		assertEquals("0.6元", fee(o, "30", "2"));
		assertEquals("您的账户余额不足，请充值后开通定位！", clickToast(o, R.id.btnCommit));
		o.findViewById(R.id.rbRedPacketPay).performClick();
		assertEquals("您的红包余额不足，请充值后开通定位！", clickToast(o, R.id.btnCommit));
	}

	@Test
	public void eachOpeningReckonsTheFeeInItsOwnUnits() throws Exception {
		MyWayBillActivity list = accepted(register(RoleType.CARS_OWNER), AppRun.phone(), "1");
		OpenLocationServiceActivity o = open(list);
		fee(o, "30", "2");
		// Switching the frequency unit to hours turns 0.6 into 0.15. Switching the period unit to
		// days then gives 0.3.
		choose(o, R.id.llFquencyUnit, R.id.gvCondition, 1);
		assertEquals("即每隔30小时系统自动定位一次", text(o, R.id.tvFrequencyTips));
		assertEquals("0.15元", text(o, R.id.tvFeeCount));
		choose(o, R.id.llLocationPeriod, R.id.gvCondition, 1);
		assertEquals("定位开通后，2天内，系统按定位频率进行定位", text(o, R.id.tvPeriodTips));
		assertEquals("0.3元", text(o, R.id.tvFeeCount));
		// A fresh opening starts from the default units again, so the same input costs 0.6.
		assertEquals("0.6元", fee(open(list), "30", "2"));
	}

	@Test
	public void anUnconsentedOrMissingPhoneCannotOpenLocating() throws Exception {
		// Consent flag "0" shows the unauthorised-phone tip and blocks commit. An empty locating
		// phone instead links to the track screen to fill one in.
		OpenLocationServiceActivity o = open(accepted(register(RoleType.CARS_OWNER), AppRun.phone(), "0"));
		assertEquals("检测到运单承运车辆定位手机号未授权定位功能，请通知司机短信回复Y授权定位。", text(o, R.id.tvLocateTips));
		fee(o, "30", "2");
		assertEquals("检测到运单承运车辆定位手机号未授权定位功能，请通知司机短信回复Y授权定位。", clickToast(o, R.id.btnCommit));
		o = open(accepted(register(RoleType.CARS_OWNER), "", "1"));
		assertEquals("车辆未填写定位手机号，请填写后", text(o, R.id.tvLocateTips));
		o.findViewById(R.id.tvOpenLocation).performClick();
		WayBillTrackActivity t = AppRun.next(o, WayBillTrackActivity.class);
		assertEquals("暂无手机定位", ((EditText) t.findViewById(R.id.etLocatingPhone)).getHint().toString());
	}
}
