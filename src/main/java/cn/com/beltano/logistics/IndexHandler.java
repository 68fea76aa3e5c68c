/*
 * Handler whose every message, whatever its what, clears the static exitPending flag of
 * IndexFragmentActivity; the message content is never read.
 */
package cn.com.beltano.logistics;

import android.os.Handler;
import android.os.Message;

/**
 * 退出 handler
 *
 */
class IndexHandler extends Handler {
	
	final IndexFragmentActivity activity;
	
	IndexHandler(IndexFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		IndexFragmentActivity.exitPending = false;
	}
}
