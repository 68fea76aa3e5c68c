/*
 * Shows a Baidu map centred on the device's position, with buttons that switch live traffic on and
 * off and switch the location layer between normal and following mode. onCreate sets the layout
 * and calls initMap, which injects the views, creates a GeoCoder that reports back to this
 * activity, and starts location through startLocation. startLocation replaces any running
 * LocationClient with a new one that feeds locationListener and applies the current locationMode
 * to the map's location layer. When a reverse geocode result arrives, its address and the current
 * time are drawn into an info window at the point held in location. The map view's pause, resume
 * and destroy steps are forwarded from the matching activity callbacks.
 */
package cn.com.beltano.logistics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.InfoWindow.OnInfoWindowClickListener;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationConfiguration.LocationMode;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult.ERRORNO;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 周边地图
 */
public class SurroundingMapActivity extends Activity implements
		OnGetGeoCoderResultListener {
	private Context context = this;
	@ViewInject(R.id.tvTitle)
	private TextView titleText;
	@ViewInject(R.id.btnResetLocation)
	private Button resetLocationButton;
	@ViewInject(R.id.btnResetTraffic)
	private Button resetTrafficButton;
	@ViewInject(R.id.mMapView)
	MapView mMapView;
	BitmapDescriptor carIcon;
	BaiduMap baiduMap;
	private LocationClient locationClient;
	private LocationMode locationMode;

	/**
	 * Created in initMap and released in onDestroy; its reverse geocode results arrive in
	 * onGetReverseGeoCodeResult below.
	 */
	GeoCoder newInstance = null;
	boolean locationStarted = true;
	boolean trafficEnabledFlag = true;
	String addressText;
	/**
	 * Point where onGetReverseGeoCodeResult anchors the info window; it is read there and not
	 * assigned anywhere in this class.
	 */
	LatLng location;
	InfoWindow infoWindow;
	/**
	 * Built with a reference to this activity and registered on every LocationClient that
	 * startLocation creates, so each restart keeps the same listener.
	 */
	public SurroundingMapLocationListener locationListener = new SurroundingMapLocationListener(this);

	// 切换实时路况
	private void toggleTraffic() {
		// The old state is read before flipping, so each branch describes the new state: if
		// traffic was on, it is now off and the button shows the deselected image.
		boolean enabled = baiduMap.isTrafficEnabled();
		baiduMap.setTrafficEnabled(!enabled);
		if (enabled) {
			resetTrafficButton.setBackgroundResource(R.drawable.img_traffic_disselected);
			Toast.makeText(context, "实时路况已关闭", Toast.LENGTH_SHORT).show();
		} else {
			resetTrafficButton.setBackgroundResource(R.drawable.img_traffic_selected);
			Toast.makeText(context, "实时路况已开启", Toast.LENGTH_SHORT).show();
		}
	}

	// 切换定位模式
	private void toggleLocationMode() {
		// The mode reaches the map only through the MyLocationConfiguration that startLocation
		// sets, so location is restarted after each switch. The toast appears only if the new
		// client started.
		if (locationMode == LocationMode.NORMAL) {
			locationMode = LocationMode.FOLLOWING;
			resetLocationButton
					.setBackgroundResource(R.drawable.img_reset_location_pressed);
			if (startLocation()) {
				Toast.makeText(context, "地图处于跟随态", Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			locationMode = LocationMode.NORMAL;
			resetLocationButton
					.setBackgroundResource(R.drawable.img_reset_location);
			if (startLocation()) {
				Toast.makeText(context, "地图处于普通态", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	public void initMap() {
		// Must run first: every @ViewInject field, including mMapView, stays null until injection.
		ViewUtils.inject(this);
		titleText.setText(getString(R.string.title_surround_map));
		baiduMap = mMapView.getMap();
		newInstance = GeoCoder.newInstance();
		newInstance.setOnGetGeoCodeResultListener(this);
		mMapView.showZoomControls(true);// 显示ZoomControl
		baiduMap.setTrafficEnabled(true);// 开启交通图
		// The location layer is enabled here, before startLocation applies its configuration,
		// because that configuration only takes effect once the layer is on.
		baiduMap.setMyLocationEnabled(true);
		locationMode = LocationMode.NORMAL;
		startLocation();
		baiduMap.setOnMarkerClickListener(new SurroundingMapMarkerClickListener(this));
	}

	public boolean startLocation() {
		if (locationClient != null) {
			// Stopping the old client before replacing it keeps a single client reporting to
			// locationListener after repeated toggles.
			locationClient.stop();
		}
		locationClient = new LocationClient(this);
		locationClient.registerLocationListener(locationListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll");// 设置坐标类型
		// Scan span in milliseconds: 60000 asks for one location update per minute.
		option.setScanSpan(60000);
		locationClient.setLocOption(option);
		try {
			locationClient.start();
		} catch (Exception e) {
			Toast.makeText(context, getString(R.string.request_failed),
					Toast.LENGTH_SHORT).show();
			// On a start failure the toast is shown and the layer configuration below is left
			// unchanged, so the caller skips its own toast.
			return false;
		}
		carIcon = BitmapDescriptorFactory.fromResource(R.drawable.img_car);
		// 设置定位图层配置信息，只有先允许定位图层后设置定位图层配置信息才会生效
		baiduMap
				.setMyLocationConfigeration(new MyLocationConfiguration(
						locationMode, false, null));
		return true;
	}

	@OnClick({R.id.btnResetTraffic, R.id.btnResetLocation, R.id.btnLeft})
	public void onClicked(View v) {
		// The three buttons are bound to this method by the xUtils @OnClick annotation; btnLeft
		// closes the screen.
		switch (v.getId()) {
		case R.id.btnResetTraffic:// 切换实时路况
			toggleTraffic();
			break;
		case R.id.btnResetLocation:// 切换定位模式
			toggleLocationMode();
			break;
		case R.id.btnLeft:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_surrounding_map);
		initMap();
	}


	@Override
	protected void onDestroy() {
		// locationClient is non-null here because initMap always calls startLocation, which
		// assigns it before trying to start it. Location, geocoder and the location layer are shut
		// down before the map view itself is destroyed.
		locationClient.stop();
		newInstance.destroy();
		baiduMap.setMyLocationEnabled(false);
		// 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// 在activity执行onPause时执行mMapView.onPause ()，实现地图生命周期管理
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// 在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Forward geocoding results are ignored; only reverse results are handled.
	 */
	@Override
	public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
		// A null or failed result shows a toast and builds no info window.
		if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != ERRORNO.NO_ERROR) {
			Toast.makeText(context, getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
			return;
		}
		// Minute precision with a 24-hour clock, stamped with the device time when the result
		// arrives.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm"); 
		addressText = reverseGeoCodeResult.getAddress() + "\n" + "更新时间:" + df.format(new Date());
		View mMarkerInfoWindow = View.inflate(context, R.layout.map_info_window_layout, null);
		TextView mTextViewLayout = (TextView) mMarkerInfoWindow.findViewById(R.id.tvInfoWindow);
		mTextViewLayout.setText(addressText);
		mTextViewLayout.setBackgroundResource(R.drawable.popup);
		OnInfoWindowClickListener listener = new SurroundingMapInfoWindowClickListener(this);
		// The window shows a bitmap rendered from the text view at this moment, so changing the
		// text view later would not change what the map shows.
		infoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(mTextViewLayout), location, -47, listener);
		baiduMap.showInfoWindow(infoWindow);
		
	}
}
