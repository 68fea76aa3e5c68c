/*
 * Checks the two chooser screens, ChooseAreaActivity and ChooseConditionActivity, both when opened
 * from a find tab and when built directly with intent extras. grid() reads a grid as its cell
 * labels joined by spaces. The choice handed back is read from the result intent, through result()
 * for areas or straight from the extras for conditions. The area checks compare against the region
 * lists the screen shows, such as the hot cities and one province's cities.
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
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.TextView;

import cn.com.beltano.logistics.ChooseAreaActivity;
import cn.com.beltano.logistics.ChooseConditionActivity;
import cn.com.beltano.logistics.IndexFragmentActivity;
import cn.com.beltano.logistics.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PickersTest {

	/**
	 * Renders each adapter cell without a recycled view and joins their tvItemName texts with
	 * single spaces; trim drops the trailing space, so an empty grid gives an empty string.
	 */
	static String grid(Activity a, int id) {
		GridView g = a.findViewById(id);
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < g.getAdapter().getCount(); i++)
			out.append(((TextView) g.getAdapter().getView(i, null, g).findViewById(R.id.tvItemName)).getText()).append(' ');
		return out.toString().trim();
	}

	/**
	 * Joins the province, city and district extras and the isChosen flag with bars; a missing
	 * string extra prints as null and a missing flag as false.
	 */
	static String result(Activity a) {
		Intent r = shadowOf(a).getResultIntent();
		return r.getStringExtra("provinceName") + "|" + r.getStringExtra("cityName") + "|" + r.getStringExtra("districtName") + "|"
				+ r.getBooleanExtra("isChosen", false);
	}

	/**
	 * Builds the chooser on its own, with isRelease set as a publish screen would; in this mode
	 * the choice goes on below city level to districts, as the second test shows.
	 */
	static ChooseAreaActivity area(boolean release) {
		return Robolectric.buildActivity(ChooseAreaActivity.class, new Intent().putExtra("isRelease", release)).setup().get();
	}

	@Test
	public void choosesAreaFromHotCitiesProvincesAndCities() {
		IndexFragmentActivity home = home();
		Fragment f = tab(home, R.id.rlFindGoods, 1);
		// No cells are passed, so choose only opens the chooser and hands back whatever result it
		// holds at that point.
		ChooseAreaActivity a = choose(home, f, R.id.rlFromArea, ChooseAreaActivity.class, R.id.gvArea);
		assertEquals("全部地区 上海市 南京市 杭州市 广州市 深圳市 成都市", grid(a, R.id.gvArea));
		tap(a, a.findViewById(R.id.gvArea), R.id.llProvinces);
		assertEquals("全部地区 上海市 江苏省 浙江省 广东省 四川省", grid(a, R.id.gvArea));
		tap(a, a.findViewById(R.id.gvArea), "广东省");
		assertEquals("广州市 深圳市 佛山市", grid(a, R.id.gvArea));
		// Switching to hot cities and back to provinces must not leave the grid stale: tapping the
		// same province again shows the same three cities.
		tap(a, a.findViewById(R.id.gvArea), R.id.llPopularCity);
		tap(a, a.findViewById(R.id.gvArea), R.id.llProvinces);
		tap(a, a.findViewById(R.id.gvArea), "广东省");
		assertEquals("广州市 深圳市 佛山市", grid(a, R.id.gvArea));
		// btnLeft steps back from a province's cities to the province list, so another province
		// can be tapped next.
		a.findViewById(R.id.btnLeft).performClick();
		tap(a, a.findViewById(R.id.gvArea), "江苏省");
		tap(a, a.findViewById(R.id.gvArea), "苏州市");
		assertEquals("江苏省|苏州市||true", result(a));
		// Robolectric does not route the finished chooser's result to home on its own, so it is
		// passed through here by hand.
		shadowOf(home).receiveResult(a.getIntent(), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
		loaded();
		assertEquals("江苏省苏州市", ((TextView) f.getView().findViewById(R.id.tvFromArea)).getText().toString());
		a = choose(home, f, R.id.rlFromArea, ChooseAreaActivity.class, R.id.gvArea);
		// Leaving with the back key gives empty province and city, no district and isChosen false;
		// receiving that result keeps the text chosen before on the from-area view.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("||null|false", result(a));
		shadowOf(home).receiveResult(a.getIntent(), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
		assertEquals("江苏省苏州市", ((TextView) f.getView().findViewById(R.id.tvFromArea)).getText().toString());
	}

	@Test
	public void releaseGoesDownToDistrictsAndSearchPicksWhatIsShown() {
		home();
		// In release mode, tapping a hot city goes straight to its districts, and tapping a
		// district fills all three names.
		ChooseAreaActivity a = area(true);
		GridView g = a.findViewById(R.id.gvArea);
		tap(a, g, "广州市");
		assertEquals("越秀区 海珠区 天河区", grid(a, R.id.gvArea));
		tap(a, g, "天河区");
		assertEquals("广东省|广州市|天河区|true", result(a));
		a = area(true);
		g = a.findViewById(R.id.gvArea);
		((TextView) a.findViewById(R.id.actSearch)).setText("江");
		assertEquals("全部地区 江苏省 浙江省", grid(a, R.id.gvArea));
		tap(a, g, "浙江省");
		// Picking a province from a search result opens its cities instead of finishing the
		// chooser.
		assertTrue(!a.isFinishing());
		assertEquals("杭州市 宁波市", grid(a, R.id.gvArea));
		((TextView) a.findViewById(R.id.actSearch)).setText("宁");
		assertEquals("宁波市", grid(a, R.id.gvArea));
		tap(a, g, "宁波市");
		tap(a, g, "江北区");
		assertEquals("浙江省|宁波市|江北区|true", result(a));
	}

	@Test
	public void choosesConditionFromNamedOrHandedArray() {
		IndexFragmentActivity home = home();
		Fragment f = tab(home, R.id.rlFindGoods, 1);
		// The car-length chooser is opened from the second condition slot; 6.8-9.6米 sits at index
		// 3, and that index comes back as itemIndex with isChosen true.
		ChooseConditionActivity c = choose(home, f, R.id.rlConditionTwo, ChooseConditionActivity.class, R.id.gvCondition, "6.8-9.6米");
		assertTrue(screen(c).contains("\n车长\n"));
		Intent r = shadowOf(c).getResultIntent();
		assertEquals("6.8-9.6米 3 true", r.getStringExtra("chosenItem") + " " + r.getIntExtra("itemIndex", -1) + " " + r.getBooleanExtra("isChosen", false));
		// Built with chooseType 10011, the grid shows the handed carNumber array as given and in
		// order, instead of a list the screen picks by name.
		c = Robolectric.buildActivity(ChooseConditionActivity.class, new Intent().putExtra("chooseType", 10011)
				.putExtra("carNumber", new String[] { "浙A11111", "浙A22222" })).setup().get();
		assertEquals("浙A11111 浙A22222", grid(c, R.id.gvCondition));
		tap(c, c.findViewById(R.id.gvCondition), "浙A22222");
		assertEquals("浙A22222", shadowOf(c).getResultIntent().getStringExtra("chosenItem"));
		// chooseType 1003 shows the load-weight ranges, led by the all-loads cell.
		c = Robolectric.buildActivity(ChooseConditionActivity.class, new Intent().putExtra("chooseType", 1003)).setup().get();
		assertEquals("全部载重 5吨以下 5-10吨 10-20吨 20-30吨 30吨以上", grid(c, R.id.gvCondition));
		// btnLeft finishes without a choice and sets isChosen false; the check's default of true
		// makes a missing extra fail.
		c.findViewById(R.id.btnLeft).performClick();
		assertTrue(c.isFinishing() && !shadowOf(c).getResultIntent().getBooleanExtra("isChosen", true));
	}
}
