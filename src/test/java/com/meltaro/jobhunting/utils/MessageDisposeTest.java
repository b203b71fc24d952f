/*
 * Round-trips a Chinese JSON string through MessageDispose and RecieveMessageDispose. It checks
 * that each encoding uses a new key and that the key is sent in front of the message. It also
 * checks that a message that cannot be decrypted comes back as null, not as text.
 */
package com.meltaro.jobhunting.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MessageDisposeTest {

	/** The wire format: a fresh 8-digit DES key in front of the cipher text, all zlib-compressed. */
	@Test
	public void chineseJsonRoundTripsWithTheKeyTravellingInFront() throws Exception {
		String json = "{\"key\":\"服务员\",\"cityCode\":\"320100\",\"message\":\"用户名或密码错误\"}";
		byte[] sent = new MessageDispose(json).getDisposedMessage();
		// Encoding the same text twice must give different bytes, since each message gets a fresh
		// key.
		byte[] again = new MessageDispose(json).getDisposedMessage();
		assertFalse("each message has its own key", ByteFormatUtils.byte2hex(sent).equals(ByteFormatUtils.byte2hex(again)));

		RecieveMessageDispose received = new RecieveMessageDispose(sent);
		assertEquals(json, new String(received.disposeReciveMessge(), "UTF-8"));
		// The key read back is eight ASCII characters, each a digit from 0 to 8.
		assertTrue(new String(received.getSecertKey(), "US-ASCII").matches("[0-8]{8}"));

		// 解密不了的消息不当作明文交出
		byte[] altered = ZLibUtils.compress("12345678不是密文".getBytes("UTF-8"));
		assertNull(new RecieveMessageDispose(altered).disposeReciveMessge());
	}
}
