/*
 * When a marker on the surrounding map is tapped, shows an info window at it containing the
 * activity's addressText on a popup button image. Tapping that window hides it through
 * MarkerInfoWindowClickListener, which reaches the map through this listener's activity field.
 */
package cn.com.beltano.logistics;

import android.widget.Button;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.Marker;

/** 地图标注点单击监听事件 */
class SurroundingMapMarkerClickListener implements BaiduMap.OnMarkerClickListener {
    /**
     * Package-visible so MarkerInfoWindowClickListener can reach the activity's map.
     */
    final SurroundingMapActivity activity;

    SurroundingMapMarkerClickListener(SurroundingMapActivity activity) {
        this.activity = activity;
    }

    /**
     * 当标注点被点击时会触发这个回调。 如果需要消费点击事件，将返回结果设为true
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // 生成一个Button用于在地图中显示InfoWindow
        Button button = new Button(activity.getApplicationContext());
        button.setBackgroundResource(R.drawable.popup);
        button.setText(activity.addressText);

        // 点击弹出框时将其隐藏
        InfoWindow.OnInfoWindowClickListener listener = new MarkerInfoWindowClickListener(this);

        // 创建InfoWindow , 传入 view， 地理坐标， y 轴偏移量
        activity.location = marker.getPosition();
        activity.infoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(button), activity.location, -47, listener);
        // 显示InfoWindow
        activity.baiduMap.showInfoWindow(activity.infoWindow);

        return true;
    }

}
