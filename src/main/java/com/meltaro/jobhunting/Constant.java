/*
 * Holds the server base addresses, the request timeout and the request codes that screens pass to
 * startActivityForResult and match in onActivityResult. The two addresses are mutable static
 * strings, so code that reads them when a request is built sees any replacement, while the timeout
 * and the codes are compile-time constants.
 */
package com.meltaro.jobhunting;

/**
 * 常量：服务器地址、超时时间和各界面之间的请求码
 */
public class Constant {

	/** 接口服务器地址，QueryBaseClientInfo 可换成服务器下发的地址 */
	public static String mWebAddPort = "http://server.example/findjob";

	/** 图片、文件服务器地址 */
	public static String downalImageUrl = "http://server.example/findjob/file/";

	/** 请求超时时间(毫秒) */
	public static final int MSG_TIME_OUT_Length = 20000;

	/**
	 * startActivityForResult 的请求码
	 */
	public static class StaticCode {
		/**
		 * Each code here is distinct, running from 1001 to 1017, so a screen that starts several
		 * others can tell which one returned by requestCode alone.
		 */
		public static final int REQUSET_LOGIN_SUCCEE = 1001;
		public static final int REQUSET_REGISTER_SUCCEE = 1002;
		public static final int REQUSET_SELECT_CITY_SUCCEE = 1003;
		public static final int REQUSET_SELECT_AREA_SUCCEE = 1004;
		public static final int REQUSET_SELECT_POST_SUCCEE = 1005;
		public static final int REQUSET_APPLYPOST = 1006;
		public static final int REQUSET_RECOMMEND = 1007;
		public static final int REQUSET_RECRUIT = 1008;
		public static final int REQUEST_CHANGED_DATA = 1009;
		public static final int REQUEST_COMPANY_DETAIL = 1010;
		public static final int REQUEST_COMPLAIN_MESSAGE = 1011;
		public static final int REQUEST_MESSAGE = 1012;
		public static final int REQUEST_PERSONAL_MESSAGE = 1013;
		public static final int REQUEST_POST_DETAIL = 1014;
		public static final int REQUEST_POST_SEARCH = 1015;
		public static final int REQUEST_RECHARGE = 1016;
		public static final int REQUEST_TRANSFER = 1017;
	}
}
