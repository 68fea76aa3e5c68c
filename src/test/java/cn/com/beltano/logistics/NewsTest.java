/*
 * Robolectric tests of the messages screen opened from the home screen's logo. user() makes a
 * goods owner with eleven auth messages, then has another user order that owner's goods so a newer
 * order message exists, and opens home. news() and open() navigate and wait for loading dialogs.
 * The tests check paging from 10 to 12, the unread mark clearing after reading, deletion through a
 * confirm dialog, and refusal when the message was already removed through the
 * message/deleteMessage path.
 */
package cn.com.beltano.logistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import cn.com.beltano.AppRun;
import cn.com.beltano.entity.RoleType;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	/**
	 * Set by user(), which must run before news().
	 */
	IndexFragmentActivity home;
	String phone;

	/** Opens Messages from the home screen's logo, as the logged-in user, once the first page is shown. */
	NewsActivity news() {
		home.findViewById(R.id.btnLogo).performClick();
		NewsActivity news = AppRun.next(home, NewsActivity.class);
		AppRun.until(() -> !news.loadingDialog.isShowing());
		return news;
	}

	/** A goods owner with 11 auth messages and, newest, an order message. */
	void user() throws JSONException {
		phone = AppRun.user(RoleType.GOODS_OWNER);
		for (int i = 0; i < 11; i++)
			AppRun.as(phone, "user/personalAuthen", "NAME", "张三");
		// The goods id is read from the reply's data object.
		String goods = new JSONObject(AppRun.as(phone, "goods/saveGoodsSource", "GOODSNAME", "钢材")).getJSONObject("data").getString("GOODSID");
		// Another car owner's order on these goods creates the order message, the newest of the
		// 12.
		AppRun.as(AppRun.register(RoleType.CARS_OWNER), "order/goodsOrderTrade", "GOODSID", goods);
		home = HomeTest.home();
	}

	static String id(NewsActivity news, int row) {
		// Each entry of messages is a map, and its UserMessageID is what deletion uses.
		return ((Map<?, ?>) news.messages.get(row)).get("UserMessageID").toString();
	}

	NewsDetailsActivity open(NewsActivity news, int row) {
		// List positions are one ahead of messages indexes.
		news.listView.getRefreshableView().performItemClick(null, row + 1, row + 1);
		NewsDetailsActivity details = AppRun.next(news, NewsDetailsActivity.class);
		AppRun.until(() -> !details.loadingDialog.isShowing());
		return details;
	}

	@Test
	public void messagesPageOpenTurnReadAndDelete() throws JSONException {
		user();
		NewsActivity news = news();
		// Of 12 messages the first page shows 10. Two scrolls bring the last 2.
		assertEquals(10, news.messages.size());
		assertTrue(AppRun.screen(news).contains("订单消息\n未读\n"));
		assertTrue(AppRun.screen(news).contains("认证消息\n未读\n"));
		AppRun.scrollToEnd(news.listView);
		AppRun.scrollToEnd(news.listView);
		AppRun.until(() -> news.messages.size() == 12);
		// Row 0 is the newest, the order message.
		String order = id(news, 0);
		NewsDetailsActivity details = open(news, 0);
		assertTrue(AppRun.text(details, R.id.tvNewsDetail).startsWith("收到新订单\n您发布的信息收到新订单，订单号："));
		// Reopening the list shows the order message no longer marked unread.
		assertFalse(AppRun.screen(news()).contains("订单消息\n未读\n"));

		details.findViewById(R.id.btnDelete).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请确认是否删除该消息？", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// A successful delete closes the details.
		AppRun.until(details::isFinishing);
		assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
		NewsActivity after = news();
		// The deleted order message is gone, so another message now leads.
		assertFalse(order.equals(id(after, 0)));
		assertFalse(AppRun.screen(after).contains("订单消息"));
	}

	@Test
	public void theListStopsAtItsLastPageAndAMessageGoneElsewhereIsNotDeleted() throws JSONException {
		user();
		NewsActivity news = news();
		// Four scrolls exhaust the pages, and the ones past the end raise the no-more-data toast.
		for (int i = 0; i < 4; i++) {
			AppRun.scrollToEnd(news.listView);
			AppRun.until(() -> !news.loadingDialog.isShowing());
		}
		assertEquals(12, news.messages.size());
		assertEquals("已经没有更多数据了", ShadowToast.getTextOfLatestToast());

		NewsDetailsActivity details = open(news, 1);
		// The message is deleted elsewhere while its details are open. Deleting it from the screen
		// then gets the not-found toast and the screen stays open.
		AppRun.as(phone, "message/deleteMessage", "USERMESSAGE_ID", id(news, 1));
		details.findViewById(R.id.btnDelete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.until(() -> "消息不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(details.isFinishing());
	}
}
