/*
 * UI-thread step of the resend-code countdown: lowers the shared counter, shows it on the send
 * button, and at zero stops the timer and makes the button clickable again.
 */
package cn.com.beltano.logistics;

import java.util.Timer;

/**
 * 计时器计时周期
 *
 */
class CountdownTick implements Runnable {
	final CountdownTask task;
	private final Timer timer;

	CountdownTick(CountdownTask task, Timer timer) {
		this.task = task;
		this.timer = timer;
	}

	@Override
	public void run() {
		task.secondsLeft--;
		task.activity.sendCodeButton.setText(task.secondsLeft + "秒");
		// The first tick shows 59秒; the sixtieth reaches 0, and its text is replaced straight away
		// by 点击重发.
		if (task.secondsLeft == 0) {
			timer.cancel();
			task.activity.sendCodeButton.setText("点击重发");
			task.activity.sendCodeButton.setClickable(true);
		}
	}
}
