/*
 * Handles the server reply for an order string. On state 1 it takes the data field as the
 * signature, URL-encodes it, and appends it and the sign type to the order string. It then runs
 * the Alipay PayTask on a new thread through PayRunnable, whose result reaches the given handler.
 * States 0 and -1 only log, other states do nothing, and a JSON error is only printed.
 */
package cn.com.beltano.pay;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import cn.com.beltano.util.CommonUtils;

import com.baidu.android.common.logging.Log;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

class PayCallback extends RequestCallBack {
	private final Activity activity;
	private final String orderInfo;
	private final Handler handler;


	PayCallback(Activity activity, String orderInfo,Handler handler) {
		this.activity = activity;
		this.orderInfo = orderInfo;
		this.handler = handler;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		Toast.makeText(activity, "发送请求失败！", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(ResponseInfo responseInfo) {
		try {
			JSONObject object = new JSONObject((String)responseInfo.result);
			String callBackState = object.getString("state");
			String callBackMessage = object.getString("message");
			if("1".equals(callBackState)){
				String callBackCode = CommonUtils.optString(object, "data", "");
				// Without a signature it stops here, and no payment thread starts.
				if (TextUtils.isEmpty(callBackCode)) {
					Toast.makeText(activity, "",Toast.LENGTH_SHORT).show();
					return;
				}
				
				// UTF-8 is supported on every Java platform, so this catch is not expected to run.
				try {
					callBackCode = URLEncoder.encode(callBackCode,"UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				// For example, an order string ending in it_b_pay="30m" becomes
				// it_b_pay="30m"&sign="<encoded>"&sign_type="RSA".
				final String payInfo = orderInfo + "&sign=\"" + callBackCode
						+ "\"&"+ PayManager.getSignType();
				Log.i("AlipayService", payInfo);
				// 完整的符合支付宝参数规范的订单信息orderInfo
				
				Runnable payRunnable = new PayRunnable(this,activity,payInfo,handler);
				// 在新线程中调用支付
				Thread payThread = new Thread(payRunnable);
				payThread.start();
			}else if("0".equals(callBackState)){
				LogUtils.i(""+callBackMessage);
			}else if("-1".equals(callBackState)){
				LogUtils.i("");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
	}

}
