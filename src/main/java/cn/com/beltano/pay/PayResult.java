/*
 * Parses the status code out of a raw payment result; it stays null for empty input or when no
 * resultStatus part is present.
 */
package cn.com.beltano.pay;

import android.text.TextUtils;

/**
 * 支付结果，如 resultStatus={9000};memo={};result={...}
 */
public class PayResult {
	private String resultStatus;

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		for (String param : rawResult.split(";")) {
			if (param.startsWith("resultStatus={")) {
				// Keeps the text between the opening brace and the last closing brace, so
				// "resultStatus={9000}" yields "9000".
				resultStatus = param.substring("resultStatus={".length(), param.lastIndexOf("}"));
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
