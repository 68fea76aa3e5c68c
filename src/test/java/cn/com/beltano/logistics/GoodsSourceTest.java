/*
 * Robolectric tests for the goods-source form, its edit and repost variants, and the My Goods
 * list. Tests seed data through the form or through direct requests built by goods. They then
 * check the screen and the mineGoods reply text. Lists and detail screens load asynchronously, so
 * each read waits with until first. The checks cover home-screen publishing, field validation
 * order, id preservation on edit and repost, and filtering, paging and deletion limited to the
 * user's own sources.
 */
package cn.com.beltano.logistics;

import static cn.com.beltano.AppRun.*;
import static cn.com.beltano.logistics.MineRun.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;

import cn.com.beltano.AppRun;
import cn.com.beltano.entity.RoleType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GoodsSourceTest {

	/**
	 * Fills every field the release check needs, with the given goods name and a route inside 广东省.
	 * The tests that follow change single fields to hit one check at a time.
	 */
	static void fill(Activity a, String name) {
		type(a, R.id.etGoodsName, name);
		pick(a, R.id.llStartAddress, area("广东省", "广州市", "天河区"));
		pick(a, R.id.llEndAddress, area("广东省", "珠海市", "香洲区"));
		date(a, R.id.llSendGoodsDate, 1);
		pick(a, R.id.llGoodsType, item("普通货物", 0));
		pick(a, R.id.llTrransportWay, item("整车", 0));
		type(a, R.id.etEffectiveDay, "3");
		type(a, R.id.etGoodsWeight, "12");
		pick(a, R.id.llCarTypeRequire, item("厢式车", 1));
		type(a, R.id.etCarLengthRequire, "9.6");
		type(a, R.id.etLinkMan, "张三");
	}

	/**
	 * Builds alternating key/value pairs for a goods save request. Only name, weight and
	 * destination province vary; destination city and district are blank, so a province-only
	 * to-area filter matches them.
	 */
	static String[] goods(String name, String weight, String toProvince) {
		return new String[] { "FROMPROVINCE", "广东省", "FROMCITY", "广州市", "FROMDISTRICT", "天河区", "TOPROVINCE", toProvince, "TOCITY",
				"", "TODISTRICT", "", "GOODSNAME", name, "LOADWEIGHT", weight, "WEIGHTUNIT", "吨", "CARTYPE", "厢式车", "CARLENGTH", "9.6",
				"SENDTIME", tomorrow(), "EFFECTDAYS", "3", "GOODSTYPE", "普通货物", "TRANSPORTWAY", "整车", "LINKMAN", "张三",
				"LINKMOBILE", "13800000000", "TGuaranteeMoneyState", "0" };
	}

	/**
	 * Reply text for goods/myGoodsSource with 50 rows per page, enough for all 14 seeded goods, so
	 * TOTALCOUNT and field searches cover every row.
	 */
	static String mineGoods() {
		return as(me(), "goods/myGoodsSource", "SHOWCOUNT", "50");
	}

	/**
	 * Waits for at least one row, then clicks the position; callers pass 1 for the first goods. It
	 * does not wait for the detail screen, which callers fetch with next.
	 */
	static void openRow(MyGoodsActivity list, int row) {
		AppRun.until(() -> list.goodsList.size() > 0);
		list.goodsListView.getRefreshableView().performItemClick(null, row, 0);
	}

	@Test
	public void publishGoodsFromHomeShowsInMyGoods() {
		// A logistics enterprise publishes from the Find Cars tab. The new goods then appear both
		// on the Find Goods tab and in My Goods.
		IndexFragmentActivity home = home(RoleType.LOGISTICS_ENTERPRISE);
		home.findViewById(R.id.rlFindCars).performClick();
		PublishGoodsSourceActivity form = open(home, R.id.btnRight, PublishGoodsSourceActivity.class);
		fill(form, "香蕉");
		assertEquals("发布成功", clickToast(form.findViewById(R.id.btnRelease)));
		// A successful release closes the form.
		assertTrue(form.isFinishing());
		home.findViewById(R.id.rlFindGoods).performClick();
		AppRun.until(() -> screen(home).contains("香蕉"));
		home.findViewById(R.id.rlMine).performClick();
		MyGoodsActivity mine = open(home, R.id.tvMyGoods, MyGoodsActivity.class);
		AppRun.until(() -> mine.goodsList.size() == 1);
		assertTrue(screen(mine).contains("香蕉"));
	}

	@Test
	public void publishGoodsRefusesBadFields() {
		IndexFragmentActivity home = home(RoleType.GOODS_OWNER);
		home.findViewById(R.id.rlMine).performClick();
		PublishGoodsSourceActivity form = open(open(home, R.id.tvMyGoods, MyGoodsActivity.class), R.id.btnRight, PublishGoodsSourceActivity.class);
		View release = form.findViewById(R.id.btnRelease);
		// With every field empty, the goods name is checked first.
		assertEquals("请填写货物名称！", clickToast(release));
		fill(form, "钢材");
		// Yesterday is refused; today is accepted, which lets the next check run.
		date(form, R.id.llSendGoodsDate, -1);
		assertEquals("发货日期不能小于当前日期！", clickToast(release));
		date(form, R.id.llSendGoodsDate, 0);
		// "9." trips the car-length check.
		type(form, R.id.etCarLengthRequire, "9.");
		assertEquals("车长过大，车辆长度不能超过23米！", clickToast(release));
		type(form, R.id.etCarLengthRequire, "9.6");
		// Seven digits fail the 11-digit mobile check.
		type(form, R.id.etContactNumber, "1380000");
		assertEquals("手机号码必须为11为数字！", clickToast(release));
		type(form, R.id.etContactNumber, "13800000000");
		// Ticking the guarantee box makes an amount required. 100 is then refused for lack of
		// guarantee balance, the form stays open, and nothing is saved.
		form.findViewById(R.id.ischeck).performClick();
		assertEquals("请填写担保金额！", clickToast(release));
		type(form, R.id.etGuarantee, "100");
		assertEquals("担保金不足，请充值！", clickToast(release));
		assertFalse(form.isFinishing());
		assertTrue(mineGoods().contains("\"TOTALCOUNT\":0"));
	}

	@Test
	public void editAndRepostKeepTheGoodsId() {
		IndexFragmentActivity home = home(RoleType.GOODS_OWNER);
		// Seeded with weight 5 and destination 湖南省.
		as(me(), "goods/saveGoodsSource", goods("苹果", "5", "湖南省"));
		home.findViewById(R.id.rlMine).performClick();
		MyGoodsActivity list = open(home, R.id.tvMyGoods, MyGoodsActivity.class);
		openRow(list, 1);
		MyGoodsDetailsActivity details = AppRun.next(list, MyGoodsDetailsActivity.class);
		// The details load asynchronously, and the goods id is read straight after, so it must be
		// waited for.
		AppRun.until(() -> details.myGoods != null);
		String id = details.myGoods.getSourceId();
		PublishGoodsSourceActivity edit = open(details, R.id.btnRight, PublishGoodsSourceActivity.class);
		// The edit screen comes prefilled with the stored name and the tomorrow() date, trimmed of
		// padding.
		assertEquals("苹果 " + tomorrow(), text(edit, R.id.etGoodsName) + " " + text(edit, R.id.tvSendGoodsDate).trim());
		type(edit, R.id.etGoodsWeight, "8");
		assertEquals("修改成功", clickToast(edit.findViewById(R.id.btnRelease)));
		// The edit changes weight 5 to 8 on the same goods.
		assertTrue(mineGoods().contains("\"LOADWEIGHT\":\"8\""));
		PublishGoodsSourceActivity repost = open(details, R.id.btnRepost, PublishGoodsSourceActivity.class);
		assertEquals("重发货源", text(repost, R.id.tvTitle));
		assertEquals("重新发布货源成功！", clickToast(repost.findViewById(R.id.btnRelease)));
		String mine = mineGoods();
		// A total of 1 with the original GOODSID shows that neither the edit nor the repost
		// created new goods.
		assertTrue(mine.contains("\"TOTALCOUNT\":1") && mine.contains("\"GOODSID\":\"" + id));
	}

	@Test
	public void myGoodsListsOwnSourcesFiltersPagesAndDeletes() throws Exception {
		IndexFragmentActivity home = home(RoleType.GOODS_OWNER);
		// Goods owned by another user, which must never appear in My Goods.
		otherUsersSource("goods/saveGoodsSource", goods("别人的货", "3", "湖南省"));
		// Seeds 14 own goods. 货1 to 货12 weigh 3 and 货13 and 货14 weigh 20; only 货2 goes to 湖南省.
		for (int i = 1; i <= 14; i++)
			as(me(), "goods/saveGoodsSource", goods("货" + i, i <= 12 ? "3" : "20", i == 2 ? "湖南省" : "广东省"));
		home.findViewById(R.id.rlMine).performClick();
		ActivityController<MyGoodsActivity> c = screenOf(home, R.id.tvMyGoods, MyGoodsActivity.class);
		MyGoodsActivity list = c.get();
		AppRun.until(() -> list.goodsList.size() == 10);
		scrollToEnd(list.goodsListView);
		scrollToEnd(list.goodsListView);
		AppRun.until(() -> list.goodsList.size() > 10);
		// Paging brings all 14 own goods, and the other user's goods are excluded.
		assertEquals(14, list.goodsList.size());
		assertFalse(screen(list).contains("别人的货"));
		// The 1-5吨 filter drops the two 20-ton goods, leaving 12: a first page of 10, then 2 after
		// scrolling. The chosen label is shown in the filter bar.
		pick(c, R.id.rlConditionThree, item("1-5吨", 2));
		AppRun.until(() -> list.goodsList.size() == 10 && !list.loadingDialog.isShowing());
		assertEquals("1-5吨", text(list, R.id.tvConditionThree));
		scrollToEnd(list.goodsListView);
		scrollToEnd(list.goodsListView);
		AppRun.until(() -> !list.loadingDialog.isShowing());
		assertEquals(12, list.goodsList.size());
		// Adding the 湖南省 destination narrows the 12 to 货2 alone.
		pick(c, R.id.rlToArea, area("湖南省", "", ""));
		AppRun.until(() -> list.goodsList.size() == 1 && !list.loadingDialog.isShowing());
		assertTrue(screen(list).contains("货2"));
		openRow(list, 1);
		MyGoodsDetailsActivity details = AppRun.next(list, MyGoodsDetailsActivity.class);
		AppRun.until(() -> details.myGoods != null);
		details.findViewById(R.id.btnDelete).performClick();
		assertEquals("删除成功！", clickToast(details.deleteDialog.getContentView().findViewById(R.id.tvDelete)));
		// Deleting closes the detail screen and leaves 14 - 1 = 13 on the server.
		assertTrue(details.isFinishing() && mineGoods().contains("\"TOTALCOUNT\":13"));
	}
}
