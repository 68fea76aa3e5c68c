/*
 * Robolectric tests of placing orders from find-tab details: a goods owner ordering on a car
 * source, a car owner taking a goods source with a saved car, and a goods owner sending on a line
 * with paid services. They also cover form validation and a goods source taken by someone else
 * meanwhile. Sources are created by passing forms to as for a registered user, and ids are pulled
 * from replies by id(). The tests then log in the acting user and either go through home() and
 * tab() to the first listed source, or build the details screen directly from an id in sendGoods.
 * Results are checked through toasts and through the order text the backend returns.
 */
package cn.com.beltano.logistics;

import static cn.com.beltano.AppRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.beltano.AppRun;
import cn.com.beltano.entity.RoleType;
import cn.com.beltano.views.MyViewPager;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PlaceOrderTest {
	/**
	 * yyyy-MM-dd is the form the screens show and the backend takes for dates.
	 */
	static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

	static String id(String reply, String key) {
		// The greedy leading .* picks the last occurrence of the key. For
		// {"data":{"ORDERNO":"A1"}} with key ORDERNO the result is A1. The value must be word
		// characters only; with no match the reply comes back unchanged.
		return reply.replaceAll(".*\"" + key + "\":\"(\\w+)\".*", "$1");
	}

	/**
	 * The contact name and route set here are what MyWayBillTest later expects in waybill rows.
	 */
	static String carSource(String owner, String date) {
		return id(as(owner, "carsource/saveCarSource", "FROMPROVINCE", "广东省", "FROMCITY", "广州市", "fromDistrict", "天河区", "TOPROVINCE",
				"湖南省", "TOCITY", "长沙市", "TODISTRICT", "岳麓区", "CARNUMBER", "粤A12345", "CARTYPE", "厢式车", "FROMADDRESS", "天河路1号", "TOADDRESS",
				"麓山路2号", "DEPARTURETIME", date, "EFFECTDAY", "3", "LOADWEIGHT", "10", "REMAINWEIGHT", "6", "CARLENGTH", "9.6", "CONTACTNAME",
				"张三", "CONTACTMOBILE", owner), "CARSOURCEID");
	}

	/** The launcher (guide pages on a first run, the start page later) up to the home screen. */
	static IndexFragmentActivity home() {
		// Unlike MineRun.home this neither logs anyone in nor drains started activities, so
		// callers log the user in first.
		IndexFragmentActivity home = AppRun.home();
		AppRun.idle(1000);
		return home;
	}

	/** Taps a tab of the home screen and answers the page's view. */
	static View tab(IndexFragmentActivity home, int tab, int page) {
		home.findViewById(tab).performClick();
		AppRun.idle(1000);
		MyViewPager pager = home.findViewById(R.id.viewPagerIndex);
		// Reads the view of the fragment that getItem answers for the page index.
		return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(page).getView();
	}

	/** Taps the first source of a find tab's list and builds its details screen. */
	static <T extends Activity> T first(IndexFragmentActivity home, View page, Class<T> type) {
		ListView lv = ((PullToRefreshListView) page.findViewById(R.id.ptrListView)).getRefreshableView();
		// Waits for more than two positions before clicking position 1, the first source.
		AppRun.until(() -> lv.getCount() > 2);
		lv.performItemClick(null, 1, 1);
		return AppRun.next(home, type);
	}

	static void today(Activity a, int id) {
		a.findViewById(id).performClick();
		((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	static void fill(Activity a, Object... idText) {
		// Arguments alternate view id and text; an odd count fails on the last id. setText fills
		// the fields without key events.
		for (int i = 0; i < idText.length; i += 2)
			((TextView) a.findViewById((Integer) idText[i])).setText((String) idText[i + 1]);
	}

	@Test
	public void orderOnACarSourceFromItsDetails() {
		String seller = register(RoleType.CARS_OWNER);
		carSource(seller, TODAY);
		// The buyer becomes the logged-in user after the seller's source exists, so the find-cars
		// tab lists it.
		String buyer = AppRun.user(RoleType.GOODS_OWNER);
		IndexFragmentActivity home = home();
		FindCarsResultDetailsActivity details = first(home, tab(home, R.id.rlFindCars, 0), FindCarsResultDetailsActivity.class);
		AppRun.until(() -> details.car != null);
		details.findViewById(R.id.btnSendCar).performClick();
		SendGoodsActivity send = AppRun.next(details, SendGoodsActivity.class);
		// The send screen is prefilled from the car source's plate, origin, date and car type.
		assertEquals("粤A12345 广东省广州市天河区 " + TODAY + " 厢式车", text(send, R.id.tvCarNumber) + " " + text(send, R.id.tvStartAddress)
				+ " " + text(send, R.id.tvSendGoodsDate) + " " + text(send, R.id.tvCarTypeRequire));
		assertEquals("请填写货物名称！", clickToast(send, R.id.btnCommit));
		fill(send, R.id.etGoodsName, "钢材", R.id.etEffectiveDay, "3", R.id.etGoodsWeight, "5", R.id.etGoodsWorth, "20000", R.id.etLinkMan,
				"李四", R.id.etStartDetailAddress, "天河路8号", R.id.etEndDetailAddress, "麓山路9号");
		// choose returns the option texts. Index 1 picks the second goods type, which the backend
		// then stores as GOODSTYPE, and index 0 below picks the first transport way.
		assertEquals("普通货物\n重货\n轻货\n冷藏货物\n易碎品\n", choose(send, R.id.llGoodsType, R.id.gvCondition, 1));
		choose(send, R.id.llTrransportWay, R.id.gvCondition, 0);
		assertEquals("提交成功", clickToast(send, R.id.btnCommit));
		assertTrue(send.isFinishing());
		String order = as(seller, "order/findOrder", "SHOWCOUNT", "10", "CURRENTPAGE", "0");
		assertTrue(order, order.contains("\"GOODSTYPE\":\"重货\"") && order.contains("\"TRANSPORTWAY\":\"整车\"")
				&& order.contains("\"LINKMOBILE\":\"" + buyer + "\"") && order.contains("\"GOODSNAME\":\"钢材\""));
		tab(home, R.id.rlMine, 2).findViewById(R.id.tvMyWayBill).performClick();
		MyWayBillActivity list = AppRun.next(home, MyWayBillActivity.class);
		// Mine is page 2 of the pager. The row appears once loading finishes, so the test polls
		// for the order number.
		AppRun.until(() -> AppRun.screen(list.ptrListView).contains(id(order, "ORDERNO") + "\n"));
		assertTrue(AppRun.screen(list.ptrListView).contains("广东省广州市天河区天河路8号\n湖南省长沙市岳麓区麓山路9号\n张三\n" + seller + "\n提交订单\n取消交易\n"));
	}

	@Test
	public void takingAGoodsSourceWithOneOfMyCarsMarksItTaken() {
		String shipper = register(RoleType.GOODS_OWNER);
		String goods = id(as(shipper, "goods/saveGoodsSource", "FROMPROVINCE", "广东省", "FROMCITY", "深圳市", "FROMDISTRICT", "南山区",
				"TOPROVINCE", "湖北省", "TOCITY", "武汉市", "TODISTRICT", "洪山区", "CARTYPE", "平板车", "TRANSPORTWAY", "整车", "GOODSTYPE", "重货",
				"GOODSNAME", "水泥", "FROMADDRESS", "科技园1号", "TOADDRESS", "光谷2号", "SENDTIME", TODAY, "EFFECTDAYS", "5", "WORTH", "8000",
				"LOADWEIGHT", "12", "CARLENGTH", "13", "LINKMAN", "王五", "LINKMOBILE", shipper), "GOODSID");
		String carrier = AppRun.user(RoleType.CARS_OWNER);
		// The saved car is what btnSelectCar later offers.
		as(carrier, "car/saveCar", "CARNUMBER", "粤B54321", "CARTYPE", "高栏车", "CARLENGTH", "12", "LOADWEIGHT", "20");
		IndexFragmentActivity home = home();
		View page = tab(home, R.id.rlFindGoods, 0);
		FindGoodsResultDetailsActivity details = first(home, page, FindGoodsResultDetailsActivity.class);
		AppRun.until(() -> details.goods != null);
		details.findViewById(R.id.btnGetGoods).performClick();
		SendCarActivity send = AppRun.next(details, SendCarActivity.class);
		assertEquals("水泥 广东省深圳市南山区", text(send, R.id.tvGoodsName) + " " + text(send, R.id.tvCarStartAddress));
		today(send, R.id.llSendCarDate);
		choose(send, R.id.llNumberHead, R.id.gvCondition, 0);
		fill(send, R.id.etLicenseNumber, "12345", R.id.etEffectiveDay, "2", R.id.etRemainLoad, "8", R.id.etLinkMan, "赵六");
		// A licence number of 12345 under the first plate prefix is refused until a saved car is
		// picked.
		assertEquals("车牌号码有误！", clickToast(send, R.id.btnCommit));
		send.findViewById(R.id.btnSelectCar).performClick();
		AppRun.until(() -> send.carNumbers != null);
		assertEquals("粤B54321\n", picked(send, R.id.gvCondition, 0));
		// Picking the car fills plate, type, length and load, with numbers shown as decimals: 12
		// becomes 12.0.
		assertEquals("粤B54321 高栏车 12.0 20.0", text(send, R.id.tvNumberHead) + text(send, R.id.etLicenseNumber) + " "
				+ text(send, R.id.tvCarType) + " " + text(send, R.id.etCarLength) + " " + text(send, R.id.etCarLoad));
		assertEquals("提交成功", clickToast(send, R.id.btnCommit));
		// Taking the goods sets DEALSTATUS 1, and the listed source's button then reads as already
		// ordered.
		assertTrue(as(shipper, "goods/myGoodsSourceDetails", "GOODSID", goods).contains("\"DEALSTATUS\":\"1\""));
		FindGoodsResultDetailsActivity again = first(home, page, FindGoodsResultDetailsActivity.class);
		AppRun.until(() -> text(again, R.id.btnGetGoods).equals("已下单"));
	}

	@Test
	public void sendingGoodsOnALineAddsTheTickedServicesAndChecksEachLandline() {
		String company = register(RoleType.LOGISTICS_ENTERPRISE);
		// Service costs are 50.0 and 30.5, 0.0 (shown as free) and -1.0 (shown as negotiable).
		String line = id(as(company, "line/saveLineInfo", "FROMPROVINCE", "广东省", "FROMCITY", "广州市", "FROMDISTRICT", "白云区", "TOPROVINCE",
				"四川省", "TOCITY", "成都市", "TODISTRICT", "武侯区", "TRANSPORTTYPE", "零担", "TRANSPORTTIMEMIN", "2", "TRANSPORTTIMEMAX", "4",
				"LIGHTPRICE", "150", "HEAVYPRICE", "300", "LOWESTPRICE", "80", "LINKMAN", "钱七", "LINKMOBLIE", company, "ISDELIVERYDOOR", "1",
				"DELIVERYDOORCOST", "50.0", "ISDOORRECEIVE", "1", "DOORRECEIVECOST", "30.5", "ISPACKAGESERVICE", "1", "PACKAGESERVICECOST", "0.0",
				"ISSMSNOTIFICATION", "1", "SMSNOTIFICATIONCOST", "-1.0"), "LINEID");
		String shipper = AppRun.user(RoleType.GOODS_OWNER);
		IndexFragmentActivity home = home();
		FindLinesResultDetailsActivity details = first(home, tab(home, R.id.rlFindLines, 1), FindLinesResultDetailsActivity.class);
		AppRun.until(() -> details.line != null);
		details.findViewById(R.id.btnSendGoods).performClick();
		SendGoodsToLineActivity send = AppRun.next(details, SendGoodsToLineActivity.class);
		String shown = AppRun.screen(send);
		assertTrue(shown, shown.contains("重货价格\n300元/吨\n轻货价格\n150元/方\n最低一票\n80元\n")
				&& shown.contains("送货上门\n50.0元\n上门接货\n30.5元\n包装服务\n免费\n短信通知\n面议\n"));
		// Clicks leave delivery, door receive and SMS ticked, since door receive is toggled three
		// times. Total: 50.0 + 30.5 = 80.5; the negotiable SMS adds nothing.
		for (int box : new int[] { R.id.cb_deliveryDoor, R.id.cb_doorReceive, R.id.cb_smsNotification, R.id.cb_doorReceive, R.id.cb_doorReceive })
			send.findViewById(box).performClick();
		assertEquals("80.5", text(send, R.id.tvTotalMoney));
		today(send, R.id.llSendGoodsDate);
		choose(send, R.id.llCarTypeRequire, R.id.gvCondition, 1);
		MineRun.pick(send, R.id.llSendAddress, MineRun.area("广东省", "广州市", "白云区"));
		MineRun.pick(send, R.id.llReceiveAddress, MineRun.area("四川省", "成都市", "武侯区"));
		fill(send, R.id.etGoodsName, "家具", R.id.etGoodsWeight, "3", R.id.etCarLengthRequire, "6.8", R.id.etSendLinkMan, "孙八",
				R.id.etSendCellPhoneNumber, shipper, R.id.etReceiveLinkMan, "周九", R.id.etReceiveCellPhoneNumber, AppRun.phone(),
				R.id.etSendZoneNum, "020", R.id.etSendLinkTel, "12", R.id.etReceiveZoneNum, "028", R.id.etReceiveLinkTel, "87654321");
		// Sender 020 with 12 is refused first. The receiver's 8765 is refused after the sender's
		// is fixed. The backend joins zone and number with a hyphen.
		assertEquals("请正确填写发货方座机号码！如：020-88888888", clickToast(send, R.id.btnCommit));
		fill(send, R.id.etSendLinkTel, "88888888", R.id.etReceiveLinkTel, "8765");
		assertEquals("请正确填写收货方座机号码！如：020-88888888", clickToast(send, R.id.btnCommit));
		fill(send, R.id.etReceiveLinkTel, "87654321");
		assertEquals("提交成功", clickToast(send, R.id.btnCommit));
		String order = as(company, "order/findOrder", "SHOWCOUNT", "10", "CURRENTPAGE", "0");
		assertTrue(order, order.contains("\"LINEID\":\"" + line + "\"") && order.contains("\"TOTALCOST\":\"80.5\"")
				&& order.contains("\"SHIPPERTELEPHONE\":\"020-88888888\"") && order.contains("\"CONSIGNEETELEPHONE\":\"028-87654321\""));
	}

	@Test
	public void aPastDepartureOrAnIncompleteFormIsRefusedBeforeSending() {
		String seller = register(RoleType.CARS_OWNER);
		// A 2020 departure date makes the first send screen refuse.
		String past = carSource(seller, "2020-01-01"), now = carSource(seller, TODAY);
		AppRun.user(RoleType.GOODS_OWNER);
		// Sending is reached through sendGoods, so home and the lists are skipped.
		SendGoodsActivity late = sendGoods(past);
		fill(late, R.id.etGoodsName, "钢材");
		assertEquals("发货时间不能小于当前时间！", clickToast(late, R.id.btnCommit));
		SendGoodsActivity send = sendGoods(now);
		fill(send, R.id.etGoodsName, "钢材", R.id.etEffectiveDay, "3");
		assertEquals("请填写货物重量！", clickToast(send, R.id.btnCommit));
		fill(send, R.id.etGoodsWeight, "5", R.id.etLinkMan, "Li");
		// Checks run in order: departure not in the past, weight, contact name in Chinese
		// characters only, and mobile number of 11 digits.
		assertEquals("联系人只能是汉字！", clickToast(send, R.id.btnCommit));
		fill(send, R.id.etLinkMan, "李四", R.id.etContactNumber, "1234567890");
		assertEquals("手机号码必须为11为数字！", clickToast(send, R.id.btnCommit));
		// TOTALCOUNT 0 shows none of the refused forms created an order.
		assertTrue(as(seller, "order/findOrder").contains("\"TOTALCOUNT\":0"));
	}

	static SendGoodsActivity sendGoods(String carSourceId) {
		// Builds the details screen straight from the source id extra.
		FindCarsResultDetailsActivity details = Robolectric.buildActivity(FindCarsResultDetailsActivity.class,
				new Intent().putExtra("sourceId", carSourceId)).setup().get();
		AppRun.until(() -> details.car != null);
		details.findViewById(R.id.btnSendCar).performClick();
		return AppRun.next(details, SendGoodsActivity.class);
	}

	@Test
	public void aGoodsSourceTakenMeanwhileIsRefusedByTheBackend() {
		String shipper = register(RoleType.GOODS_OWNER);
		String goods = id(as(shipper, "goods/saveGoodsSource", "FROMPROVINCE", "广东省", "FROMCITY", "深圳市", "TOPROVINCE", "湖北省", "TOCITY",
				"武汉市", "GOODSNAME", "水泥", "SENDTIME", TODAY, "EFFECTDAYS", "5", "LOADWEIGHT", "12", "LINKMAN", "王五", "LINKMOBILE", shipper),
				"GOODSID");
		// The other car owner is registered but not logged in. The logged-in user is the one
		// below.
		String other = register(RoleType.CARS_OWNER);
		AppRun.user(RoleType.CARS_OWNER);
		FindGoodsResultDetailsActivity details = Robolectric.buildActivity(FindGoodsResultDetailsActivity.class,
				new Intent().putExtra("sourceId", goods)).setup().get();
		AppRun.until(() -> details.goods != null);
		details.findViewById(R.id.btnGetGoods).performClick();
		SendCarActivity send = AppRun.next(details, SendCarActivity.class);
		// The other owner takes the goods after the send screen opened, so the screen's data is
		// stale.
		as(other, "order/goodsOrderTrade", "GOODSID", goods, "CARNUMBER", "粤C11111");
		today(send, R.id.llSendCarDate);
		choose(send, R.id.llNumberHead, R.id.gvCondition, 0);
		choose(send, R.id.llCarType, R.id.gvCondition, 1);
		fill(send, R.id.etLicenseNumber, "A12345", R.id.etEffectiveDay, "2", R.id.etCarLength, "9.6", R.id.etCarLoad, "15",
				R.id.etRemainLoad, "8", R.id.etLinkMan, "赵六");
		assertEquals("该货源已被承运", clickToast(send, R.id.btnCommit));
		// A backend refusal leaves the send screen open.
		assertTrue(!send.isFinishing());
	}
}
