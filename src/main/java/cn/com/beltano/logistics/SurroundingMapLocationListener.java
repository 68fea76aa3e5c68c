/*
 * Turns each location fix into map updates: it sets the map's my-location data and the activity's
 * location, centres the map on the first fix, starts a reverse geocode of the point and adds a car
 * marker there. The activity's locationStarted flag marks the first fix; later fixes clear the map
 * before the new marker is added, so only the latest marker stays.
 */
package cn.com.beltano.logistics;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;

/* 百度地图定位监听器 */
public class SurroundingMapLocationListener implements BDLocationListener {

    private final SurroundingMapActivity activity;

    public SurroundingMapLocationListener(SurroundingMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // map view 销毁后不再处理新接收的位置
        if ((location == null) || (activity.mMapView == null)) {
            return;
        }

        MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius()).
        // 此处设置方向信息，顺时针0-360
                direction(100).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
        activity.baiduMap.setMyLocationData(locData);
        activity.location = new LatLng(location.getLatitude(), location.getLongitude());
        // 第一次定位时，自动跳到定位点
        if (activity.locationStarted) {
            // Cleared here so only the first fix animates the map; the first fix also skips
            // clear(), keeping any overlays already on the map.
            activity.locationStarted = false;
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(activity.location);
            activity.baiduMap.animateMapStatus(u);
        } else {
            activity.mMapView.getMap().clear();
        }
        // 反地理编码：地理坐标>>地址
        activity.newInstance.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(location.getLatitude(), location.getLongitude())));

        // 构建MarkerOption，用于在地图上添加Marker
        MarkerOptions option = new MarkerOptions().position(activity.location).icon(activity.carIcon);

        // 在地图上添加Marker，并显示
        activity.baiduMap.addOverlay(option);
    }
}
