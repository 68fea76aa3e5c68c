/*
 * Checks the find-cars tab against eleven cars from one owner: ten 12-ton high-rail trucks and one
 * 25-ton refrigerated truck on the same route. Choosing both areas gives a first page of 10 and
 * loads the 11th at the list's end. A load condition highlights its label and narrows the rows.
 * Adding a type condition that no remaining car matches empties the list.
 */
package cn.com.beltano.find;

import static cn.com.beltano.AppRun.screen;
import static cn.com.beltano.find.FindRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import cn.com.beltano.AppRun;
import cn.com.beltano.logistics.ChooseAreaActivity;
import cn.com.beltano.logistics.ChooseConditionActivity;
import cn.com.beltano.logistics.IndexFragmentActivity;
import cn.com.beltano.logistics.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FindCarsTest {

	@Test
	public void browsesCarsByPagesAndLoad() {
		String o = AppRun.register(CARS_OWNER);
		for (int i = 1; i <= 10; i++)
			car(o, "浙B1000" + i, "浙江省/宁波市", "四川省/绵阳市", "高栏车", "6.8", "12");
		car(o, "浙B20000", "浙江省/宁波市", "四川省/绵阳市", "冷藏车", "9.6", "25");
		IndexFragmentActivity home = home();
		Fragment f = tab(home, R.id.rlFindCars, 0);
		String shown = screen(list(f));
		// Rows begin with the contact name and the unverified label; the refrigerated car's row
		// shows route, plate, type, length, load and the call label.
		assertTrue(shown, shown.startsWith("赵六\n未认证\n") && shown.contains("浙江省宁波市\n → \n四川省绵阳市\n浙B20000\n冷藏车\n9.6米\n25吨\n电话\n"));
		choose(home, f, R.id.rlFromArea, ChooseAreaActivity.class, R.id.gvArea, R.id.llProvinces, "浙江省", "宁波市");
		choose(home, f, R.id.rlToArea, ChooseAreaActivity.class, R.id.gvArea, R.id.llProvinces, "四川省", "绵阳市");
		assertEquals(10, rows(f));
		scrollEnd(f);
		scrollEnd(f);
		// Two end-of-list scrolls bring the second page, which holds the one remaining car.
		assertEquals(11, rows(f));
		TextView load = f.getView().findViewById(R.id.tvConditionThree);
		assertEquals("载重", load.getText().toString());
		int normal = load.getCurrentTextColor();
		choose(home, f, R.id.rlConditionThree, ChooseConditionActivity.class, R.id.gvCondition, "20-30吨");
		// A chosen condition changes the label colour away from its default.
		assertTrue(load.getCurrentTextColor() != normal);
		// Only the 25-ton car falls in 20-30 tons; the others are 12 tons.
		assertTrue(rows(f) == 1 && screen(list(f)).contains("浙B20000"));
		choose(home, f, R.id.rlConditionOne, ChooseConditionActivity.class, R.id.gvCondition, "高栏车");
		// The load filter is still on, and the only 25-ton car is refrigerated, so the high-rail
		// type leaves nothing and the no-data toast shows.
		assertEquals(0, rows(f));
		assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
	}
}
