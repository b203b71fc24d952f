/*
 * Reverses MessageDispose: decompresses the payload, takes its first 8 bytes as the key and the
 * rest as ciphertext, and decrypts that with DESPlus. Key and plaintext are kept in fields, so the
 * getters expose them after disposeReciveMessge runs.
 */
package com.meltaro.jobhunting.utils;

/**
 * 解析消息工具类
 */
public class RecieveMessageDispose {
	
	private byte[] message;
	
	/**
	 * 密钥
	 */
	private byte[] secertKey;
	
	public RecieveMessageDispose(byte[] msg){
		
		this.message = msg;
		
	}
	
	/**
	 * 解压并解密收到的消息
	 */
	public byte[] disposeReciveMessge(){

		// For a 24-byte decompressed payload, bytes 0–7 become the key and the 16 bytes from
		// offset 8 become the body.
		this.message = ZLibUtils.decompress(this.message);
		
		//截取密钥
		this.secertKey = ByteFormatUtils.interceptByte(this.message, 0, 8);

		//去掉消息头(密钥)，保留消息体
		this.message = ByteFormatUtils.interceptByte(this.message, 8, this.message.length-8);

		// Only decryption is inside the try, so a failure there sets message to null, while
		// exceptions from decompressing or splitting propagate to the caller.
		try {
			
			//解密
			this.message = DESPlus.decrypt(this.message, this.secertKey);
			
		} catch (Exception e) {
			e.printStackTrace();
			//解密失败，没有消息
			this.message = null;
		}
		
		return this.message;
	}

	public byte[] getMessage() {
		return message;
	}
	
	public byte[] getSecertKey() {
		return secertKey;
	}

	public void setMessage(byte[] message) {
		this.message = message;
	}

	public void setSecertKey(byte[] secertKey) {
		this.secertKey = secertKey;
	}
	
}
