/*
 * Timer task whose every fire hands a new CountdownTick to the activity's UI thread; secondsLeft
 * is the counter both classes share.
 */
package cn.com.beltano.logistics;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 倒计时任务
 *
 */
class CountdownTask extends TimerTask {
	/**
	 * Starts at 60 and only CountdownTick lowers it, so one countdown lasts 60 ticks.
	 */
	int secondsLeft = 60;

	private final Timer timer;

	final FindPwdActivity activity;

	CountdownTask(FindPwdActivity activity, Timer timer) {
		this.activity = activity;
		this.timer = timer;
	}

	@Override
	public void run() {
		activity.runOnUiThread(new CountdownTick(this, timer));
	}
}
