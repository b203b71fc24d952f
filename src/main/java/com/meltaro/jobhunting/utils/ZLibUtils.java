/*
 * Compresses bytes to zlib format with default settings and inflates them back, reading the output
 * through a 1 KB buffer.
 */
package com.meltaro.jobhunting.utils;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * zlib 压缩与解压
 */
public class ZLibUtils {

	public static byte[] compress(byte[] data) {
		Deflater deflater = new Deflater();
		deflater.setInput(data);
		deflater.finish();
		ByteArrayOutputStream out = new ByteArrayOutputStream(data.length);
		byte[] buf = new byte[1024];
		while (!deflater.finished()) {
			out.write(buf, 0, deflater.deflate(buf));
		}
		// end() frees the native zlib memory held by the Deflater.
		deflater.end();
		return out.toByteArray();
	}

	/**
	 * @return 解压后的字节；数据不是 zlib 格式时原样返回
	 */
	public static byte[] decompress(byte[] data) {
		Inflater inflater = new Inflater();
		inflater.setInput(data);
		ByteArrayOutputStream out = new ByteArrayOutputStream(data.length);
		byte[] buf = new byte[1024];
		try {
			while (!inflater.finished()) {
				int n = inflater.inflate(buf);
				// Zero output while more input or a preset dictionary is needed means truncated or
				// dictionary data. The loop stops and returns what was inflated so far instead of
				// spinning forever.
				if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
					break;
				}
				out.write(buf, 0, n);
			}
		} catch (DataFormatException e) {
			return data;
		} finally {
			inflater.end();
		}
		return out.toByteArray();
	}
}
