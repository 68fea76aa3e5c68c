/*
 * Location listener that pushes each fix into the activity's Baidu map as the my-location data,
 * and on the first fix alone also animates the map to center on it.
 */
package cn.com.beltano.logistics;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;

public class MapLocationListener implements BDLocationListener {
	
	final WayBillTrackActivity activity;
	
	public MapLocationListener(WayBillTrackActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onReceiveLocation(BDLocation location) {
		// Fixes are dropped when null or when the activity's map view is null.
		if (location == null || activity.mapView == null)
			return;
		// Accuracy comes from the fix radius, while direction is fixed at 100 rather than taken
		// from the fix.
		MyLocationData locationData = new MyLocationData.Builder()
				.accuracy(location.getRadius())
				// 设置定位方向
				.direction(100)
				.latitude(location.getLatitude())
				.longitude(location.getLongitude())
				.build();
		activity.baiduMap.setMyLocationData(locationData);
		// firstRun is cleared before animating, so later fixes update the location without
		// re-centering the map.
		if (activity.firstRun) {
			activity.firstRun = false;
			LatLng center = new LatLng(location.getLatitude(), location.getLongitude());
			MapStatusUpdate status = MapStatusUpdateFactory.newLatLng(center);
			activity.baiduMap.animateMapStatus(status);
		}
	}
}
