/*
 * Small byte-array helpers that join two arrays, copy out a slice, and render bytes as lowercase
 * hex.
 */
package com.meltaro.jobhunting.utils;

/**
 * 字节数组的拼接、截取与十六进制转换
 */
public class ByteFormatUtils {

	public static byte[] appendByte(byte[] head, byte[] tail) {
		byte[] all = new byte[head.length + tail.length];
		System.arraycopy(head, 0, all, 0, head.length);
		System.arraycopy(tail, 0, all, head.length, tail.length);
		return all;
	}

	/**
	 * @return 从 start 起 length 个字节
	 */
	public static byte[] interceptByte(byte[] src, int start, int length) {
		// Throws IndexOutOfBoundsException if start plus length runs past the end of src.
		byte[] part = new byte[length];
		System.arraycopy(src, start, part, 0, length);
		return part;
	}

	public static String byte2hex(byte[] b) {
		StringBuilder sb = new StringBuilder(b.length * 2);
		for (byte x : b) {
			// Writes the high nibble, then the low one, each masked so negative bytes don't
			// sign-extend; byte -91 (0xA5) gives "a5".
			sb.append(Character.forDigit((x >> 4) & 0xf, 16)).append(Character.forDigit(x & 0xf, 16));
		}
		return sb.toString();
	}
}
