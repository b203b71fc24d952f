/*
 * Launcher for the real XMPP server (chat, notices, forced log-off): Debian's prosody run with
 * stubs/xmpp/prosody.cfg.lua on 127.0.0.1:5222, as a child process that ends with this JVM.
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * XMPP 服务器：端口没开时在后台启动 prosody，等端口打开；prosody 随本进程结束。
 */
public class Prosody {

	public static final String HOST = "127.0.0.1";
	public static final int PORT = 5222;

	/** 数据、日志所在的目录（与 prosody.cfg.lua 一致） */
	static final File DIR = new File("/tmp/jobhunting-prosody");

	public static synchronized void ensureRunning() throws IOException {
		if (portOpen()) {
			return;
		}
		new File(DIR, "data").mkdirs();
		File console = new File(DIR, "console.log");
		final Process p = new ProcessBuilder("prosody", "--config", config().getPath())
				.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.appendTo(console)).start();
		Runtime.getRuntime().addShutdownHook(new Thread(p::destroy, "prosody-stop"));
		long end = System.currentTimeMillis() + 20000;
		while (!portOpen()) {
			if (!p.isAlive() || System.currentTimeMillis() > end) {
				p.destroy();
				throw new IOException("prosody did not open port " + PORT + "; see " + console);
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				throw new IOException("interrupted", e);
			}
		}
	}

	/** stubs/xmpp/prosody.cfg.lua，从当前目录向上找 */
	private static File config() throws IOException {
		File dir = new File("").getAbsoluteFile();
		while (dir != null) {
			File config = new File(dir, "stubs/xmpp/prosody.cfg.lua");
			if (config.isFile()) {
				return config;
			}
			dir = dir.getParentFile();
		}
		throw new IOException("stubs/xmpp/prosody.cfg.lua not found");
	}

	private static boolean portOpen() {
		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress(HOST, PORT), 500);
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
