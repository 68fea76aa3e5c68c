/*
 * Drives the find-lines tab against the backend. A company and a car owner publish lines on one
 * route through FindRun.line, the home screen is launched, and both ends of the route are set
 * through ChooseAreaActivity. The list, its paging and the service filter are then checked on what
 * the fragment renders. Each step waits on loaded() for the requests started by the tap before it,
 * so the steps must run in the order shown.
 */
package cn.com.beltano.find;

import static cn.com.beltano.AppRun.screen;
import static cn.com.beltano.find.FindRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;

import cn.com.beltano.AppRun;
import cn.com.beltano.logistics.ChooseAreaActivity;
import cn.com.beltano.logistics.IndexFragmentActivity;
import cn.com.beltano.logistics.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FindLinesTest {

	@Test
	public void browsesLinesByAreasAndServices() {
		String c = AppRun.register(COMPANY), p = AppRun.register(CARS_OWNER);
		AppRun.as(c, "user/companyAuthen", "COMPANYNAME", "蓉城物流");
		// Ten lines from the car owner plus the company's one make eleven, so the first page holds
		// ten rows and the eleventh arrives only after scrolling.
		for (int i = 0; i < 10; i++)
			line(p, "江苏省/苏州市", "四川省/绵阳市", "1-1", "");
		line(c, "江苏省/苏州市", "四川省/绵阳市", "2-3", "DELIVERYDOOR=20.0,COLLECTIONPAY=5.0");
		IndexFragmentActivity home = home();
		Fragment f = tab(home, R.id.rlFindLines, 2);
		choose(home, f, R.id.rlFromArea, ChooseAreaActivity.class, R.id.gvArea, R.id.llProvinces, "江苏省", "苏州市");
		choose(home, f, R.id.rlToArea, ChooseAreaActivity.class, R.id.gvArea, R.id.llProvinces, "四川省", "绵阳市");
		String shown = screen(list(f));
		// The company's line is saved last, and save waits for the clock to move on, so it is
		// newest and heads the list; "2-3" shows as the day range and the name set through
		// companyAuthen appears.
		assertTrue(shown, shown.startsWith("江苏省苏州市\n → \n四川省绵阳市\n时效 2-3天\n重货 300元/吨\n轻货 150元/立方\n蓉城物流\n未认证\n"));
		assertTrue(shown, shown.contains("时效 1天\n重货 300元/吨\n轻货 150元/立方\n钱七\n"));
		assertEquals(10, rows(f));
		// Rows stay at ten until the end scroll loads the next page, and the count is checked only
		// after the second scroll.
		scrollEnd(f);
		scrollEnd(f);
		assertEquals(11, rows(f));
		f.getView().findViewById(R.id.btnCondition).performClick();
		assertEquals(View.VISIBLE, f.getView().findViewById(R.id.llIncrementService).getVisibility());
		f.getView().findViewById(R.id.tvDeliveryDoor).performClick();
		assertTrue(((CheckBox) f.getView().findViewById(R.id.cbDeliveryDoor)).isChecked());
		f.getView().findViewById(R.id.btn_condition_sure).performClick();
		loaded();
		// Only the company's line declared DELIVERYDOOR, so ticking that service leaves one row.
		assertTrue(rows(f) == 1 && screen(list(f)).contains("蓉城物流"));
		f.getView().findViewById(R.id.tvUnpackingGoods).performClick();
		f.getView().findViewById(R.id.btn_condition_sure).performClick();
		loaded();
		// Adding unpacking as a second filter matches no line, because none was posted with
		// UNPACKINGGOODS, and the screen toasts that there is no data.
		assertEquals(0, rows(f));
		assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
	}
}
