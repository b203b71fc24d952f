/*
 * Hashes bytes with the platform MD5 digest and hex-encodes the result with ByteFormatUtils.
 */
package com.meltaro.jobhunting.utils;

import java.security.MessageDigest;

/**
 * MD5 摘要
 */
public class MD5 {

	/**
	 * @return 32 位小写十六进制的摘要
	 */
	public static String getMD5(byte[] source) throws Exception {
		return ByteFormatUtils.byte2hex(MessageDigest.getInstance("MD5").digest(source));
	}
}
