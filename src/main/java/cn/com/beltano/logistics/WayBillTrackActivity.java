/*
 * Shows a waybill's location track on a map and lets the user change the phone used for locating.
 * onCreate calls initActivity, which injects views, reads the intent extras, sets up the map and a
 * location client that polls every second, clears the map and then calls loadTrack. loadTrack
 * sends the stored credentials to one of two endpoints, chosen by the static requestType, and
 * passes the response to WayBillTrackCallback together with this activity. requestType must be set
 * before each loadTrack call. Map lifecycle events are forwarded to the MapView.
 */
package cn.com.beltano.logistics;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.beltano.entity.DataManager;
import cn.com.beltano.util.CommonUtils;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationConfiguration.LocationMode;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**运单追踪页面**/
public class WayBillTrackActivity extends Activity{
	
	/**
	 * Static, so its value is shared by every instance of this screen and outlives any single one.
	 * loadTrack reads it to pick the endpoint.
	 */
	static int requestType = 0;

	@ViewInject(R.id.tvTitle) private TextView titleText;
	@ViewInject(R.id.llLocationPhoneStatus) private LinearLayout locationPhoneLayout;
	@ViewInject(R.id.tvLocatingPhoneStatus) private TextView locatingPhoneStatusText;
	@ViewInject(R.id.etLocatingPhone) private EditText locatingPhoneEdit;
	@ViewInject(R.id.tvFromArea) private TextView fromAreaText;
	@ViewInject(R.id.tvToArea) private TextView toAreaText;
	
	@ViewInject(R.id.mMapView) MapView mapView;
	BaiduMap baiduMap;

	private LocationClient locationClient;
	
	JSONArray trackArray;
	Dialog loadingDialog;
	private SharedPreferences userPrefs;
	
	Context context = this;
	boolean firstRun = true;
	/**
	 * Registered on every LocationClient created in this class, both in initActivity and in
	 * startLocating.
	 */
	public MapLocationListener locationListener = new MapLocationListener(this);
	String locationText = "";
	String statusText = "";
	String extraText = "";
	private CommonUtils loadingDialogFactory = new CommonUtils(this);
	private boolean isLocating = false;
	private String orderNumber = "";
	
	List trackList;
	InfoWindow infoWindow;
	BitmapDescriptor locationIcon;

	/**
	 * The start, middle and end icons are loaded once at construction and reused by drawTrack for
	 * every marker.
	 */
	BitmapDescriptor startIcon = BitmapDescriptorFactory
			.fromResource(R.drawable.img_location_start_point); // 起点
	BitmapDescriptor middleIcon = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_middle_point_red);
	BitmapDescriptor endIcon = BitmapDescriptorFactory
			.fromResource(R.drawable.img_location_end_point); // 终点

	/**
	 * drawTrack reassigns these for each overlay, so after it returns they hold only the last ones
	 * built.
	 */
	OverlayOptions routeOptions = null;
	OverlayOptions routeBorderOptions = null;
	OverlayOptions markerOptions = null;

	private boolean fromOpen = false;
	private boolean locationMobileExist = false;

	private void startLocating() {

		// The previous client is stopped before it is replaced, so two clients never deliver fixes
		// to the same listener.
		if (locationClient != null) {
			locationClient.stop();
		}
		locationClient = new LocationClient(this);
		locationClient.registerLocationListener(locationListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(1000);
		locationClient.setLocOption(option);
		locationClient.start();

		// After a reset the map follows the user's own position.
		setLocationMode(LocationMode.FOLLOWING);

	}

	public void initActivity() {

		// 注入控件
		ViewUtils.inject(this);
		// 显示标题
		titleText.setText(getString(R.string.title_way_bill_track));
		
		// 获取用户信息
		userPrefs = context.getSharedPreferences(DataManager.PREFERENCE_USER_INFO, Context.MODE_PRIVATE);

		// 显示加载动画
		loadingDialog = loadingDialogFactory.showProgressDialog(context, getString(R.string.loading));

		// 定位手机状态
		if (getIntent().getExtras() != null) {
			
			// 判断该手机是否开通定位功能
			if (getIntent().getExtras().getString("whiteListIsReply").equals("Y")) {
				// An extra value of "Y" hides the phone-status row. Any other value shows a
				// message that locating is not yet authorised.
				locationPhoneLayout.setVisibility(View.GONE);
			} else {
				locatingPhoneStatusText.setText("该手机暂未授权开通定位，开通方式已发送，请及时回复");
			}
			
			// 区分来源活动
			fromOpen = getIntent().getExtras().getBoolean("isFromOpen");

			// 判断手机是否为空或0
			locationMobileExist = getIntent().getExtras().getBoolean("locationMobileExist");
			
			locatingPhoneEdit.setText(getIntent().getExtras().getString("LOCATIONMOBILE"));

			fromAreaText.setText(getIntent().getExtras().getString("fromAddress"));
			toAreaText.setText(getIntent().getExtras().getString("toAddress"));
			
			//运单编号
			orderNumber = getIntent().getExtras().getString("wayBillNum");
		}

		// 没有定位手机
		if (!locationMobileExist) {
			// locationMobileExist stays false when there are no extras, so the hint is shown in
			// that case too.
			locatingPhoneEdit.setHint("暂无手机定位");
		}

		// 地图初始化
		baiduMap = mapView.getMap();
		// 隐藏缩放控件 
		mapView.showZoomControls(false);
		// 开启定位图层
		baiduMap.setMyLocationEnabled(true);

		//----------定位模块
		locationClient = new LocationClient(this); // 实例化LocationClient类
		locationClient.registerLocationListener(locationListener); // 注册监听函数
		// Uses the same options as startLocating: GPS on, the same coordinate type, and a 1000 ms
		// scan interval.
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(1000);
		locationClient.setLocOption(option);
		locationClient.start();
		
		//--------规划路线标注点点击监听
		baiduMap.setOnMarkerClickListener(new WayBillTrackMarkerClickListener(this));

		// 初始化清除以前绘制的路线
		clearMap();
		
		// Reset explicitly because the static field may still hold 1 from an earlier phone change.
		requestType = 0;
		// 获取手机开通定位信息
		loadTrack();
	}

	/**
	 * 设置定位模式（箭头、定位、方向）
	 * @param mode
	 */
	public void setLocationMode(LocationMode mode) {
		locationIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_location);
		// The second argument turns on the direction arrow for the user's own location marker.
		baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mode, true, locationIcon));
	}

	/**
	 * 绘制路线
	 */
	public void drawTrack(List list) {
		// An empty list draws nothing and leaves the camera where it was. Each entry must be a Map
		// with LAT, LNG, ADDRESS and LOCATIONTIME keys; the coordinates are parsed from their
		// string form.
		if (list.size() != 0) {
			// 起点、终点绘制
			// 无轨迹，单独绘制起点
			if (list.size() == 1) {
				// A single fix has no path, so only the start marker is placed.
				markerOptions = new MarkerOptions()
						.position(new LatLng(
								Double.parseDouble(((Map) list.get(0))
										.get("LAT").toString()),
								Double.parseDouble(((Map) list.get(0))
										.get("LNG").toString())))
						.perspective(false).icon(startIcon).zIndex(1)
						.title(((Map) list.get(0)).get("ADDRESS").toString()
								+ "\n" + "定位时间为： "
								+ ((Map) list.get(0)).get("LOCATIONTIME").toString());
				baiduMap.addOverlay(markerOptions);

			} else {
				// list和LatLng是地图之间路线的标注

				// 有轨迹
				List<LatLng> points = new ArrayList<LatLng>();
				// The route follows the list order, so entry 0 is the start and the last entry is
				// the end.
				for (int i = 0; i < list.size(); i++) {
					points.add(new LatLng(Double.parseDouble(((Map) list.get(i))
							.get("LAT").toString()), Double
							.parseDouble(((Map) list.get(i)).get("LNG")
									.toString())));
				}
				// 绘制路线
				routeOptions = new PolylineOptions().color(0xAA00FF8B).width(6)
						.points(points).zIndex(0);
				baiduMap.addOverlay(routeOptions);

				// 路线边框（类似渲染的效果）
				routeBorderOptions = new PolylineOptions().color(0xAA014A19)
						.width(10).points(points).zIndex(0);
				baiduMap.addOverlay(routeBorderOptions);

				// 绘制起点
				markerOptions = new MarkerOptions()
						.position(new LatLng(
								Double.parseDouble(((Map) list.get(0))
										.get("LAT").toString()),
								Double.parseDouble(((Map) list.get(0))
										.get("LNG").toString())))
						.perspective(false)
						.icon(startIcon)
						.zIndex(1)
						.title(((Map) list.get(0)).get("ADDRESS").toString()
								+ "\n" + "定位时间为： "
								+ ((Map) list.get(0)).get("LOCATIONTIME").toString());
				baiduMap.addOverlay(markerOptions);
				
				// 绘制途经点
				for (int i = 1; i < list.size() - 1; i++) {
					markerOptions = new MarkerOptions()
							.position(new LatLng(Double.parseDouble(((Map) list
									.get(i)).get("LAT").toString()), Double
									.parseDouble(((Map) list.get(i)).get("LNG")
											.toString())))
							.perspective(false)
							.anchor(0.5f,0.45f)
							.icon(middleIcon)
							.zIndex(1)
							.title(((Map) list.get(i)).get("ADDRESS").toString()
									+ "\n" + "定位时间为： "
									+ ((Map) list.get(i)).get("LOCATIONTIME").toString());
					baiduMap.addOverlay(markerOptions);
				}

				// 绘制终点
				markerOptions = new MarkerOptions()
						.position(new LatLng(Double.parseDouble(((Map) list.get(
								list.size() - 1)).get("LAT").toString()), Double
								.parseDouble(((Map) list.get(list.size() - 1))
										.get("LNG").toString())))
						.perspective(false)
						.icon(endIcon)
						.zIndex(1)
						.title(((Map) list.get(list.size() - 1)).get("ADDRESS")
								.toString()
								+ "\n"
								+ "定位时间为： "
								+ ((Map) list.get(list.size() - 1)).get("LOCATIONTIME")
										.toString());
				baiduMap.addOverlay(markerOptions);
			}

			// 移动并重直定位
			MapStatusUpdate u = MapStatusUpdateFactory
					.newMapStatus(new MapStatus.Builder()
							.target(new LatLng(Double.parseDouble(((Map) list.get(0)).get("LAT").toString()),
									Double.parseDouble(((Map) list.get(0)).get("LNG").toString())))
							.zoom(14).build());
			baiduMap.setMapStatus(u); // 移动并重置
		}
	}

	/**变更定位手机**/
	public void changePhone() {
		
		//定位手机输入框的内容
		String locatingMobile = locatingPhoneEdit.getText().toString().trim();
		
		// Input is trimmed first, so a field with only spaces counts as empty and sends no
		// request.
		if (locatingMobile.equals("")) {
			Toast.makeText(context, "请填写定位手机！", Toast.LENGTH_SHORT).show();
		} else {
			
			// Selects the phone-change endpoint, which loadTrack reads next.
			requestType = 1;
			loadTrack();
		}

	}
	
	/**地图上清空绘制路线**/
	public void clearMap() {

		// Removes all overlays, then applies a status built with no settings.
		mapView.getMap().clear();
		MapStatusUpdate u = MapStatusUpdateFactory
				.newMapStatus(new MapStatus.Builder() .build());
		baiduMap.setMapStatus(u);
	}
	
	/**加载手机轨迹**/
	public void loadTrack() {
		loadingDialog.show(); // 显示加载动画
		
		// A missing preference yields "". The username goes in the query string and the password
		// in the body.
		String username = userPrefs.getString("phone", "");
		String password = userPrefs.getString("password", "");

		String url = "";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("USERNAME", username);
		params.addBodyParameter("PASSWORD", password);
		
		// 0:请求手机定位轨迹;1:变更定位手机
		if (requestType == 0) {
			url = "api/wlpt/order/orderLocation?";
			// The track request asks for page 1, with up to 10 records per page.
			params.addQueryStringParameter("CURRENTPAGE", "1");// 起始页
			params.addQueryStringParameter("SHOWCOUNT", "10");// 一页多少条记录
		} else if (requestType == 1) {
			url = "api/wlpt/order/editLoctPhone?";
			params.addQueryStringParameter("LOCATIONMOBILE",
					locatingPhoneEdit.getText().toString().trim());// 需要变更的手机号
		}
		
		// orderNumber is "" when the screen was opened without extras.
		params.addQueryStringParameter("ORDERNO", orderNumber);// 订单编号

		HttpUtils http = new HttpUtils();
		// Sets a 10 second cache expiry on this HttpUtils instance only.
		http.configCurrentHttpCacheExpiry(10 * 1000);
		http.send(HttpMethod.POST,
				getString(R.string.server_url) + url,
				params, 
				new WayBillTrackCallback(this, params));
	}

	public void initTrackList() {
		
		// Replaces any earlier list with a new empty one.
		trackList = new ArrayList<Map>();
	}
	
	/**
	 * Bound through ViewUtils.inject, so clicks reach this method only after initActivity has run.
	 */
	@OnClick({R.id.btnLeft, R.id.btnResetLocation, R.id.btnChangePhone})
	public void onClicked(View v) {
		
		switch (v.getId()) {
		case R.id.btnResetLocation:
			//重新定位
			startLocating();
			break;
		case R.id.btnChangePhone:
			//变更定位手机
			changePhone();
			break;
		case R.id.btnLeft:
			finish();
			break;
		default:
			break;
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_waill_bill_track);
		
		initActivity();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		// The location client is stopped and the location layer turned off before the MapView is
		// destroyed and released.
		locationClient.stop();
		baiduMap.setMyLocationEnabled(false); // 关闭定位图层
		mapView.onDestroy();
		mapView = null;
		
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		// The MapView receives the pause before the activity does.
		mapView.onPause();
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		// The MapView resumes before the activity resumes.
		mapView.onResume();
		super.onResume();
	}
}
