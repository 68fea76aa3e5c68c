// Plain stand-in for the WeChat billing service's payment request: the fields the app fills.
package com.tencent.mm.sdk.modelpay;

public class PayReq {
	public String appId, partnerId, prepayId, packageValue, nonceStr, timeStamp, sign;
}
