/*
 * Worker thread that loads administrative area data for the welcome activity off the main thread;
 * an IOException is logged and otherwise ignored.
 */
package cn.com.beltano.logistics;

import com.lidroid.xutils.util.LogUtils;

import java.io.IOException;

import cn.com.beltano.util.AreaDataInstaller;

class WelcomeInitThread extends Thread {

	final WelcomePageActivity activity;
	
	WelcomeInitThread(WelcomePageActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		super.run();
		try {
			// 初始化行政区域信息
			AreaDataInstaller.initAreaData(this.activity);
		}
		catch (IOException e) {
			LogUtils.e("IOException= " + e.toString());
		}
	}
}
