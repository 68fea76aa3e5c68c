package cn.com.beltano;

import com.lidroid.xutils.HttpUtils;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowPausedLooper;

/** Before each test: the last test's requests finish and their late callbacks are dropped, as a new process would. */
public class SettleRequests implements TestEnvironmentLifecyclePlugin {

	@Override
	public void onSetupApplicationState() {
		long end = System.currentTimeMillis() + 20000;
		while (HttpUtils.running.get() > 0 && System.currentTimeMillis() < end) {
			Thread.yield();
		}
		ShadowPausedLooper.resetLoopers();
	}
}
