/*
 * Runs on the UI thread once per timer tick. It decrements the counter held by CountdownTask2 and
 * writes it on the button, so 60 becomes "59秒".
 */
package cn.com.beltano.logistics;

import java.util.Timer;

class CountdownUpdater implements Runnable {
	final CountdownTask2 task;
	private final Timer timer;

	CountdownUpdater(CountdownTask2 task2, Timer timer) {
		this.task = task2;
		this.timer = timer;
	}

    @Override
    public void run() {
        task.remainingSeconds--;
        task.activity.getSmsCodeButton.setText(new StringBuilder(String.valueOf(task.remainingSeconds)).append("秒").toString());
        // At zero it cancels the timer so no more ticks are posted. It then sets the button text
        // to "点击重发" and makes the button clickable again.
        if (task.remainingSeconds == 0) {
            timer.cancel();
            task.activity.getSmsCodeButton.setText("点击重发");
            task.activity.getSmsCodeButton.setClickable(true);
        }
    }
}
