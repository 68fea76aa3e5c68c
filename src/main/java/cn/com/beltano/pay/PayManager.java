/*
 * Builds the order string for an Alipay payment and posts it to the server with the stored phone
 * and password. PayCallback then appends the returned signature and launches the payment.
 */
package cn.com.beltano.pay;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;

import cn.com.beltano.logistics.R;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

public class PayManager{
	
	public static String getSignType() {
		return "sign_type=" + "\"" + "RSA" + "\"";
	}

	/**
	 * Each field is written as key="value" and joined by &; for example, orderId 1001 and cost
	 * 0.01 give out_trade_no="1001" and total_fee="0.01". Values are inserted unescaped, so a
	 * double quote inside one would end its quoting early.
	 */
	public static String buildOrderInfo(Activity activity,String orderId,String product,String descp,String cost) {
		StringBuilder param=new StringBuilder();
		//签约合作者身份ID
		param.append("partner=" + "\"" + "" + "\"");
		//签约卖家支付宝账号
		param.append("&seller_id=" + "\"" + "" + "\"");
		//商户网站唯一订单号
		param.append("&out_trade_no=" + "\"" + orderId + "\"");
		//商品名称
		param.append("&subject=" + "\"" +product + "\"");
		//商品详情
		param.append("&body=" + "\"" + descp + "\"");
		//商品金额
		param.append("&total_fee=" + "\"" + cost + "\"");
		//服务器异步通知页面路径
		param.append("&notify_url=" + "\"" +activity.getString(R.string.server_url)+"api/wlpt/pay/alipayNotify?" + "\"");
		//服务接口名称， 固定值
		param.append("&service=" + "\"" + "mobile.securitypay.pay" + "\"");
		//支付类型， 固定值
		param.append("&payment_type=" + "\"" + "1" + "\"");
		//参数编码， 固定值
		param.append("&_input_charset=" + "\"" + "utf-8" + "\"");
		// 设置未付款交易的超时时间：30分钟
		param.append("&it_b_pay=\"30m\""); 
		return param.toString();
	}
	/**
	 * The params string is sent as CONTENT and is also handed to PayCallback as the order string
	 * the signature is appended to.
	 */
	public static void sendPayRequest(Activity activity,SharedPreferences preferences,Handler handler,String params) {
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("USERNAME", preferences.getString("phone", ""));
		requestParams.addBodyParameter("PASSWORD", preferences.getString("password", ""));
		requestParams.addBodyParameter("CONTENT", params);
		String url = activity.getString(R.string.server_url)+"";
		new HttpUtils().send(HttpMethod.POST, url, requestParams,new PayCallback(activity, params, handler));
	}
}
