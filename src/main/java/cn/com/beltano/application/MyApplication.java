/*
 * Sets up the whole process: it initializes the Baidu map SDK, turns off xUtils logging, starts a
 * location client whose results go to a LocationReceiver, loads user preferences and initializes
 * JPush. The static location client and the selected province and city, together with cityView and
 * districtView, are shared with LocationReceiver. showCity is the callback through which location
 * text reaches those views.
 */
package cn.com.beltano.application;

import android.app.Application;
import android.app.Service;
import android.content.SharedPreferences;
import android.os.Vibrator;
import android.widget.TextView;

import cn.com.beltano.entity.DataManager;
import cn.com.beltano.util.DebugLog;
import cn.jpush.android.api.JPushInterface;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.lidroid.xutils.util.LogUtils;

public class MyApplication extends Application {

	public static LocationClient locationClient; // 定位SDK客户端
	public LocationReceiver BDReceiver = null;
	public TextView cityView;
	public TextView districtView;
	public String currentCity = "暂无数据";
	public static String selectedProvince = null;

	public static String selectedCity = null;

	public Vibrator vibrator;
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;

	@Override
	public void onCreate() {
		super.onCreate();
		// Called first, so it runs before the location client below is created.
		SDKInitializer.initialize(this); // 地图SDK初始化
		LogUtils.allowI = false;
		LogUtils.allowD = false;
		LogUtils.allowV = false;
		LogUtils.allowE = false;
		LogUtils.allowW = false;
		LogUtils.allowWtf = false;
		DebugLog.init(getApplicationContext());
		locationClient = new LocationClient(getApplicationContext());
		BDReceiver = new LocationReceiver(this);
		// 注册监听函数
		locationClient.registerLocationListener(BDReceiver);
		locationClient.start();
		vibrator = (Vibrator) getApplicationContext().getSystemService(
				Service.VIBRATOR_SERVICE);
		
		prefs = this.getSharedPreferences(
				DataManager.PREFERENCE_USER_INFO, MODE_PRIVATE);

		// 初始化JPush
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
	}

	@Override
	public void onTerminate() {
		// 程序终止的时候执行
		if (locationClient.isStarted()) {
			locationClient.stop();
		}
		super.onTerminate();
	}

	/**
	 * 显示城市
	 */
	public void showCity(String text) {
		// Exceptions from updating the views are caught and printed so they do not propagate into
		// the location callback.
		try {
			if (cityView != null) {
				cityView.setText(text);
			}

			if (districtView != null) {
				// Each suffix is removed wherever it occurs, which matches the value
				// LocationReceiver saves under current_city.
				districtView.setText(currentCity.replaceAll("辖区", "").replaceAll("辖县", "")
						.replaceAll("市", "").replaceAll("自治州", "")
						.replaceAll("地区", "").replaceAll("特区", ""));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
