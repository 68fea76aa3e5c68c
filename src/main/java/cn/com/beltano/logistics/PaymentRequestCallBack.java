/*
 * Handles the server reply to a payment or recharge order, branching on the JSON state and on the
 * activity's payMethod. When payMethod is "5" and the state is success, it toasts, waits a second,
 * sends a permission-restricted broadcast and finishes. For other methods, success reads the order
 * number and amount from "data" and hands the amount to payWithOrder for "0" or startWxPay for
 * "1". States "0" and "-1" close the progress dialog and show a toast only for method "5".
 */
package cn.com.beltano.logistics;

import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

class PaymentRequestCallBack extends RequestCallBack {

	 PaymentRequestCallBack(AccountRechargeActivity activity){
		this.activity=activity;
	}
	final AccountRechargeActivity activity;
	
	 @Override
	public void onFailure(HttpException error, String msg) {
		 activity.progressDialog.dismiss();
		Toast.makeText(activity.context, R.string.request_failed, Toast.LENGTH_SHORT).show();
	}

	 @Override
	public void onSuccess(ResponseInfo responseInfo) {
		try {
			JSONObject jsonObject = new JSONObject((String) responseInfo.result);
			// The message value is discarded, but getString still throws when the key is missing,
			// so such a reply goes to the catch.
			jsonObject.getString("message");
			String state = jsonObject.getString("state");
			if ("1".equals(state)) {
				if(activity.payMethod.equals("5")){
					Toast.makeText(activity.context, "支付成功！", Toast.LENGTH_SHORT).show();
					// Pauses the calling thread for one second before broadcasting and finishing.
					SystemClock.sleep(1000);
					// 广播
					Intent intent1 = new Intent("cn.com.beltano.mine");
					// Only receivers holding the "cn.com.beltano.mine" permission get this
					// broadcast.
					activity.sendBroadcast(intent1,"cn.com.beltano.mine");
					// 广播结束
					activity.finish();
				}else{
					JSONObject dataObj = jsonObject.getJSONObject("data");
					activity.outTradeNo = dataObj.getString("CONSUMECODE");
					activity.rechargeAmount = dataObj.getString("AMOUNTCONSUMED");
					
					// The two checks run independently, so both toasts can appear; payment starts
					// only when both values are non-empty, and only for payMethod "0" or "1".
					if (TextUtils.isEmpty(activity.outTradeNo)) {
						activity.progressDialog.dismiss();
						Toast.makeText(activity.context,
								"订单号获取失败！", Toast.LENGTH_SHORT).show();
					}
					// 检查是否获得金额
					if (TextUtils.isEmpty(activity.rechargeAmount)) {
						activity.progressDialog.dismiss();
						Toast.makeText(activity.context,
								"支付金额不能为空！",Toast.LENGTH_SHORT).show();
					}
					if (!TextUtils.isEmpty(activity.outTradeNo) && !TextUtils.isEmpty(activity.rechargeAmount)) {
						if(activity.payMethod.equals("0")){
							activity.payWithOrder(activity.rechargeAmount);
						}else if(activity.payMethod.equals("1")){
							activity.startWxPay(activity.rechargeAmount);
						}
					}
				}
			} else if ("0".equals(state)) {
				activity.progressDialog.dismiss();
				if(activity.payMethod.equals("5")){
					Toast.makeText(activity.context, "支付失败！", Toast.LENGTH_SHORT).show();
				}
			} else if("-1".equals(state)){
				activity.progressDialog.dismiss();
				if(activity.payMethod.equals("5")){
					Toast.makeText(activity.context, "服务器异常！", Toast.LENGTH_SHORT).show();
				}
			}
		} catch (JSONException e) {
			// A malformed reply only closes the dialog and prints the trace; no toast is shown.
			activity.progressDialog.dismiss();
			e.printStackTrace();
		}
	}

}
