/*
 * Builds an outgoing payload: a random 8-byte key, the UTF-8 message encrypted by DESPlus with
 * that key, the key placed in front of the ciphertext, and the whole result compressed by
 * ZLibUtils. RecieveMessageDispose undoes these steps in reverse order, reading the first 8 bytes
 * after decompression as the key.
 */
package com.meltaro.jobhunting.utils;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;

/**
 * 发送消息处理：加密、拼接密钥并压缩
 */
public class MessageDispose {
	/**
	 * 初始化key值(占位)
	 */
	private byte[] secertKey = new byte[8];

	/**
	 * 消息字节
	 */
	private byte[] messageByte;
	
	/**
	 * 处理md5
	 */
	private String md5Str;

	/**
	 * 消息内部
	 */
	private String message;
	/**
	 * 处理buffer
	 */
	private byte[] disposedMessage = null;

	/**
	 * 构造消息发送
	 * @param msg
	 *            待处理的消息
	 */
	public MessageDispose(String msg) {

		message = msg;

	}
	
	/**
	 * 处理好的消息
	 * @return
	 */
	public byte[] getDisposedMessage() throws UnsupportedEncodingException {
		
		// On any exception the stack trace is printed and the last value assigned to
		// disposedMessage is returned, which is null if nothing had been assigned yet.
		try {

			// 创建key
			secertKey = createKey();

			// 创建消息
			messageByte = message.getBytes("UTF-8");
			
			//MD5验证信息
			md5Str = MD5.getMD5(messageByte);
		
			// 加密消息体
			messageByte = DESPlus.encrypt(messageByte, secertKey);

			// secertKey放在消息头
			disposedMessage = secertKey;

			// 拼接key和消息体
			disposedMessage = ByteFormatUtils.appendByte(disposedMessage,
					messageByte);

			// 压缩消息
			disposedMessage = ZLibUtils.compress(disposedMessage);
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return disposedMessage;
	}

	/**
	 * 产生加密key
	 * 
	 * @return
	 * @throws Exception
	 */
	public static byte[] createKey() throws Exception {

		// Eight nextInt(9) calls each add one digit from 0 to 8, e.g. "30718426"; getBytes then
		// yields 8 bytes, one per digit, which matches the 8-byte key length the receiver splits
		// off.
		String keyStr = new String();

		SecureRandom rd = new SecureRandom();

		for (int i = 0; i < 8; i++) {

			keyStr = keyStr + rd.nextInt(9);

		}
		return keyStr.getBytes();

	}
}
