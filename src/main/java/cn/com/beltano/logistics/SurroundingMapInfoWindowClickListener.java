/*
 * Hides whichever info window the surrounding map is showing when the user taps the location info
 * window.
 */
package cn.com.beltano.logistics;

import com.baidu.mapapi.map.InfoWindow;

/** 地图定位提示弹出框单击监听事件 */
class SurroundingMapInfoWindowClickListener implements InfoWindow.OnInfoWindowClickListener {
    private final SurroundingMapActivity activity;

    SurroundingMapInfoWindowClickListener(SurroundingMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInfoWindowClick() {
        activity.baiduMap.hideInfoWindow();
    }
}
