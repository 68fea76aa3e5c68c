/*
 * Background task that posts the prepared XML to the WeChat Pay unified-order endpoint off the
 * main thread and parses the XML reply into a map. Back on the main thread it passes that map to
 * the activity's buildWxPayRequest when return_code is SUCCESS, and only logs other codes.
 */
package cn.com.beltano.logistics;

import android.os.AsyncTask;

import com.lidroid.xutils.util.LogUtils;

import java.util.Map;

import net.sourceforge.simcpux.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

import cn.com.beltano.util.XmlUtil;

class WeixinPrepayTask extends AsyncTask<Void, Void, Map> {
	
	final AccountRechargeActivity activity;
	private String requestXml = null;
	
	public WeixinPrepayTask(AccountRechargeActivity activity, String requestXml) {
		this.activity = activity;
		this.requestXml = requestXml;
	}
	
	protected Map fetchUnifiedOrder(Void... params) {
		byte[] body = HttpUtil.httpPost(String.format("https://api.mch.weixin.qq.com/pay/unifiedorder"), requestXml);
		return XmlUtil.parseXml(new String(body));
	}
	
	protected void handlePrepayResult(final Map result) {
		super.onPostExecute(result);
		try {
			// A missing return_code key throws JSONException, which is only printed.
			String resultJson = new JSONObject(result).getString("return_code");
			if ("SUCCESS".equals(resultJson)) {
				activity.buildWxPayRequest(result, activity.payReq);
			}
			else {
				LogUtils.i("支付订单签名失败！");
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected Map doInBackground(Void... params) {
		return fetchUnifiedOrder(params);
	}
	
	@Override
	protected void onPostExecute(Map result) {
		handlePrepayResult(result);
	}
}
