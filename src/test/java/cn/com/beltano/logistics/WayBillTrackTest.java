/*
 * Robolectric tests of the waybill track screen, built on WayBillDetailsTest's helpers. Track
 * points are added for an order with AppRun.server().addLocation before the app opens; track goes
 * from a waybill row to its details, taps the track entry and waits until trackList is loaded. The
 * tests check how the points become start, middle and end markers, what the screen says when there
 * are none, and how changing the locating phone saves it and reports whether that phone has
 * consented.
 */
package cn.com.beltano.logistics;

import static cn.com.beltano.AppRun.clickToast;
import static cn.com.beltano.AppRun.register;
import static cn.com.beltano.AppRun.screen;
import static cn.com.beltano.logistics.WayBillDetailsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import cn.com.beltano.AppRun;
import cn.com.beltano.entity.RoleType;

import com.baidu.mapapi.map.Marker;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 9: an order's track from the points the locating service handed the backend. */
@RunWith(RobolectricTestRunner.class)
public class WayBillTrackTest {

	static WayBillTrackActivity track(MyWayBillActivity list, int row) {
		MyWayBillDetailsActivity d = details(list, row);
		d.findViewById(R.id.llTrack).performClick();
		WayBillTrackActivity t = AppRun.next(d, WayBillTrackActivity.class);
		// A non-null trackList is taken as the sign the track reply has arrived, whether or not it
		// holds points.
		AppRun.until(() -> t.trackList != null);
		return t;
	}

	@Test
	public void thePointsBecomeStartMiddleAndEndOnTheLineAndATapShowsAddressAndTime() throws Exception {
		String seller = register(RoleType.CARS_OWNER), buyer = register(RoleType.GOODS_OWNER), loc = AppRun.phone();
		// White "0": the locating phone has not consented, so the screen shows the not-authorised
		// notice.
		String no = carOrder(seller, buyer, loc, "0");
		as(seller, "order/editOrderStauts", "ORDERNO", no, "ORDERSTATUS", "1");
		// Three points for i = 0 to 2: latitudes 22.5, 23.5 and 24.5, labels 途经地0 to 途经地2, times
		// 10:00, 11:00 and 12:00.
		for (int i = 0; i < 3; i++)
			AppRun.server().addLocation(no, 22.5 + i, 114 + i, "途经地" + i, "2026-12-16 1" + i + ":00:00");
		WayBillTrackActivity t = track(waybills(buyer), 0);
		assertTrue(screen(t).contains("该手机暂未授权开通定位，开通方式已发送，请及时回复\n定位手机\n" + loc + "\n变更\n广东省深圳市南山区科技园\n → \n湖南省长沙市岳麓区麓山路\n"));
		assertEquals("运单跟踪", ((TextView) t.findViewById(R.id.tvTitle)).getText().toString());
		List<Marker> markers = t.baiduMap.getMarkers();
		// Five overlays for three points: the three markers plus two more, the markers ordered
		// start, middle, end.
		assertEquals(5, t.baiduMap.getOverlays().size());
		int[] icons = { R.drawable.img_location_start_point, R.drawable.icon_middle_point_red, R.drawable.img_location_end_point };
		for (int i = 0; i < 3; i++) {
			assertEquals(icons[i], markers.get(i).options.icon.resourceId);
			assertEquals(22.5 + i, markers.get(i).getPosition().latitude, 0);
		}
		// The map centres on the first point, latitude 22.5.
		assertEquals(22.5, t.baiduMap.getMapStatus().target.latitude, 0);
		// Tapping the middle marker shows its label and time: 途经地1 at 11:00:00.
		t.baiduMap.clickMarker(markers.get(1));
		assertEquals("途经地1\n定位时间为： 2026-12-16 11:00:00", ((TextView) t.baiduMap.getInfoWindow().view).getText().toString());
	}

	@Test
	public void aSinglePointIsTheStartAndNoPointsAreToldSo() throws Exception {
		String seller = register(RoleType.CARS_OWNER), buyer = register(RoleType.GOODS_OWNER);
		String one = carOrder(seller, buyer, AppRun.phone(), "1");
		// The later order has no points and lists first, so row 1 is the earlier order with its
		// single point.
		carOrder(seller, buyer, AppRun.phone(), "1");
		AppRun.server().addLocation(one, 28.2, 112.9, "长沙市岳麓区", "2026-12-16 09:30:00");
		MyWayBillActivity list = waybills(seller);
		WayBillTrackActivity t = track(list, 1);
		assertEquals(1, t.baiduMap.getOverlays().size());
		t.baiduMap.clickMarker(t.baiduMap.getMarkers().get(0));
		assertEquals("长沙市岳麓区\n定位时间为： 2026-12-16 09:30:00", ((TextView) t.baiduMap.getInfoWindow().view).getText().toString());
		// Clears toasts so the next check sees only the one raised by opening the empty track.
		ShadowToast.reset();
		t = track(list, 0);
		assertEquals("暂无定位信息", ShadowToast.getTextOfLatestToast());
		assertEquals(0, t.baiduMap.getOverlays().size());
	}

	@Test
	public void changingThePhoneSavesItAndTellsWhetherItHasConsented() throws Exception {
		String seller = register(RoleType.CARS_OWNER), buyer = register(RoleType.GOODS_OWNER), other = AppRun.phone(), agreed = AppRun.phone();
		String no = carOrder(seller, buyer, AppRun.phone(), "0");
		// A car saved with WHITELISTID 1 makes agreed a consented locating phone.
		as(seller, "car/saveCar", "CARNUMBER", "粤C" + agreed.substring(6), "LOCATIONMOBILE", agreed, "WHITELISTID", "1");
		WayBillTrackActivity t = track(waybills(buyer), 0);
		EditText phone = t.findViewById(R.id.etLocatingPhone);
		phone.setText("");
		// An empty phone is refused before anything is saved.
		assertEquals("请填写定位手机！", clickToast(t, R.id.btnChangePhone));
		phone.setText(other);
		// A phone that has not replied is still stored, with WHITELIST_ISREPLY N; a consented one
		// is stored with Y and reported as 修改成功.
		assertEquals("该手机暂未回复开通定位", clickToast(t, R.id.btnChangePhone));
		assertEquals(other + " N", order(seller, no).getString("LOCATIONMOBILE") + " " + order(seller, no).getString("WHITELIST_ISREPLY"));
		phone.setText(agreed);
		assertEquals("修改成功", clickToast(t, R.id.btnChangePhone));
		assertEquals(agreed + " Y", order(seller, no).getString("LOCATIONMOBILE") + " " + order(seller, no).getString("WHITELIST_ISREPLY"));
	}
}
