/*
 * Handles the server's reply to a WeChat signing request made from AccountRechargeActivity, with
 * the signType given at construction choosing one of two flows. An order-sign reply has its XML
 * text re-encoded and handed to a new WeixinPrepayTask. A pay-sign reply fills the activity's
 * shared payReq with sign, app id and partner id, then sends it through wxApi. A state of "0" or
 * "-1", a transport failure, or unreadable JSON dismisses the activity's progressDialog.
 */
package cn.com.beltano.logistics;

import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

class AccountRechargeCallback extends RequestCallBack{
	
	final AccountRechargeActivity activity;
	/**
	 * Compared against "wx_order_sign" and "wx_pay_sign". Any other value makes a state "1" reply
	 * only dismiss the dialog, and makes onFailure show no toast.
	 */
	private final String signType;

	AccountRechargeCallback(AccountRechargeActivity activity, String __signType) {
		this.activity = activity;
		this.signType = __signType;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		// The dialog is dismissed before the type check, so it closes even when no toast follows.
		activity.progressDialog.dismiss();
		if("wx_order_sign".equals(signType)){
			Toast.makeText(activity.context, "订单签名请求失败！", Toast.LENGTH_SHORT).show();
		}else if("wx_pay_sign".equals(signType)){
			Toast.makeText(activity.context, "微信支付请求失败！", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onSuccess(ResponseInfo responseInfo) {
		try{	        	        				
			JSONObject resultObject = new  JSONObject((String)responseInfo.result);
			String resultMsg = resultObject.getString("message");
			String resultState = resultObject.getString("state");
			// State "0" shows the server's own message, while "-1" shows a fixed server-error
			// text.
			if("1".equals(resultState)){
				if("wx_order_sign".equals(signType)){
					String resultData = resultObject.getString("data");
					// Takes the UTF-8 bytes and reads them back as ISO-8859-1, so each byte
					// becomes exactly one char; a character encoded in three UTF-8 bytes turns
					// into three chars.
					String xml = new String(resultData.getBytes("UTF-8"), "ISO-8859-1");
					WeixinPrepayTask weixinPrepayTask = new WeixinPrepayTask(activity, xml);
					// The progress dialog is left open on this path and on the pay-sign path; only
					// the other branches close it.
					weixinPrepayTask.execute();					
				}else if("wx_pay_sign".equals(signType)){
					JSONObject dataObject = resultObject.getJSONObject("data");
					// Only sign, appId and partnerId are written here; the other payReq fields
					// keep whatever the activity put there before this reply.
					activity.payReq.sign = dataObject.getString("SIGN");
					activity.payReq.appId = dataObject.getString("APPID");
					activity.payReq.partnerId = dataObject.getString("PARTNERID");
					activity.wxApi.sendReq(activity.payReq);
				}else{
					activity.progressDialog.dismiss();
				}
				            							
			}else if("0".equals(resultState)){    						
				activity.progressDialog.dismiss();
				Toast.makeText(activity.context, resultMsg, Toast.LENGTH_SHORT).show();
			}else if("-1".equals(resultState)){
				activity.progressDialog.dismiss();
				Toast.makeText(activity.context, "服务器异常", Toast.LENGTH_SHORT).show();
			}										
							        										        											        										    			
		}catch(JSONException e){
			activity.progressDialog.dismiss();
			e.printStackTrace();
		}catch(UnsupportedEncodingException e){
			activity.progressDialog.dismiss();
			e.printStackTrace();
		}

	}
}
