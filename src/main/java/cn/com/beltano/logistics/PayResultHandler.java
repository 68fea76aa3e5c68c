/*
 * Handler for payment results posted to the recharge screen. Only messages whose what is 1 are
 * handled, and their obj must be the raw result String, which PayResult parses for a status code.
 * Code "9000" lets the activity notify and finish, "8000" shows a pending toast, and any other
 * code shows a failure toast.
 */
package cn.com.beltano.logistics;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import cn.com.beltano.pay.PayResult;

/**
 * 客户端支付结果的handler
 *
 */
class PayResultHandler extends Handler {

	final AccountRechargeActivity activity;
	
	PayResultHandler(AccountRechargeActivity activity) {
		this.activity = activity;
	}

	private void handlePayResult(Message msg) {
		// The cast throws ClassCastException if obj is not a String.
		PayResult payResult = new PayResult((String) msg.obj);
		String resultInfo = payResult.getResultStatus();
		// 判断resultStatus 为“9000”则代表支付成功
		if (TextUtils.equals(resultInfo, "9000")) {
			activity.notifyAndFinish();
		} else {
			// 判断resultStatus 为非“9000”则代表可能支付失败
			// “8000”代表支付结果还在等待确认
			if (TextUtils.equals(resultInfo, "8000")) {
				Toast.makeText(activity.context, "支付结果确认中", Toast.LENGTH_SHORT).show();
			} else {
				// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
				String resultStatus = "支付失败！";
				// 4000, 6001 and 6002 get their own texts. Any other code, including a null
				// status, keeps the generic 支付失败！ because TextUtils.equals returns false against
				// null.
				if (TextUtils.equals(resultInfo, "4000")) {
					resultStatus = "订单支付失败！";
				} else if (TextUtils.equals(resultInfo, "6001")) {
					resultStatus = "用户中途取消！";
				} else if (TextUtils.equals(resultInfo, "6002")) {
					resultStatus = "网络连接错误！";
				}
				Toast.makeText(activity.context, resultStatus, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			handlePayResult(msg);
			break;
		default:
			break;
		}
	}
}
