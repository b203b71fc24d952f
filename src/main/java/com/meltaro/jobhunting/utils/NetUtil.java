/*
 * Static helpers that classify the active connection into the NETWORKTYPE_ codes, map the network
 * operator or a phone number to the YYS_ codes and their labels, log telephony properties, and
 * find a non-loopback IPv4 address. Results come from ConnectivityManager, TelephonyManager and
 * NetworkInterface.
 */
package com.meltaro.jobhunting.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * 关于网络
 * 
 */
public class NetUtil {

	// no network
	public static final int NETWORKTYPE_INVALID = 0;
	// wap network
	public static final int NETWORKTYPE_WAP = 1;
	// 2G network
	public static final int NETWORKTYPE_2G = 2;
	// 3G and 3G+ network
	public static final int NETWORKTYPE_3G = 3;
	// wifi network
	public static final int NETWORKTYPE_WIFI = 4;

	/**
	 * 是否是 3G 及以上
	 * 
	 * @param context
	 * @return
	 */
	private static boolean isFastMobileNetwork(Context context) {
		// Network types not named in the switch keep the initial false, so they are treated like
		// the slow types.
		boolean mFastMobileNet = false;
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		switch (telephonyManager.getNetworkType()) {
		case TelephonyManager.NETWORK_TYPE_1xRTT:
			mFastMobileNet = false;
			break;
		case TelephonyManager.NETWORK_TYPE_CDMA:
			mFastMobileNet = false;
			break;
		case TelephonyManager.NETWORK_TYPE_EDGE:
			mFastMobileNet = false;
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
			mFastMobileNet = true;
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
			mFastMobileNet = true;
			break;
		case TelephonyManager.NETWORK_TYPE_GPRS:
			mFastMobileNet = false;
			break;
		case TelephonyManager.NETWORK_TYPE_HSDPA:
			mFastMobileNet = true;
			break;
		case TelephonyManager.NETWORK_TYPE_HSPA:
			mFastMobileNet = true;
			break;
		case TelephonyManager.NETWORK_TYPE_HSUPA:
			mFastMobileNet = true;
			break;
		case TelephonyManager.NETWORK_TYPE_UMTS:
			mFastMobileNet = true;
			break;
		case TelephonyManager.NETWORK_TYPE_UNKNOWN:
			mFastMobileNet = false;
			break;
		case TelephonyManager.NETWORK_TYPE_EHRPD:
			mFastMobileNet = true;
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
			mFastMobileNet = true;
			break;
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			mFastMobileNet = true;
			break;
		case TelephonyManager.NETWORK_TYPE_IDEN:
			mFastMobileNet = false;
			break;
		case TelephonyManager.NETWORK_TYPE_LTE:
			mFastMobileNet = true;
			break;
		}

		return mFastMobileNet;

	}

	/**
	 * 获取网络数据
	 * 
	 * @param context
	 * @return
	 */
	public static int getNetWorkType(Context context) {

		// No active or no connected network gives INVALID; "WIFI" gives WIFI; "MOBILE" gives WAP
		// when a default proxy host is set, else 3G or 2G by link speed; any other type name stays
		// INVALID. Example: mobile, no proxy, LTE → 3.
		int mNetWorkType = NETWORKTYPE_INVALID;

		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo networkInfo = manager.getActiveNetworkInfo();

		if (networkInfo == null || !networkInfo.isConnected()) {

			mNetWorkType = NETWORKTYPE_INVALID;

		} else {

			String type = networkInfo.getTypeName();

			if (type.equalsIgnoreCase("WIFI")) {

				mNetWorkType = NETWORKTYPE_WIFI;

			} else if (type.equalsIgnoreCase("MOBILE")) {

				// A non-empty proxy host takes precedence over link speed, so a fast link behind a
				// proxy is still reported as WAP.
				String proxyHost = Proxy.getDefaultHost();

				mNetWorkType = TextUtils.isEmpty(proxyHost) ? (isFastMobileNetwork(context) ? NETWORKTYPE_3G
						: NETWORKTYPE_2G)
						: NETWORKTYPE_WAP;
			}
		}

		return mNetWorkType;
	}

	/**
	 * 
	 * 得到运营商
	 * 
	 * void
	 * 
	 */
	public static void getYunyinshang(Context context) {
		// Only writes SIM, device and network operator values to the log at error level under an
		// empty tag; nothing is returned.
		TelephonyManager tel = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String simOperator = tel.getSimOperator();
		String str = "";
		Log.e(str, "ddd方法中-------->：" + "simOperator为：" + simOperator);
		Log.e(str, "ddd方法中-------->：" + "getDeviceId()为：" + tel.getDeviceId());
		Log.e(str, "ddd方法中-------->：" + "getLine1Number()为："
				+ tel.getLine1Number());
		Log.e(str, "ddd方法中-------->：" + "getNetworkOperatorName()为："
				+ tel.getNetworkOperatorName());
		Log.e(str, "ddd方法中-------->：" + "getNetworkOperator()为："
				+ tel.getNetworkOperator());
		Log.e(str,
				"ddd方法中-------->：" + "getSimCountryIso()为："
						+ tel.getSimCountryIso());
		Log.e(str,
				"ddd方法中-------->：" + "getSimOperator()为：" + tel.getSimOperator());
		Log.e(str, "ddd方法中-------->：" + "getSimOperatorName()为："
				+ tel.getSimOperatorName());
		Log.e(str, "ddd方法中-------->：" + "getSimSerialNumber()为："
				+ tel.getSimSerialNumber());
		Log.e(str, "ddd方法中-------->：" + "getNetworkType()为：" + tel.getNetworkType());
	}
	

	/**
	 * Codes shared by matchesPhoneNumber and both getYunyingshang overloads; the int overload
	 * turns them back into labels.
	 */
	public static final int YYS_UNKNOWN = 4;
	public static final int YYS_YIDONG = 1;
	public static final int YYS_LIANTONG = 2;
	public static final int YYS_DIANXIN = 3;
	/**
	 * Each pattern needs exactly 11 digits, a three-digit prefix plus eight more, tested in the
	 * order cm, cu, ct; "13912345678" matches cm and returns 1, while a number with a country code
	 * or spaces returns YYS_UNKNOWN.
	 */
	public static int matchesPhoneNumber(String phone_number) {
		// 移动：134-139,147,150,151,152,157,158,159,182,183,187,188
		final String cm = "^((13[4-9])|(147)|(15[0-2,7-9])|(18[2-3,7-8]))\\d{8}$";
		// 联通：130,131,132,145,155,156,186
		final String cu = "^((13[0-2])|(145)|(15[5-6])|(186))\\d{8}$";
		// 电信：133,153,180,189
		final String ct = "^((133)|(153)|(18[0,9]))\\d{8}$";
	
		int flag;
		if (phone_number.matches(cm)) {
			flag = YYS_YIDONG;
		} else if (phone_number.matches(cu)) {
			flag = YYS_LIANTONG;
		} else if (phone_number.matches(ct)) {
			flag = YYS_DIANXIN;
		} else {
			flag = YYS_UNKNOWN;
		}
		return flag;
	}
	/**
	 * 获取运营商:简洁方式：
	 * 
	 * @param mContext
	 * @return 1是移动;2是联通;3是电信;4是其他.
	 */
	public static int getYunyingshang(Context mContext) {
		// 获取运营商
		TelephonyManager tel = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		// contains matches the code anywhere in the operator string, checked in order; an empty
		// string matches none and returns YYS_UNKNOWN.
		String kind = tel.getNetworkOperator();
		if (kind.contains("46000") || kind.contains("46002")) {
			return YYS_YIDONG;
		} else if (kind.contains("46001")) {
			return YYS_LIANTONG;
		} else if (kind.contains("46003")) {
			return YYS_DIANXIN;
		} else {
			return YYS_UNKNOWN;
		}
	}
	
	/**
	 * YYS_UNKNOWN and any unlisted value both print a message and return the initial "未知" label.
	 */
	public static String getYunyingshang(int kind){
		String result = "未知";
		switch (kind) {
			case YYS_YIDONG:
				result = "移动";
			System.out.println("移动");
			break;
			case YYS_LIANTONG:
				result = "联通 ";
			System.out.println("联通 ");
			break;
			case YYS_DIANXIN:
				result = "电信";
			System.out.println("电信");
			break;
	
			case YYS_UNKNOWN:
				System.out.println("输入有误");
				break;
			default:
				System.out.println("输入有误");
		}
		
		return result;
	}

	/**
	 * 得到手机当前ip地址
	 * 
	 * @return
	 */
	public static String getPhoneIp() {
		// Returns the first non-loopback IPv4 address in interface enumeration order, which need
		// not belong to the active network; it returns "" when none is found or any exception is
		// thrown.
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()
							&& inetAddress instanceof Inet4Address) {
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (Exception ex) {
		}
		return "";
	}

}
