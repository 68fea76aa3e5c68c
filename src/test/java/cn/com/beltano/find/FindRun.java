package cn.com.beltano.find;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ListView;

import cn.com.beltano.AppRun;
import cn.com.beltano.application.MyApplication;
import cn.com.beltano.entity.RoleType;
import cn.com.beltano.logistics.IndexFragmentActivity;
import cn.com.beltano.logistics.R;
import cn.com.beltano.views.CustomProgressDialog;
import cn.com.beltano.views.MyViewPager;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.robolectric.shadows.ShadowDialog;

/** Runs the find screens: backend setup as the publish screens send it, the app from its launcher, taps and scrolls. */
final class FindRun {

	/** Authenticates the user with a stored photo, so the backend gives Status 2. */
	static void verify(String phone) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8099/api/common/upload").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=b");
		c.getOutputStream().write("--b\r\nContent-Disposition: form-data; name=\"f\"; filename=\"a.jpg\"\r\n\r\nx\r\n--b--\r\n".getBytes(StandardCharsets.UTF_8));
		String file = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).replaceAll(".*\"FILENAME\":\"([^\"]+)\".*", "$1");
		AppRun.as(phone, "user/personalAuthen", "NAME", "李四", "PHONE", phone,
				"IDENTITYCARD", "110101199001011234", "SLOCALPHOTO", file);
	}

	/** Posts a source, then lets the clock move on, so the next one is newer. */
	static String save(String owner, String path, String... form) {
		String reply = AppRun.as(owner, path, form);
		long t = System.currentTimeMillis();
		AppRun.until(() -> System.currentTimeMillis() > t);
		return reply;
	}

	/** A goods source with PublishGoodsSourceActivity's fields; from and to as "省/市". */
	static String goods(String owner, String name, String from, String to, String carType, String length, String weight) {
		String[] f = from.split("/"), t = to.split("/");
		return save(owner, "goods/saveGoodsSource", "FROMPROVINCE", f[0], "FROMCITY", f[1], "FROMDISTRICT", "",
				"TOPROVINCE", t[0], "TOCITY", t[1], "TODISTRICT", "", "CARTYPE", carType, "TRANSPORTWAY", "整车", "GOODSTYPE", "普货",
				"GOODSNAME", name, "FROMADDRESS", "一路1号", "TOADDRESS", "二路2号", "SENDTIME", "2026-12-20", "EFFECTDAYS", "3",
				"WORTH", "5000", "LOADWEIGHT", weight, "WEIGHTUNIT", "吨", "CARLENGTH", length, "LENGTHUNIT", "米", "REMARKS", "轻放",
				"LINKMAN", "王五", "LINKMOBILE", owner, "SCANTYPE", "2", "TGuaranteeMoneyState", "0");
	}

	/** A car source with PublishCarSourceActivity's fields. */
	static String car(String owner, String number, String from, String to, String carType, String length, String load) {
		String[] f = from.split("/"), t = to.split("/");
		return save(owner, "carsource/saveCarSource", "FROMPROVINCE", f[0], "FROMCITY", f[1], "fromDistrict", "",
				"TOPROVINCE", t[0], "TOCITY", t[1], "TODISTRICT", "", "CARNUMBER", number, "CARTYPE", carType, "FROMADDRESS", "三路3号",
				"TOADDRESS", "四路4号", "DEPARTURETIME", "2026-12-21", "EFFECTDAY", "5", "LOADWEIGHT", load, "WEIGHTUNIT", "吨",
				"REMAINWEIGHT", load, "CARLENGTH", length, "LENGTHUNIT", "米", "REMARKS", "可拼车", "CONTACTNAME", "赵六",
				"CONTACTMOBILE", owner, "SCANTYPE", "2", "TGuaranteeMoneyState", "0");
	}

	/** A line with PublishLineActivity's fields; services as "DELIVERYDOOR=20.0,...". */
	static String line(String owner, String from, String to, String days, String services) {
		String[] f = from.split("/"), t = to.split("/"), d = days.split("-");
		String[] form = { "FROMPROVINCE", f[0], "FROMCITY", f[1], "FROMDISTRICT", "", "TOPROVINCE", t[0], "TOCITY", t[1],
				"TODISTRICT", "", "TRANSPORTTYPE", "公路", "TRANSPORTTIMEMIN", d[0], "TRANSPORTTIMEMAX", d[1], "LIGHTPRICE", "150",
				"HEAVYPRICE", "300", "LOWESTPRICE", "50", "LINKMAN", "钱七", "LINKMOBLIE", owner, "SCANTYPE", "2", "CompanId", "",
				"LINKTELEPHONE", "", "LINKQQ", "12345" };
		for (String s : services.isEmpty() ? new String[0] : services.split(",")) {
			String[] kv = s.split("=");
			form = java.util.Arrays.copyOf(form, form.length + 4);
			System.arraycopy(new String[] { "IS" + kv[0], "1", kv[0] + "COST", kv[1] }, 0, form, form.length - 4, 4);
		}
		return save(owner, "line/saveLineInfo", form);
	}

	/** A field of a backend reply. */
	static String id(String reply, String key) {
		return reply.replaceAll(".*\"" + key + "\":\"([^\"]*)\".*", "$1");
	}

	/** Taps the list's first row and builds the details screen it starts. */
	static <T extends Activity> T open(FragmentActivity home, Fragment f, Class<T> type) {
		ListView lv = list(f).getRefreshableView();
		lv.performItemClick(null, 1, 1);
		T details = AppRun.next(home, type);
		loaded();
		return details;
	}

	/** The launcher on a first run of a fresh process (no location yet): the guide paged through, then the home screen once its start-up calls are done. */
	static IndexFragmentActivity home() {
		MyApplication.selectedProvince = MyApplication.selectedCity = null;
		IndexFragmentActivity home = AppRun.home();
		loaded();
		return home;
	}

	/** Waits until no loading dialog shows (the requests' callbacks ran). */
	static void loaded() {
		AppRun.until(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof CustomProgressDialog && d.isShowing()));
	}

	/** Taps a tab of the home screen and waits for its list. */
	static <T extends Fragment> T tab(FragmentActivity home, int tabId, int page) {
		home.findViewById(tabId).performClick();
		AppRun.idle(1200);
		loaded();
		return page(home, page);
	}

	static <T extends Fragment> T page(FragmentActivity home, int page) {
		return (T) ((FragmentStatePagerAdapter) ((MyViewPager) home.findViewById(R.id.viewPagerIndex)).getAdapter()).getItem(page);
	}

	static PullToRefreshListView list(Fragment f) {
		return f.getView().findViewById(R.id.ptrListView);
	}

	/** Rows of the list, without the pull-to-refresh header and footer. */
	static int rows(Fragment f) {
		return list(f).getRefreshableView().getCount() - 2;
	}

	/** Scrolls to the list's end and lets it come to rest there. */
	static void scrollEnd(Fragment f) {
		AppRun.scrollToEnd(list(f));
		loaded();
	}

	/** Pulls the list down from its top and lets go. */
	static void pull(Fragment f) {
		PullToRefreshListView ptr = list(f);
		long t = SystemClock.uptimeMillis();
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
		for (int y = 30; y <= 450; y += 30)
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 450, 0));
		loaded();
	}

	/** Taps the grid cell showing the name, or the view with the id. */
	static void tap(Activity a, GridView grid, Object cell) {
		if (cell instanceof Integer) {
			a.findViewById((Integer) cell).performClick();
			return;
		}
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			Object item = grid.getAdapter().getItem(i);
			if (cell.equals(String.valueOf(item instanceof Map ? ((Map) item).get("Name") : item))) {
				grid.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError(cell + " not shown");
	}

	/** Taps a view of a find page that opens a chooser, taps there, and hands its result back to home. */
	static <T extends Activity> T choose(FragmentActivity home, Fragment f, int viewId, Class<T> type, int gridId, Object... cells) {
		f.getView().findViewById(viewId).performClick();
		T chooser = AppRun.next(home, type);
		for (Object c : cells)
			tap(chooser, chooser.findViewById(gridId), c);
		shadowOf(home).receiveResult(chooser.getIntent(), shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
		loaded();
		return chooser;
	}

	static final String CARS_OWNER = RoleType.CARS_OWNER, GOODS_OWNER = RoleType.GOODS_OWNER, COMPANY = RoleType.LOGISTICS_ENTERPRISE;
}
