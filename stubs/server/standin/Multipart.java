/*
 * Stand-in for the app's backend: reads the multipart/form-data body that HttpApi.postFileRequest
 * sends (plain string parts and file parts).
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONObject;

/**
 * multipart/form-data 解析：字符串部分放进 JSON，文件部分放进 uploads
 */
class Multipart {

	/** 上传的文件 */
	static class Upload {
		final String fileName;
		final byte[] bytes;

		Upload(String fileName, byte[] bytes) {
			this.fileName = fileName;
			this.bytes = bytes;
		}
	}

	static void parse(byte[] body, String contentType, JSONObject fields,
			Map<String, Upload> uploads) throws Exception {
		String boundary = null;
		for (String param : contentType.split(";")) {
			param = param.trim();
			if (param.startsWith("boundary=")) {
				boundary = param.substring(9).replace("\"", "");
			}
		}
		if (boundary == null) {
			return;
		}
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			int start = pos + delimiter.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start += 2; // CRLF after the delimiter
			int next = indexOf(body, delimiter, start);
			if (next < 0) {
				break;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headEnd < 0 || headEnd > next) {
				break;
			}
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			int dataStart = headEnd + 4;
			int dataEnd = next - 2; // CRLF before the next delimiter
			byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
			System.arraycopy(body, dataStart, data, 0, data.length);
			String name = param(head, "name");
			String fileName = param(head, "filename");
			if (name != null) {
				if (fileName != null) {
					uploads.put(name, new Upload(fileName, data));
				} else {
					fields.put(name, new String(data, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	private static String param(String head, String key) {
		for (String line : head.split("\r\n")) {
			if (!line.toLowerCase().startsWith("content-disposition")) {
				continue;
			}
			for (String part : line.split(";")) {
				part = part.trim();
				if (part.startsWith(key + "=")) {
					return part.substring(key.length() + 1).replace("\"", "");
				}
			}
		}
		return null;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
