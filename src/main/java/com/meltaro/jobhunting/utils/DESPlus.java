/*
 * Encrypts and decrypts byte arrays with DES in ECB mode with PKCS5 padding, building a new cipher
 * from the given key bytes on each call.
 */
package com.meltaro.jobhunting.utils;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES 加解密，密钥为消息头里的 8 个字节
 */
public class DESPlus {

	public static byte[] encrypt(byte[] data, byte[] key) throws Exception {
		return cipher(Cipher.ENCRYPT_MODE, key).doFinal(data);
	}

	public static byte[] decrypt(byte[] data, byte[] key) throws Exception {
		return cipher(Cipher.DECRYPT_MODE, key).doFinal(data);
	}

	private static Cipher cipher(int mode, byte[] key) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		// DESKeySpec uses the first 8 key bytes and throws InvalidKeyException if fewer are given.
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)));
		return cipher;
	}
}
