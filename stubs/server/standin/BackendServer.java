/*
 * Stand-in for the app's backend: a small HTTP server (JDK com.sun.net.httpserver) on
 * 127.0.0.1:80 that speaks the app's own wire format and answers from data held in memory.
 */
package standin;

import com.meltaro.jobhunting.utils.MessageDispose;
import com.meltaro.jobhunting.utils.RecieveMessageDispose;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 后台服务替身：解开请求（表单字段 data 或 multipart），交给 {@link Api} 处理，再按应用的格式加密返回；
 * /file/ 下的图片和安装包以普通 GET 提供。
 */
public class BackendServer {

	public static final String HOST = "127.0.0.1";
	public static final int PORT = 80;

	private static HttpServer server;

	/**
	 * 端口已有服务在听时直接返回，否则以守护线程启动一个。
	 */
	public static synchronized void ensureRunning() throws IOException {
		if (server != null || portOpen()) {
			return;
		}
		final HttpServer s = HttpServer.create(new InetSocketAddress(HOST, PORT), 0);
		final Api api = new Api(Store.load());
		s.createContext("/", exchange -> serve(api, exchange));
		s.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "standin-http");
			t.setDaemon(true);
			return t;
		}));
		// The dispatcher thread takes its daemon flag from the thread that starts it.
		Thread starter = new Thread(s::start, "standin-start");
		starter.setDaemon(true);
		starter.start();
		try {
			starter.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		server = s;
	}

	/** 前台运行，直到进程被结束 */
	public static void main(String[] args) throws Exception {
		ensureRunning();
		System.out.println("backend stand-in on http://" + HOST + ":" + PORT);
		new CountDownLatch(1).await();
	}

	private static boolean portOpen() {
		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress(HOST, PORT), 500);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	private static void serve(Api api, HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			int file = path.indexOf("/file/");
			if ("GET".equals(ex.getRequestMethod()) && file >= 0) {
				byte[] body = api.file(path.substring(file + 6));
				if (body == null) {
					send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 200, contentType(path), body);
				}
				return;
			}
			String name = serviceName(path);
			if (name == null || !"POST".equals(ex.getRequestMethod())) {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				return;
			}
			byte[] raw = readAll(ex.getRequestBody());
			JSONObject request = new JSONObject();
			Map<String, Multipart.Upload> uploads = new HashMap<String, Multipart.Upload>();
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			JSONObject response;
			try {
				if (type != null && type.startsWith("multipart/form-data")) {
					Multipart.parse(raw, type, request, uploads);
				} else {
					request = decodeForm(new String(raw, StandardCharsets.ISO_8859_1));
				}
				response = api.handle(name, request, uploads);
			} catch (Exception e) {
				response = new JSONObject().put("result", "1").put("message", "请求数据无法解析");
			}
			send(ex, 200, "application/octet-stream",
					new MessageDispose(response.toString()).getDisposedMessage());
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** "/findjob/service/queryRecruit.do" -> "queryRecruit"，"/app/1_0_0/clientLogin.aspx" -> "clientLogin" */
	static String serviceName(String path) {
		int slash = path.lastIndexOf('/');
		String last = path.substring(slash + 1);
		if (path.contains("/service/") && last.endsWith(".do")) {
			return last.substring(0, last.length() - 3);
		}
		if (path.contains("/app/") && last.endsWith(".aspx")) {
			return last.substring(0, last.length() - 5);
		}
		return null;
	}

	/** 表单字段 data：十六进制 → 解压、解密 → JSON */
	private static JSONObject decodeForm(String form) throws Exception {
		String data = null;
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && "data".equals(pair.substring(0, eq))) {
				data = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			}
		}
		if (data == null || data.isEmpty()) {
			return new JSONObject();
		}
		byte[] plain = new RecieveMessageDispose(hexToBytes(data)).disposeReciveMessge();
		String json = new String(plain, StandardCharsets.UTF_8).trim();
		return json.isEmpty() ? new JSONObject() : new JSONObject(json);
	}

	static byte[] hexToBytes(String hex) {
		byte[] out = new byte[hex.length() / 2];
		for (int i = 0; i < out.length; i++) {
			out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return out;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static String contentType(String path) {
		String p = path.toLowerCase();
		if (p.endsWith(".png")) {
			return "image/png";
		}
		if (p.endsWith(".jpg") || p.endsWith(".jpeg")) {
			return "image/jpeg";
		}
		if (p.endsWith(".apk")) {
			return "application/vnd.android.package-archive";
		}
		return "application/octet-stream";
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
