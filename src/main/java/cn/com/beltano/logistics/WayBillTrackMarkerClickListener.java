/*
 * On the waybill tracking map, tapping a marker shows an info window at its position with the
 * marker's title as centred black text on a bubble background, stored in the activity's
 * infoWindow. Returning true consumes the click, so the map's own marker handling does not run.
 */
package cn.com.beltano.logistics;

import android.view.Gravity;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;

/** 运单跟踪界面，地图点击事件 */
class WayBillTrackMarkerClickListener implements BaiduMap.OnMarkerClickListener {
    private final WayBillTrackActivity activity;

    WayBillTrackMarkerClickListener(WayBillTrackActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // 生成一个TextView用于在地图中显示InfoWindow
        TextView view = new TextView(activity.getApplicationContext());
        // Padding values are raw pixels, so the bubble's margins vary with screen density.
        view.setPadding(15, 5, 15, 5);
        view.setGravity(Gravity.CENTER_HORIZONTAL);
        view.setBackgroundResource(R.drawable.pao2);
        view.setTextColor(activity.getResources().getColor(R.color.black));
        CharSequence addressText = marker.getTitle();
        view.setText(addressText.toString());
        view.setLineSpacing(4, 1);

        // 在标注点位置显示弹出框
        final LatLng latLng = marker.getPosition();
        // An offset of 0 leaves the window unshifted from the marker position.
        activity.infoWindow = new InfoWindow(view, latLng, 0);

        activity.baiduMap.showInfoWindow(activity.infoWindow);
        return true;
    }
}
