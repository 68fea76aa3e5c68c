/*
 * Robolectric test of the subscribed lines screen reached from a car owner's Mine tab. Three start
 * and end pairs are picked, a whole-country end is refused, and saving with load weights and the
 * accurate flag finishes the screen. Reopening must reload every value, and clearing the second
 * pair through its confirm dialog and saving again leaves that pair empty.
 */
package cn.com.beltano.logistics;

import static cn.com.beltano.AppRun.*;
import static cn.com.beltano.logistics.MineRun.*;
import static org.junit.Assert.*;

import cn.com.beltano.AppRun;
import cn.com.beltano.entity.RoleType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SubscribeLineTest {

	/**
	 * Joins the three pairs as start-end separated by commas, so an empty pair reads as a bare
	 * "-", e.g. "广东省 广州市-湖南省 长沙市,-,福建省 厦门市-江西省 南昌市".
	 */
	static String pairs(MySubscribeLineActivity a) {
		return text(a, R.id.etSubscribeStart1) + "-" + text(a, R.id.etSubscribeEnd1) + "," + text(a, R.id.etSubscribeStart2) + "-"
				+ text(a, R.id.etSubscribeEnd2) + "," + text(a, R.id.etSubscribeStart3) + "-" + text(a, R.id.etSubscribeEnd3);
	}

	@Test
	public void subscribeThreePairsReopenAndClearOne() {
		IndexFragmentActivity home = home(RoleType.CARS_OWNER);
		home.findViewById(R.id.rlMine).performClick();
		MySubscribeLineActivity sub = open(home, R.id.tvMySubscribeLine, MySubscribeLineActivity.class);
		pick(sub, R.id.etSubscribeStart1, area("广东省", "广州市", ""));
		pick(sub, R.id.etSubscribeEnd1, area("湖南省", "长沙市", ""));
		pick(sub, R.id.etSubscribeStart2, area("广东省", "深圳市", ""));
		pick(sub, R.id.etSubscribeEnd2, area("全部地区", "", ""));
		// 全部地区 as either end of a pair blocks saving with this toast.
		assertEquals("订阅路线省市不能为全部地区！", clickToast(sub.findViewById(R.id.btnSubscribe)));
		pick(sub, R.id.etSubscribeEnd2, area("湖北省", "武汉市", ""));
		pick(sub, R.id.etSubscribeStart3, area("福建省", "厦门市", ""));
		pick(sub, R.id.etSubscribeEnd3, area("江西省", "南昌市", ""));
		type(sub, R.id.etMinLoadWeight, "5");
		type(sub, R.id.etMaxLoadWeight, "20");
		// Ticks the accurate option, which the reopened screen reports as accurateValue 1.
		sub.findViewById(R.id.checkAcc).performClick();
		assertEquals("保存订阅路线成功！", clickToast(sub.findViewById(R.id.btnSubscribe)));
		assertTrue(sub.isFinishing());
		MySubscribeLineActivity again = open(home, R.id.tvMySubscribeLine, MySubscribeLineActivity.class);
		// Saved values load asynchronously; a filled max weight field is taken as the sign they
		// were bound.
		AppRun.until(() -> text(again, R.id.etMaxLoadWeight).length() > 0);
		assertEquals("广东省 广州市-湖南省 长沙市,广东省 深圳市-湖北省 武汉市,福建省 厦门市-江西省 南昌市", pairs(again));
		assertEquals("5 20 1", text(again, R.id.etMinLoadWeight) + " " + text(again, R.id.etMaxLoadWeight) + " " + again.accurateValue);
		// btnCancel2 only asks; the second pair is cleared once tvDelete is clicked in the confirm
		// dialog, and the change lasts only after saving.
		again.findViewById(R.id.btnCancel2).performClick();
		again.confirmDialog.getContentView().findViewById(R.id.tvDelete).performClick();
		assertEquals("保存订阅路线成功！", clickToast(again.findViewById(R.id.btnSubscribe)));
		MySubscribeLineActivity third = open(home, R.id.tvMySubscribeLine, MySubscribeLineActivity.class);
		AppRun.until(() -> text(third, R.id.etMaxLoadWeight).length() > 0);
		assertEquals("广东省 广州市-湖南省 长沙市,-,福建省 厦门市-江西省 南昌市", pairs(third));
	}
}
