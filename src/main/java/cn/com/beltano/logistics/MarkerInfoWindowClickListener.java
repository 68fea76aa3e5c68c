/*
 * Hides the map's info window when the user taps it, reaching the map through the activity held by
 * the marker click listener that created this listener.
 */
package cn.com.beltano.logistics;

import com.baidu.mapapi.map.InfoWindow;

/** 地图标注点弹出框单击监听事件 */
class MarkerInfoWindowClickListener implements InfoWindow.OnInfoWindowClickListener {
    private final SurroundingMapMarkerClickListener markerListener;

    MarkerInfoWindowClickListener(SurroundingMapMarkerClickListener surroundingMapMarkerClickListener) {
        markerListener = surroundingMapMarkerClickListener;
    }

    @Override
    public void onInfoWindowClick() {
        markerListener.activity.baiduMap.hideInfoWindow();
    }
}
