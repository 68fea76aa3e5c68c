/*
 * Opens the details screens of goods, car and line sources. A screen is reached either by tapping
 * the first row of a find tab narrowed with the area chooser, or by building it directly with a
 * sourceId extra through details(). Each test publishes a source as one user, switches role with
 * AppRun.user, and checks the rendered details and the activity the action button starts, read
 * back through started(). The second test also covers the refusals: an unknown id, the user's own
 * source, a source already ordered, and a logged-out user.
 */
package cn.com.beltano.find;

import static cn.com.beltano.AppRun.screen;
import static cn.com.beltano.find.FindRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.Button;

import cn.com.beltano.AppRun;
import cn.com.beltano.entity.MyCar;
import cn.com.beltano.entity.MyGoods;
import cn.com.beltano.entity.MyLine;
import cn.com.beltano.logistics.ChooseAreaActivity;
import cn.com.beltano.logistics.FindCarsResultDetailsActivity;
import cn.com.beltano.logistics.FindGoodsResultDetailsActivity;
import cn.com.beltano.logistics.FindLinesResultDetailsActivity;
import cn.com.beltano.logistics.IndexFragmentActivity;
import cn.com.beltano.logistics.LoginActivity;
import cn.com.beltano.logistics.R;
import cn.com.beltano.logistics.SendCarActivity;
import cn.com.beltano.logistics.SendGoodsActivity;
import cn.com.beltano.logistics.SendGoodsToLineActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SourceDetailsTest {

	/**
	 * Takes the next started intent from the activity's shadow and fails unless it targets the
	 * given class; the intent is consumed, so each call checks the start after the last one
	 * checked.
	 */
	static Intent started(Activity a, Class<?> type) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(type.getName(), i.getComponent().getClassName());
		return i;
	}

	@Test
	public void goodsDetailsMaskPhoneAndOpenSendCar() {
		String o = AppRun.register(GOODS_OWNER);
		goods(o, "钢材", "浙江省/杭州市", "江苏省/苏州市", "平板车", "13", "20");
		AppRun.user(CARS_OWNER);
		IndexFragmentActivity home = home();
		Fragment f = tab(home, R.id.rlFindGoods, 0);
		choose(home, f, R.id.rlToArea, ChooseAreaActivity.class, R.id.gvArea, R.id.llProvinces, "江苏省", "苏州市");
		FindGoodsResultDetailsActivity d = open(home, f, FindGoodsResultDetailsActivity.class);
		String shown = screen(d);
		// The owner's phone shows with its middle four digits masked: the first three, four stars,
		// then everything from the eighth digit on, so 12345678901 would show as 123****8901.
		assertTrue(shown, shown.contains(o.substring(0, 3) + "****" + o.substring(7)));
		d.findViewById(R.id.btnGetGoods).performClick();
		// The send-car screen receives the whole goods object as a serializable extra, so its name
		// matches the one published.
		assertEquals("钢材", ((MyGoods) started(d, SendCarActivity.class).getSerializableExtra("myGoods")).getGoodsName());
	}

	@Test
	public void getGoodsRefusesOwnTakenAndGuest() {
		String o = AppRun.register(GOODS_OWNER), mine = AppRun.user(GOODS_OWNER);
		// This source is then ordered by a newly registered car owner, so its details show it as
		// taken.
		String taken = id(goods(o, "煤炭", "浙江省/杭州市", "广东省/佛山市", "平板车", "13", "30"), "GOODSID");
		AppRun.as(AppRun.register(CARS_OWNER), "order/goodsOrderTrade", "GOODSID", taken, "CARNUMBER", "浙A1");
		String own = id(goods(mine, "木材", "浙江省/杭州市", "广东省/佛山市", "平板车", "13", "30"), "GOODSID");
		// An id with an extra character names no source, so the screen toasts that the information
		// does not exist.
		FindGoodsResultDetailsActivity d = details(FindGoodsResultDetailsActivity.class, own + "x");
		assertEquals("信息不存在", ShadowToast.getTextOfLatestToast());
		d = details(FindGoodsResultDetailsActivity.class, own);
		d.findViewById(R.id.btnGetGoods).performClick();
		// The logged-in user published this source, so trading on it is refused with a toast.
		assertEquals("不能与自己交易", ShadowToast.getTextOfLatestToast());
		d = details(FindGoodsResultDetailsActivity.class, taken);
		Button get = d.findViewById(R.id.btnGetGoods);
		// A taken source shows the ordered label, and its button no longer takes clicks.
		assertTrue(get.getText().toString().equals("已下单") && !get.isClickable());
		// Clearing is_login in the user prefs makes the next tap send the user to LoginActivity.
		AppRun.userInfo().edit().putBoolean("is_login", false).commit();
		d = details(FindGoodsResultDetailsActivity.class, own);
		d.findViewById(R.id.btnGetGoods).performClick();
		started(d, LoginActivity.class);
	}

	/**
	 * Builds a details screen from a sourceId extra and waits for its loading dialog to close, so
	 * the backend's reply is on screen before any check.
	 */
	static <T extends Activity> T details(Class<T> type, String id) {
		T d = Robolectric.buildActivity(type, new Intent().putExtra("sourceId", id)).setup().get();
		loaded();
		return d;
	}

	@Test
	public void carDetailsOpenSendGoods() {
		String o = AppRun.register(CARS_OWNER);
		car(o, "苏E12345", "江苏省/苏州市", "浙江省/杭州市", "厢式车", "7.6", "10");
		AppRun.user(GOODS_OWNER);
		IndexFragmentActivity home = home();
		Fragment f = tab(home, R.id.rlFindCars, 0);
		// Only the destination is narrowed, through a hot-city cell, and the car just published
		// comes up as the row that open taps.
		choose(home, f, R.id.rlToArea, ChooseAreaActivity.class, R.id.gvArea, "杭州市");
		FindCarsResultDetailsActivity d = open(home, f, FindCarsResultDetailsActivity.class);
		String shown = screen(d);
		assertTrue(shown, shown.contains(o.substring(0, 3) + "****" + o.substring(7)));
		d.findViewById(R.id.btnSendCar).performClick();
		assertEquals("苏E12345", ((MyCar) started(d, SendGoodsActivity.class).getSerializableExtra("myCar")).getCarNumber());
	}

	@Test
	public void lineDetailsJoinServicesAndOpenSendGoods() {
		String o = AppRun.register(COMPANY);
		// Four services are declared, one of them at zero cost; the details still list all four
		// joined by slashes, and the 2-2 range shows as a single day count.
		line(o, "广东省/深圳市", "江苏省/南京市", "2-2", "DELIVERYDOOR=20.0,DOORRECEIVE=0.5,COLLECTIONPAY=5.0,UNPACKINGGOODS=0.0");
		AppRun.user(GOODS_OWNER);
		IndexFragmentActivity home = home();
		Fragment f = tab(home, R.id.rlFindLines, 1);
		choose(home, f, R.id.rlFromArea, ChooseAreaActivity.class, R.id.gvArea, "深圳市");
		choose(home, f, R.id.rlToArea, ChooseAreaActivity.class, R.id.gvArea, "南京市");
		FindLinesResultDetailsActivity d = open(home, f, FindLinesResultDetailsActivity.class);
		String shown = screen(d);
		assertTrue(shown, shown.contains("送货上门/上门接货/代收货款/开箱验货") && shown.contains("\n2天\n"));
		d.findViewById(R.id.btnSendGoods).performClick();
		MyLine line = (MyLine) started(d, SendGoodsToLineActivity.class).getSerializableExtra("myLine");
		// The line object passed on carries the linkman posted by FindRun.line and the
		// door-receive cost of 0.5.
		assertEquals("钱七 0.5", line.getLinkMan() + " " + line.getDoorReceiveCost());
	}
}
