/*
 * A TimerTask whose every firing posts a RegisterCountdownTick to the UI thread; it holds the
 * remaining-seconds count, starting at 60, that each tick lowers.
 */
package cn.com.beltano.logistics;

import java.util.Timer;
import java.util.TimerTask;

class RegisterCountdownTask extends TimerTask {

	final RegisterActivity activity;
	private final Timer timer;
	int secondsLeft=60;

	RegisterCountdownTask(RegisterActivity activity, Timer timer) {
		this.activity = activity;
		this.timer = timer;
	}

	@Override
	public void run() {
		activity.runOnUiThread(new RegisterCountdownTick(this, timer));
	}
}
