/*
 * When run, opens IndexFragmentActivity from the start page and then finishes the start page, so
 * going back does not return to it.
 */
package cn.com.beltano.logistics;

import android.content.Intent;

/** 启动界面，跳转下一个界面 */
class StartPageJumpRunnable implements Runnable {
    private final StartPageActivity activity;

    StartPageJumpRunnable(StartPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent intent = new Intent(activity, IndexFragmentActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
