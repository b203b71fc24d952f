/* Stand-in for the Alipay SDK and its demo classes (billing service, not rebuilt): payment is never made. */
package com.alipay.android.msp.demo;

/** Holds no real key or seller account. */
public class Keys {

	public static final String DEFAULT_SELLER = "";

	public static final String PRIVATE = "";
}
