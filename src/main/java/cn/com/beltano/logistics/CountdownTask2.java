/*
 * Timer task for a countdown that starts at 60. Each run posts a CountdownUpdater to the UI
 * thread, because Android views may only be changed there.
 */
package cn.com.beltano.logistics;

import java.util.Timer;
import java.util.TimerTask;

class CountdownTask2 extends TimerTask {
    int remainingSeconds = 60;
    final ModifyPasswordActivity activity;
    private final Timer timer;

    CountdownTask2(ModifyPasswordActivity act, Timer t) {
        this.activity = act;
        this.timer = t;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new CountdownUpdater(this, timer));
    }
}
