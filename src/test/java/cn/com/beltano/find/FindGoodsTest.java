/*
 * Checks the find-goods tab: paging, newest-first order, refresh, swapping areas, and the three
 * condition choosers. Each test posts goods for a fresh owner, opens the tab, then drives the
 * choosers and list gestures and counts rows after each step. Conditions combine, so each new
 * choice narrows what the previous ones left. The chosen conditions must survive switching to
 * another tab and back.
 */
package cn.com.beltano.find;

import static cn.com.beltano.AppRun.screen;
import static cn.com.beltano.find.FindRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import cn.com.beltano.AppRun;
import cn.com.beltano.fragment.FindGoodsFragment;
import cn.com.beltano.logistics.ChooseAreaActivity;
import cn.com.beltano.logistics.ChooseConditionActivity;
import cn.com.beltano.logistics.IndexFragmentActivity;
import cn.com.beltano.logistics.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FindGoodsTest {

	/**
	 * Reads a label from the fragment's own view, not from the activity.
	 */
	static String text(FindGoodsFragment f, int id) {
		return ((TextView) f.getView().findViewById(id)).getText().toString();
	}

	@Test
	public void browsesGoodsNewestFirstByPages() {
		String o = AppRun.register(GOODS_OWNER);
		for (int i = 1; i <= 12; i++)
			goods(o, "苹果" + i, "四川省/绵阳市", "浙江省/宁波市", "厢式车", "9.6", "8");
		IndexFragmentActivity home = home();
		FindGoodsFragment f = tab(home, R.id.rlFindGoods, 1);
		String shown = screen(list(f));
		// Twelve goods were posted; the first page holds 10.
		assertEquals(10, rows(f));
		assertTrue(shown, shown.startsWith("王五\n未认证\n") && shown.contains("四川省绵阳市\n → \n浙江省宁波市\n苹果12\n8吨\n厢式车\n9.6米\n电话\n"));
		// Goods posted later come first: 苹果12 was posted last.
		assertTrue(shown.indexOf("苹果12") < shown.indexOf("苹果11"));
		choose(home, f, R.id.rlFromArea, ChooseAreaActivity.class, R.id.gvArea, R.id.llProvinces, "四川省", "绵阳市");
		choose(home, f, R.id.rlToArea, ChooseAreaActivity.class, R.id.gvArea, R.id.llProvinces, "浙江省", "宁波市");
		assertEquals("四川省绵阳市", text(f, R.id.tvFromArea));
		assertEquals(10, rows(f));
		scrollEnd(f);
		scrollEnd(f);
		// Two end-of-list scrolls append the last 2 goods: 10 + 2 = 12.
		assertEquals(12, rows(f));
		scrollEnd(f);
		scrollEnd(f);
		// A further load with nothing left gives the no-more-data toast and adds no rows.
		assertEquals("已经没有更多数据了", ShadowToast.getTextOfLatestToast());
		pull(f);
		// Pull-to-refresh starts over from the first page, back to 10 rows.
		assertEquals(10, rows(f));
		// The double arrow swaps the from and to areas.
		f.getView().findViewById(R.id.ivDoubleArrow).performClick();
		assertEquals("浙江省宁波市四川省绵阳市", text(f, R.id.tvFromArea) + text(f, R.id.tvToArea));
		pull(f);
		// No goods run from 浙江省宁波市 to 四川省绵阳市, so the refresh finds none and the no-data toast
		// shows.
		assertEquals(0, rows(f));
		assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void conditionsFilterAndHighlight() {
		String o = AppRun.register(GOODS_OWNER);
		// Three goods on one route: box truck 5 m 3 t, flatbed 7.2 m 8 t, box truck 12 m 15 t.
		goods(o, "箱货", "江苏省/苏州市", "广东省/佛山市", "厢式车", "5", "3");
		goods(o, "板货", "江苏省/苏州市", "广东省/佛山市", "平板车", "7.2", "8");
		goods(o, "长货", "江苏省/苏州市", "广东省/佛山市", "厢式车", "12", "15");
		IndexFragmentActivity home = home();
		FindGoodsFragment f = tab(home, R.id.rlFindGoods, 1);
		choose(home, f, R.id.rlFromArea, ChooseAreaActivity.class, R.id.gvArea, R.id.llProvinces, "江苏省", "苏州市");
		choose(home, f, R.id.rlToArea, ChooseAreaActivity.class, R.id.gvArea, R.id.llProvinces, "广东省", "佛山市");
		assertEquals("广东省佛山市", text(f, R.id.tvToArea));
		assertEquals(3, rows(f));
		// The condition button shows the condition bar.
		f.getView().findViewById(R.id.btnCondition).performClick();
		assertEquals(View.VISIBLE, f.getView().findViewById(R.id.llCondition).getVisibility());
		TextView type = f.getView().findViewById(R.id.tvConditionOne);
		int normal = type.getCurrentTextColor();
		choose(home, f, R.id.rlConditionOne, ChooseConditionActivity.class, R.id.gvCondition, "厢式车");
		assertEquals("厢式车", type.getText().toString());
		assertTrue(type.getCurrentTextColor() != normal);
		// Box truck keeps 箱货 and 长货, so 2 rows.
		assertEquals(2, rows(f));
		choose(home, f, R.id.rlConditionTwo, ChooseConditionActivity.class, R.id.gvCondition, "9.6-13米");
		// Only 长货, at 12 m, falls within 9.6-13 m.
		assertTrue(screen(list(f)).contains("长货") && rows(f) == 1);
		choose(home, f, R.id.rlConditionThree, ChooseConditionActivity.class, R.id.gvCondition, "1吨以下");
		assertEquals("1吨以下", text(f, R.id.tvConditionThree));
		// 长货 weighs 15 t, so under 1 t leaves no rows.
		assertEquals(0, rows(f));
		// Leaving the chooser through btnLeft picks nothing, so the weight label and filter stay
		// as they were.
		choose(home, f, R.id.rlConditionThree, ChooseConditionActivity.class, R.id.gvCondition, R.id.btnLeft);
		assertEquals("1吨以下", text(f, R.id.tvConditionThree));
		choose(home, f, R.id.rlConditionThree, ChooseConditionActivity.class, R.id.gvCondition, "全部货重");
		// The all-weights choice lifts the weight filter, bringing 长货 back.
		assertEquals(1, rows(f));
		// Switching to Mine and back must keep the labels and the filtered rows.
		home.findViewById(R.id.rlMine).performClick();
		AppRun.idle(100);
		home.findViewById(R.id.rlFindGoods).performClick();
		assertEquals("厢式车 9.6-13米 1", text(f, R.id.tvConditionOne) + " " + text(f, R.id.tvConditionTwo) + " " + rows(f));
	}
}
