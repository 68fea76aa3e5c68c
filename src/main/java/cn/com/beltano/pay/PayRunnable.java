/*
 * Runs on a worker thread. It passes the signed order string to Alipay's PayTask.pay and sends the
 * returned string to the handler in a Message with what set to 1.
 */
package cn.com.beltano.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

class PayRunnable implements Runnable {
	final PayCallback owner;
	private final Activity activity;
	private final String payInfo;
	private final Handler handler;
	
	PayRunnable(PayCallback payCallback, Activity activity, String payInfo,Handler handler) {
		owner = payCallback;
		this.activity = activity;
		this.payInfo = payInfo;
		this.handler = handler;
	}
	
	

	@Override
	public void run() {
		PayTask alipay = new PayTask(activity);
		String result = alipay.pay(payInfo);
		
		Message msg = new Message();
		msg.what = 1;
		msg.obj = result;
		handler.sendMessage(msg);
		
	}

}
