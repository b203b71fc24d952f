/* Stand-in for the Alipay SDK and its demo classes (billing service, not rebuilt): payment is never made. */
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

/**
 * Answers every payment as not made (resultStatus 6001, cancelled by the user). Only a test's own
 * call to answerPaidForTest may make it answer paid.
 */
public class AliPay {

	private static boolean paidForTest = false;

	public AliPay(Activity activity, Handler handler) {
	}

	public static void answerPaidForTest(boolean paid) {
		paidForTest = paid;
	}

	/** Blocks like the real SDK and returns the result text for demo.Result. */
	public String pay(String payInfo) {
		if (paidForTest) {
			return "resultStatus={9000};memo={};result={" + payInfo + "&success=\"true\"}";
		}
		// Answers 6001 for every order unless a test set it paid, and never contacts Alipay; the
		// real SDK gives 6001 only when the user cancels.
		return "resultStatus={6001};memo={支付未完成};result={}";
	}
}
