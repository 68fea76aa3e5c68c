/*
 * Robolectric test of the surrounding map opened from a goods owner's Mine tab. fix reaches the
 * activity's private locationClient by reflection and delivers a BDLocation to it, as a location
 * update would arrive, and info reads the text of the map's current info window. The test checks
 * that fixes move the location dot and a single car marker, that the info windows open and close,
 * and that the traffic and location-mode buttons toggle with a toast on each press.
 */
package cn.com.beltano.logistics;

import static cn.com.beltano.AppRun.clickToast;
import static cn.com.beltano.AppRun.register;
import static cn.com.beltano.logistics.WayBillDetailsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import cn.com.beltano.AppRun;
import cn.com.beltano.entity.RoleType;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationConfiguration.LocationMode;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 10: the surroundings map from the Mine tab, fed by fixes handed to the location device's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SurroundingMapTest {

	/** A fix of the device, reported through the screen's own location client. */
	static void fix(SurroundingMapActivity m, double lat, double lng) throws Exception {
		// The field is private, hence the reflective lookup and setAccessible before reading it.
		Field f = SurroundingMapActivity.class.getDeclaredField("locationClient");
		f.setAccessible(true);
		BDLocation l = new BDLocation();
		l.latitude = lat;
		l.longitude = lng;
		((LocationClient) f.get(m)).deliver(l);
	}

	/**
	 * The window's bitmap descriptor wraps a TextView, whose text is what the user reads.
	 */
	static String info(BaiduMap map) {
		return ((TextView) map.getInfoWindow().bitmapDescriptor.view).getText().toString();
	}

	@Test
	public void eachFixIsAnAddressedCarMarkerAndTheButtonsToggle() throws Exception {
		Activity home = mine(register(RoleType.GOODS_OWNER));
		home.findViewById(R.id.tvSurroundingMap).performClick();
		SurroundingMapActivity m = AppRun.next(home, SurroundingMapActivity.class);
		BaiduMap map = m.baiduMap;
		fix(m, 22.54, 114.05);
		fix(m, 22.6, 114.1);
		// After two fixes the location dot is at the latest (22.6) while the map centre stays at
		// the first (22.54).
		assertEquals(22.6, map.getMyLocationData().latitude, 0);
		assertEquals(22.54, map.getMapStatus().target.latitude, 0);
		// Only one marker remains after two fixes, placed at the latest position 114.1 with the
		// car icon.
		assertEquals(1, map.getMarkers().size());
		Marker car = map.getMarkers().get(0);
		assertEquals(R.drawable.img_car, car.options.icon.resourceId);
		assertEquals(114.1, car.getPosition().longitude, 0);
		// The window opened on a fix shows the coordinates and an update time to the minute;
		// tapping it closes it.
		assertTrue(info(map).matches("22\\.6,114\\.1\n更新时间:\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		map.getInfoWindow().listener.onInfoWindowClick();
		assertNull(map.getInfoWindow());
		// Tapping the car marker opens a window with the activity's addressText instead of the
		// coordinates.
		map.clickMarker(car);
		assertEquals(m.addressText, info(map));
		InfoWindow shown = map.getInfoWindow();
		shown.listener.onInfoWindowClick();
		assertNull(map.getInfoWindow());
		// Traffic starts enabled, so the first press turns it off and the second on again.
		assertEquals("实时路况已关闭", clickToast(m, R.id.btnResetTraffic));
		assertFalse(map.isTrafficEnabled());
		assertEquals("实时路况已开启", clickToast(m, R.id.btnResetTraffic));
		// Location mode starts normal, so the first press switches to following and the second
		// back.
		assertEquals("地图处于跟随态", clickToast(m, R.id.btnResetLocation));
		assertEquals(LocationMode.FOLLOWING, map.getMyLocationConfiguration().locationMode);
		assertEquals("地图处于普通态", clickToast(m, R.id.btnResetLocation));
		assertEquals(LocationMode.NORMAL, map.getMyLocationConfiguration().locationMode);
	}
}
