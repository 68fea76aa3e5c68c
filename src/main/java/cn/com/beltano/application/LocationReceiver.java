/*
 * Receives Baidu location results and copies them into the shared MyApplication state. A non-empty
 * city becomes currentCity and is saved under current_city with administrative suffixes removed.
 * The client's last known location sets the static selectedProvince and selectedCity. A multi-line
 * report of the fix, which varies by location type, is then passed to showCity and written to the
 * log.
 */
package cn.com.beltano.application;

import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.Poi;

import java.util.List;

public class LocationReceiver implements BDLocationListener {

	final MyApplication application;
	public LocationReceiver(MyApplication application) {
		this.application = application;
	}
	@Override
	public void onReceiveLocation(BDLocation location) {
		//定位收索到的城市信息
		if (!TextUtils.isEmpty(location.getCity())) {
			application.currentCity = location.getCity();
			application.prefsEditor = application.prefs.edit();
			// replaceAll removes each listed suffix wherever it appears in the name, not only at
			// the end; showCity applies the same chain for display.
			application.prefsEditor.putString("current_city", application.currentCity.replaceAll("辖区", "")
					.replaceAll("辖县", "").replaceAll("市", "").replaceAll("自治州", "")
					.replaceAll("地区", "").replaceAll("特区", ""));
			// commit writes the change synchronously before returning.
			application.prefsEditor.commit();
		}

		// Province and city come from the client's last known location rather than from this
		// callback's argument; nothing changes when there is none.
		BDLocation lastKnown = application.locationClient.getLastKnownLocation();
		if (lastKnown != null) {
			//定位搜索到的省份信息
			if (TextUtils.isEmpty(lastKnown.getProvince())) {
				// An empty province falls back to this fixed label, while selectedCity is copied
				// as it is, even when empty.
				application.selectedProvince = "全部地区";
			}else{
				application.selectedProvince = lastKnown.getProvince();
			}
			//定位搜索到的城市信息
			application.selectedCity = lastKnown.getCity();
		}
		// 处理定位结果
		StringBuffer sb = new StringBuffer(256);
		sb.append("time : ");
		sb.append(location.getTime());
		sb.append("\nerror code : ");
		sb.append(location.getLocType());
		sb.append("\nlatitude : ");
		sb.append(location.getLatitude());
		sb.append("\nlontitude : ");
		sb.append(location.getLongitude());
		sb.append("\nradius : ");
		sb.append(location.getRadius());
		// Extra fields are added only for GPS and network fixes; the other listed types add only a
		// description, and unlisted types add none.
		if (location.getLocType() == BDLocation.TypeGpsLocation) {
			sb.append("\nspeed : ");
			sb.append(location.getSpeed());
			sb.append("\nsatellite : ");
			sb.append(location.getSatelliteNumber());
			sb.append("\nheight : ");
			sb.append(location.getAltitude());
			sb.append("\ndirection : ");
			sb.append(location.getDirection());
			sb.append("\naddr : ");
			sb.append(location.getAddrStr());
			sb.append("\ndescribe : ");
			sb.append("gps定位成功");

		} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
			sb.append("\naddr : ");
			sb.append(location.getAddrStr());
			// 运营商信息
			sb.append("\noperationers : ");
			sb.append(location.getOperators());
			sb.append("\ndescribe : ");
			sb.append("网络定位成功");
		} else if (location.getLocType() == BDLocation.TypeOffLineLocation) {
			sb.append("\ndescribe : ");
			sb.append("离线定位成功，离线定位结果也是有效的");
		} else if (location.getLocType() == BDLocation.TypeServerError) {
			sb.append("\ndescribe : ");
			sb.append("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
		} else if (location.getLocType() == BDLocation.TypeNetWorkException) {
			sb.append("\ndescribe : ");
			sb.append("网络不同导致定位失败，请检查网络是否通畅");
		} else if (location.getLocType() == BDLocation.TypeCriteriaException) {
			sb.append("\ndescribe : ");
			sb.append("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
		}
		sb.append("\nlocationdescribe : ");
		sb.append(location.getLocationDescribe());
		List<Poi> list = location.getPoiList();
		if (list != null) {
			sb.append("\npoilist size = : ");
			sb.append(list.size());
			for (Poi p : list) {
				sb.append("\npoi= : ");
				sb.append(p.getId() + " " + p.getName() + " " + p.getRank());
			}
		}
		// showCity puts this whole report into cityView, while districtView receives the stripped
		// currentCity.
		application.showCity(sb.toString());
		Log.i("BaiduLocationApiDem", sb.toString());

		
	}

}
