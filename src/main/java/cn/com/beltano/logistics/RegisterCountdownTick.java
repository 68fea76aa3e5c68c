/*
 * Runs on the UI thread once per timer firing: it lowers secondsLeft and shows it on
 * getSmsCodeButton, such as "59秒".
 */
package cn.com.beltano.logistics;

import java.util.Timer;

class RegisterCountdownTick implements Runnable {

	final RegisterCountdownTask task;
	private final Timer timer;

	RegisterCountdownTick(RegisterCountdownTask task, Timer timer) {
		this.task = task;
		this.timer = timer;
	}

	@Override
	public void run() {
		--task.secondsLeft;
		task.activity.getSmsCodeButton.setText(new StringBuilder().append(task.secondsLeft).append("秒").toString());
		// Starting from 60, the sixtieth tick reaches zero, which cancels the timer and makes the
		// button clickable again.
		if (task.secondsLeft == 0) {
			timer.cancel();
			task.activity.getSmsCodeButton.setText("点击重发");
			task.activity.getSmsCodeButton.setClickable(true);
		}
	}
}
