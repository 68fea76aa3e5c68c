/*
 * Robolectric tests of the My waybills list as seen by both sides of a car order. Each test
 * instance registers a car owner with a source and a goods owner, and order() places orders on
 * that source. WayBillDetailsTest.waybills opens the list for either user. row polls the visible
 * rows for an order's texts, act taps a row button and confirms the popup, and toEnd scrolls until
 * the next page is requested. Status changes made by one side are checked on the other side's list
 * and through the orderDetails path.
 */
package cn.com.beltano.logistics;

import static cn.com.beltano.AppRun.as;
import static cn.com.beltano.logistics.PlaceOrderTest.id;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.beltano.AppRun;
import cn.com.beltano.entity.RoleType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyWayBillTest {
	/**
	 * JUnit builds a new instance per test, so each test gets fresh users and counts such as 2 and
	 * 12 see only that test's orders.
	 */
	String seller = AppRun.register(RoleType.CARS_OWNER), buyer = AppRun.register(RoleType.GOODS_OWNER);
	String source = PlaceOrderTest.carSource(seller, PlaceOrderTest.TODAY);

	/**
	 * Returns the ORDERNO read from the reply by PlaceOrderTest.id.
	 */
	String order(String goods) {
		return id(as(buyer, "order/carOrderTrade", "CARSOURCEID", source, "GOODSNAME", goods, "FROMADDRESS", "天河路8号", "TOADDRESS",
				"麓山路9号", "SENDTIME", PlaceOrderTest.TODAY, "LOADWEIGHT", "5", "LINKMAN", "李四", "LINKMOBILE", buyer), "ORDERNO");
	}

	/** The texts of the order's row, waiting until it shows the expected status. */
	static String row(MyWayBillActivity list, String orderNo, String status) {
		ListView lv = list.ptrListView.getRefreshableView();
		// A one-element array because the polling lambda can only capture effectively final
		// locals.
		String[] shown = { "" };
		AppRun.until(() -> {
			AppRun.idle(20);
			for (int i = 0; i < lv.getChildCount(); i++) {
				String s = AppRun.screen(lv.getChildAt(i));
				// A row matches when its text starts with the order number and holds the status
				// followed by a newline. The result runs from the status onward, so it is the
				// status plus the row's button texts. With an empty status, indexOf returns 0 and
				// the whole row comes back, as the first test uses.
				if (s.startsWith(orderNo + "\n") && s.contains(status + "\n"))
					shown[0] = s.substring(s.indexOf(status));
			}
			return !shown[0].isEmpty();
		});
		return shown[0];
	}

	/** Taps a button of the order's row, then the confirm popup's action. */
	static void act(MyWayBillActivity list, String orderNo, int button) {
		ListView lv = list.ptrListView.getRefreshableView();
		for (int i = 0; i < lv.getChildCount(); i++) {
			View r = lv.getChildAt(i);
			// Rows without tvWayBillNum are skipped by the null check. Every row showing the
			// number gets the button tap.
			if (r.findViewById(R.id.tvWayBillNum) != null && ((TextView) r.findViewById(R.id.tvWayBillNum)).getText().toString().equals(orderNo))
				r.findViewById(button).performClick();
		}
		PopupWindow popup = AppRun.popup();
		// Checks the popup's visible text before tapping tvDelete as its action.
		assertEquals("取消\n", AppRun.screen(popup.getContentView()));
		popup.getContentView().findViewById(R.id.tvDelete).performClick();
	}

	/** Scrolls to the list's end as a person flings, and lets the scroll settle. */
	static void toEnd(MyWayBillActivity list) {
		ListView lv = list.ptrListView.getRefreshableView();
		// Scrolls 300 pixels at a time with short idles until the last item is visible.
		while (lv.getLastVisiblePosition() < lv.getCount() - 1) {
			lv.scrollListBy(300);
			AppRun.idle(20);
		}
		// The idle scroll state is delivered by hand to the pull-to-refresh list so its
		// end-of-list handling runs. The loop then waits for any load it started.
		list.ptrListView.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		AppRun.until(() -> !list.loadingDialog.isShowing());
	}

	@Test
	public void myWaybillsShowEachOrderWithTheButtonsOfItsSide() {
		String first = order("钢材"), second = order("木材");
		MyWayBillActivity mine = WayBillDetailsTest.waybills(seller);
		// The seller's row for a new order offers confirm and cancel. The buyer's row, checked
		// below, offers cancel only.
		assertEquals("收到订单\n确认交易\n取消交易\n", row(mine, second, "收到订单"));
		assertTrue(row(mine, first, "").startsWith(first + "\n" + PlaceOrderTest.TODAY + " \n广东省广州市天河区天河路8号\n湖南省长沙市岳麓区麓山路9号\n张三\n" + seller + "\n"));
		MyWayBillActivity theirs = WayBillDetailsTest.waybills(buyer);
		assertEquals("提交订单\n取消交易\n", row(theirs, first, "提交订单"));
		assertEquals(2, theirs.wayBills.size());
	}

	@Test
	public void statusChangesFromTheListReachTheOtherSideUntilBothFinished() {
		String deal = order("钢材"), dropped = order("木材");
		MyWayBillActivity mine = WayBillDetailsTest.waybills(seller);
		act(mine, deal, R.id.btnConfirmTrade);
		// After confirming, the row offers finish and locating.
		assertEquals("正在交易\n暂未开通定位\n交易完成\n开通定位\n", row(mine, deal, "正在交易"));
		act(mine, dropped, R.id.btnCancelTrade);
		assertEquals("交易已取消\n", row(mine, dropped, "交易已取消"));
		act(mine, deal, R.id.btnFinishTrade);
		assertEquals("我已确定交易完成\n", row(mine, deal, "我已确定交易完成"));
		MyWayBillActivity theirs = WayBillDetailsTest.waybills(buyer);
		// One side finishing shows the other side that it is waiting on them. Once both finish,
		// the backend reports ORDERSTATUS 5.
		assertEquals("对方已确定交易完成\n交易完成\n", row(theirs, deal, "对方已确定交易完成"));
		act(theirs, deal, R.id.btnFinishTrade);
		assertEquals("双方交易完成\n暂未获取到定位信息\n", row(theirs, deal, "双方交易完成"));
		assertTrue(as(seller, "order/orderDetails", "ORDERNO", deal).contains("\"ORDERSTATUS\":\"5\""));
	}

	@Test
	public void cancellingAnOrderTheOtherSideAcceptedMeanwhileIsRefused() {
		String orderNo = order("钢材");
		MyWayBillActivity theirs = WayBillDetailsTest.waybills(buyer);
		// The seller accepts through the backend while the buyer's list still shows the old state.
		as(seller, "order/editOrderStauts", "ORDERNO", orderNo, "ORDERSTATUS", "1");
		// Resetting toasts lets the wait below see only the refusal caused by this cancel.
		ShadowToast.reset();
		act(theirs, orderNo, R.id.btnCancelTrade);
		AppRun.until(() -> "当前订单状态不能进行此操作".equals(ShadowToast.getTextOfLatestToast()));
		// The refused cancel leaves the buyer's row unchanged.
		assertEquals("提交订单\n取消交易\n", row(theirs, orderNo, "提交订单"));
	}

	@Test
	public void scrollingToTheEndLoadsTheLastPartialPageThenSaysThereIsNoMore() {
		for (int i = 0; i < 12; i++)
			order("货" + i);
		MyWayBillActivity mine = WayBillDetailsTest.waybills(seller);
		// With 12 orders the first page holds 10. The distinct count below proves no page was
		// appended twice.
		assertEquals(10, mine.wayBills.size());
		toEnd(mine);
		toEnd(mine);
		assertEquals(12, mine.wayBills.size());
		assertEquals(12, mine.wayBills.stream().map(o -> o.toString()).distinct().count());
		ShadowToast.reset();
		toEnd(mine);
		toEnd(mine);
		// Further scrolls past the last page only raise the no-more-data toast and add nothing.
		assertEquals("已经没有更多数据了", ShadowToast.getTextOfLatestToast());
		assertEquals(12, mine.wayBills.size());
	}
}
