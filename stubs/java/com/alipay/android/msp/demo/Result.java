/* Stand-in for the Alipay SDK and its demo classes (billing service, not rebuilt): payment is never made. */
package com.alipay.android.msp.demo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Reads the text AliPay.pay returns: resultStatus={..};memo={..};result={..}. */
public class Result {

	private String resultStatus = "";
	private String memo = "";

	public Result(String raw) {
		if (raw != null) {
			resultStatus = field(raw, "resultStatus");
			memo = field(raw, "memo");
		}
	}

	private static String field(String raw, String name) {
		Matcher m = Pattern.compile(name + "=\\{([^}]*)\\}").matcher(raw);
		return m.find() ? m.group(1) : "";
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResultMsg() {
		if ("9000".equals(resultStatus)) {
			return "支付成功";
		}
		if ("6001".equals(resultStatus)) {
			return memo.length() > 0 ? memo : "支付已取消";
		}
		return memo.length() > 0 ? memo : "支付失败";
	}
}
