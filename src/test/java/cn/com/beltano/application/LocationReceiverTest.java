package cn.com.beltano.application;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import cn.com.beltano.entity.DataManager;

import com.baidu.location.BDLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationReceiverTest {

	@Test
	public void aFixReachesTheApplication() {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		BDLocation fix = new BDLocation();
		fix.province = "江苏省";
		fix.city = "苏州市";
		fix.locType = BDLocation.TypeGpsLocation;
		MyApplication.locationClient.deliver(fix);

		assertEquals("江苏省", MyApplication.selectedProvince);
		assertEquals("苏州市", MyApplication.selectedCity);
		assertEquals("苏州", app.getSharedPreferences(DataManager.PREFERENCE_USER_INFO, Context.MODE_PRIVATE)
				.getString("current_city", null));
	}
}
