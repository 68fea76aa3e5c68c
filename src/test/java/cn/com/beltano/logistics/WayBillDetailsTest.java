/*
 * Robolectric tests of the waybill details, timeline and evaluation screens, plus helpers the
 * other waybill tests import. Orders are prepared through the backend with as, which posts a form
 * as a phone's user and parses the JSON reply. carOrder saves a car, publishes a car source with
 * it and has the buyer order on it, returning the order number, and order reads an order back for
 * comparison. Status changes are posted the same way before the app starts; then mine, waybills
 * and details log in and walk from the Mine tab to one waybill's details, waiting at each step for
 * data to load.
 */
package cn.com.beltano.logistics;

import static cn.com.beltano.AppRun.clickToast;
import static cn.com.beltano.AppRun.register;
import static cn.com.beltano.AppRun.screen;
import static cn.com.beltano.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import cn.com.beltano.AppRun;
import cn.com.beltano.entity.RoleType;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 6 and 7: a waybill's details and timeline, and its evaluation; also the setup the waybill tests share. */
@RunWith(RobolectricTestRunner.class)
public class WayBillDetailsTest {

	/** A form posted to api/wlpt/ as the user. */
	static JSONObject as(String phone, String path, String... form) throws Exception {
		// Parses AppRun.as's reply text; a reply that is not a JSON object throws JSONException.
		return new JSONObject(AppRun.as(phone, path, form));
	}

	/**
	 * Returns only the data object of the order details reply, where fields such as CARNUMBER and
	 * DEALTIME live.
	 */
	static JSONObject order(String phone, String no) throws Exception {
		return as(phone, "order/orderDetails", "ORDERNO", no).getJSONObject("data");
	}

	/** The buyer orders on the seller's car source; the car's locating phone is loc (white "1": it consented). */
	static String carOrder(String seller, String buyer, String loc, String white) throws Exception {
		// The plate takes the characters from index 6 of a fresh phone number, so plates differ as
		// long as those numbers do.
		String car = "粤B" + AppRun.phone().substring(6);
		as(seller, "car/saveCar", "CARNUMBER", car, "LOCATIONMOBILE", loc, "WHITELISTID", white);
		// The car source uses that plate and the route 广东省深圳市 to 湖南省长沙市; its CARSOURCEID is what
		// the order refers to.
		String cs = as(seller, "carsource/saveCarSource", "FROMPROVINCE", "广东省", "FROMCITY", "深圳市", "TOPROVINCE", "湖南省", "TOCITY",
				"长沙市", "CARNUMBER", car, "CARTYPE", "厢式车", "CARLENGTH", "9.6", "LOADWEIGHT", "20", "DEPARTURETIME", "2026-12-20 08:00",
				"CONTACTNAME", "王师傅", "CONTACTMOBILE", seller).getJSONObject("data").getString("CARSOURCEID");
		// The order's fields are the values the details test later expects on screen, such as 5吨,
		// 50000元 and 3天.
		return as(buyer, "order/carOrderTrade", "CARSOURCEID", cs, "TRANSPORTWAY", "整车", "GOODSTYPE", "电子产品", "GOODSNAME", "手机",
				"FROMADDRESS", "南山区科技园", "TOADDRESS", "岳麓区麓山路", "SENDTIME", "2026-12-21", "EFFECTDAYS", "3", "WORTH", "50000",
				"LOADWEIGHT", "5", "WEIGHTUNIT", "吨", "REMARKS", "", "LINKMAN", "李先生", "LINKMOBILE", buyer).getJSONObject("data")
				.getString("ORDERNO");
	}

	/** Logs in, starts the app from its launcher and opens the Mine tab. */
	static Activity mine(String phone) {
		AppRun.login(phone, "abc12345");
		return AppRun.mine();
	}

	/** Logs in, starts the app and opens My waybills from the Mine tab, once its rows show. */
	static MyWayBillActivity waybills(String phone) {
		Activity home = mine(phone);
		home.findViewById(R.id.tvMyWayBill).performClick();
		MyWayBillActivity list = AppRun.next(home, MyWayBillActivity.class);
		// Waits for both the loaded list and the view; the view's count must exceed two before
		// rows are taken as shown.
		AppRun.until(() -> list.wayBills.size() > 0 && list.ptrListView.getRefreshableView().getCount() > 2);
		// A short idle lets pending UI work after loading finish.
		AppRun.idle(100);
		return list;
	}

	static MyWayBillDetailsActivity details(MyWayBillActivity list, int row) {
		// List positions are offset by one, so row 0 is clicked at position 1.
		list.ptrListView.getRefreshableView().performItemClick(null, row + 1, row + 1);
		MyWayBillDetailsActivity d = AppRun.next(list, MyWayBillDetailsActivity.class);
		// The details are ready once the loading dialog has closed.
		AppRun.until(() -> !d.loadingDialog.isShowing());
		return d;
	}

	@Test
	public void theBuyerSeesTheCarOrderAndItsTimeline() throws Exception {
		String seller = register(RoleType.CARS_OWNER), buyer = register(RoleType.GOODS_OWNER), loc = AppRun.phone();
		String no = carOrder(seller, buyer, loc, "1");
		// The seller posts status 1 before the buyer opens the order, so the timeline has an
		// accept step.
		as(seller, "order/editOrderStauts", "ORDERNO", no, "ORDERSTATUS", "1");
		MyWayBillDetailsActivity d = details(waybills(buyer), 0);
		assertTrue(screen(d).contains("货物名称：\n手机\n货物类型：\n电子产品\n货物重量：\n5吨\n货物价值：\n50000元\n运输方式：\n整车\n"
				+ "发货时间：\n2026-12-21\n有效期：\n3天\n出发地：\n广东省深圳市南山区科技园\n目的地：\n湖南省长沙市岳麓区麓山路\n货主：\n李先生\n联系电话：\n" + buyer
				+ "\n车牌号：\n" + order(buyer, no).getString("CARNUMBER") + "\n车源出发地：\n广东省深圳市\n车源目的地：\n湖南省长沙市\n车型：\n厢式车\n车长：\n9.6\n载重：\n20\n"
				+ "发车日期：\n2026-12-20\n司机：\n王师傅\n联系电话：\n" + seller + "\n联系司机\n交易跟踪\n运单跟踪\n"));
		// The buyer of a car order sees no call-shipper button and no line part.
		assertEquals(View.GONE, d.btnCallShipper.getVisibility());
		assertEquals(View.INVISIBLE, d.llLineInfo.getVisibility());
		d.findViewById(R.id.llFollow).performClick();
		WayBillFollowActivity follow = AppRun.next(d, WayBillFollowActivity.class);
		JSONObject o = order(buyer, no);
		// The timeline shows order time then deal time with their labels, read back from the
		// order; llFinish stays hidden at this status.
		assertTrue(screen(follow).contains("交易跟踪\n" + o.getString("BUYERORDERTIME") + "\n下单成功\n" + o.getString("DEALTIME") + "\n已受理\n"));
		assertEquals(View.GONE, follow.findViewById(R.id.llFinish).getVisibility());
		// A second order cancelled by the buyer with status 2 becomes row 0, and its timeline
		// shows SELLERACCEPTTIME with 交易已取消.
		String dropped = carOrder(seller, buyer, loc, "1");
		as(buyer, "order/editOrderStauts", "ORDERNO", dropped, "ORDERSTATUS", "2");
		MyWayBillDetailsActivity cancelled = details(waybills(buyer), 0);
		cancelled.findViewById(R.id.llFollow).performClick();
		assertTrue(screen(AppRun.next(cancelled, WayBillFollowActivity.class)).contains("\n下单成功\n"
				+ order(buyer, dropped).getString("SELLERACCEPTTIME") + "\n交易已取消\n"));
	}

	@Test
	public void aLineOrderShowsTheLinePartAndNoTrack() throws Exception {
		String line = register(RoleType.LOGISTICS_ENTERPRISE), buyer = register(RoleType.GOODS_OWNER);
		// A logistics enterprise saves a line and the buyer orders on it; the line owner's details
		// then show the line part with unit prices and TOTALCOST 650.0.
		String id = as(line, "line/saveLineInfo", "FROMPROVINCE", "广东省", "FROMCITY", "广州市", "TOPROVINCE", "北京市", "TOCITY", "北京市",
				"TRANSPORTTYPE", "公路", "HEAVYPRICE", "300", "LIGHTPRICE", "150", "LOWESTPRICE", "50", "LINKMAN", "张经理", "LINKMOBLIE", line)
				.getJSONObject("data").getString("LINEID");
		as(buyer, "order/lineOrderTrade", "LINEID", id, "GOODSNAME", "服装", "SENDTIME", "2026-12-22", "LOADWEIGHT", "2", "SHIPPERNAME",
				"赵先生", "SHIPPERMOBILE", buyer, "SHIPPERADDRESS", "广州市天河区", "CONSIGNEEADDRESS", "北京市朝阳区", "TOTALCOST", "650.0",
				"PAYMETHOD", "0");
		MyWayBillDetailsActivity d = details(waybills(line), 0);
		assertTrue(screen(d).contains("联系货主\n专线出发地：\n广东省广州市\n专线目的地：\n北京市北京市\n运输方式：\n公路\n重货价：\n300元/吨\n泡货价：\n150元/方\n"
				+ "最低一票：\n50元\n总费用：\n650.0元\n联系人：\n张经理\n联系电话：\n" + line + "\n交易跟踪\n"));
		// Line orders hide both the call-line button and the track entry.
		assertEquals(View.GONE, d.btnCallLine.getVisibility());
		assertEquals(View.GONE, d.llTrack.getVisibility());
	}

	@Test
	public void theSupplierEvaluatesACompletedOrderOnceThenSeesItReadOnly() throws Exception {
		String seller = register(RoleType.CARS_OWNER), buyer = register(RoleType.GOODS_OWNER);
		String no = carOrder(seller, buyer, AppRun.phone(), "1");
		// Statuses 1 and 3 from the seller, then 4 from the buyer, bring the order to the
		// completed state where evaluation is offered.
		as(seller, "order/editOrderStauts", "ORDERNO", no, "ORDERSTATUS", "1");
		as(seller, "order/editOrderStauts", "ORDERNO", no, "ORDERSTATUS", "3");
		as(buyer, "order/editOrderStauts", "ORDERNO", no, "ORDERSTATUS", "4");
		// The seller's details keep the evaluate entry invisible; only the buyer's show 评价.
		assertEquals(View.INVISIBLE, details(waybills(seller), 0).llEvaluate.getVisibility());
		MyWayBillDetailsActivity d = details(waybills(buyer), 0);
		assertEquals("评价", text(d, R.id.tvEvaluate));
		d.findViewById(R.id.llEvaluate).performClick();
		Intent asked = shadowOf(d).getNextStartedActivity();
		// The evaluate screen is built from the very intent details started, so its result can be
		// fed back to details below.
		WayBillEvaluateActivity e = Robolectric.buildActivity(WayBillEvaluateActivity.class, asked).setup().get();
		// Empty text, then text under 10 characters (送货很快 has 4), are each refused with their own
		// toast.
		assertEquals("评价内容不能为空！", clickToast(e, R.id.btnApllyEvaluate));
		((EditText) e.findViewById(R.id.etEvaluate)).setText("送货很快");
		assertEquals("评价内容不少于10个字符！", clickToast(e, R.id.btnApllyEvaluate));
		e.findViewById(R.id.rbMedium).performClick();
		int[] bars = { R.id.rBarServiceAttitude, R.id.rBarTransportCosts, R.id.rBarTransportTime, R.id.rBarGoodsSafety };
		// The four bars get 5, 4, 3 and 2 in order, which the saved order reports as the four
		// point fields.
		for (int i = 0; i < 4; i++)
			((RatingBar) e.findViewById(bars[i])).setRating(5 - i);
		((EditText) e.findViewById(R.id.etEvaluate)).setText("司机准时送达，货物完好无损");
		assertEquals("评价成功！", clickToast(e, R.id.btnApllyEvaluate));
		assertTrue(e.isFinishing());
		JSONObject o = order(buyer, no);
		// Expected: comment flag 1, result type 1 for the medium choice, points 5 4 3 2, then the
		// text.
		assertEquals("1 1 5 4 3 2 司机准时送达，货物完好无损", o.getString("BUYERISCOMMENT") + " " + o.getString("SELLERCOMMENTRESULTTYPE") + " "
				+ o.getString("SERVICEATTITUDEPOINT") + " " + o.getString("TRANSPORTATIONCOSTPOINT") + " "
				+ o.getString("TRANSPORTLIMITATIONPOINT") + " " + o.getString("GOODSSAFETYPOINT") + " " + o.getString("BUYERCOMMENT"));
		// Feeds the evaluate screen's result back to details, which then relabels the entry 查看评价.
		shadowOf(d).receiveResult(asked, Activity.RESULT_OK, shadowOf(e).getResultIntent());
		AppRun.until(() -> text(d, R.id.tvEvaluate).equals("查看评价"));
		d.findViewById(R.id.llEvaluate).performClick();
		WayBillEvaluateActivity seen = AppRun.next(d, WayBillEvaluateActivity.class);
		// Reopened, the evaluation is read-only: no submit button, disabled text, and the saved
		// choice and ratings restored.
		assertEquals(View.GONE, seen.findViewById(R.id.btnApllyEvaluate).getVisibility());
		assertFalse(seen.findViewById(R.id.etEvaluate).isEnabled());
		assertEquals("司机准时送达，货物完好无损", text(seen, R.id.etEvaluate));
		assertEquals(R.id.rbMedium, ((android.widget.RadioGroup) seen.findViewById(R.id.rgEvaluateType)).getCheckedRadioButtonId());
		assertEquals(4f, ((RatingBar) seen.findViewById(R.id.rBarTransportCosts)).getRating(), 0);
	}
}
