/*
 * Stand-in for the app's backend: the data it works on, held in memory and seeded from
 * stubs/server/seed.json.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 内存里的数据：每张表是一组 JSONObject（键即应用里 item 的字段名，另有少量内部字段）。
 * 种子里的时间写成“几天前”（daysAgo），载入时换算成具体时间，所以数据总是新近的。
 */
class Store {

	static final long DAY = 24L * 60 * 60 * 1000;

	/** 收入类交易（支付宝充值、悬赏金收入、推荐金收入、银联充值、师徒收入），其余为支出 */
	static final String[] INCOME_TYPES = { "0", "3", "5", "6", "10", "11", "13" };

	final File baseDir;
	final JSONArray clients;
	final List<JSONObject> jobTypes = new ArrayList<JSONObject>();
	final List<JSONObject> adverts;
	final List<JSONObject> hotCities;
	final List<JSONObject> hotJobs;
	final List<JSONObject> companies;
	final List<JSONObject> assigns;
	final List<JSONObject> recruits;
	final List<JSONObject> recommendRecruits;
	final List<JSONObject> users;
	final List<JSONObject> jobRegs;
	final List<JSONObject> applications;
	final List<JSONObject> recommends;
	final List<JSONObject> logs;
	final List<JSONObject> orders = new ArrayList<JSONObject>();
	final List<JSONObject> letters = new ArrayList<JSONObject>();
	final JSONObject update;
	/** 充值订单里给支付方的商户号和通知地址 */
	final JSONObject payment;
	/** 文件服务器上的文件：路径 → 内容 */
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/** 已下发的验证码：手机号 → 验证码 */
	final Map<String, String> codes = new HashMap<String, String>();
	/** 登录令牌 → 用户 id */
	final Map<String, String> tokens = new HashMap<String, String>();

	private long order;

	private Store(File baseDir, JSONObject seed) throws Exception {
		this.baseDir = baseDir;
		long now = System.currentTimeMillis();
		clients = seed.getJSONArray("clients");
		JSONArray types = seed.getJSONArray("jobTypes");
		for (int i = 0; i < types.length(); i++) {
			JSONObject top = types.getJSONObject(i);
			jobTypes.add(new JSONObject().put("code", top.getString("code")).put("pcode", "0")
					.put("name", top.getString("name")));
			JSONArray children = top.getJSONArray("children");
			for (int j = 0; j < children.length(); j++) {
				jobTypes.add(new JSONObject().put("code", top.getString("code") + String.format("%03d", j + 1))
						.put("pcode", top.getString("code")).put("name", children.getString(j)));
			}
		}
		adverts = rows(seed, "adverts");
		hotCities = rows(seed, "hotCities");
		hotJobs = rows(seed, "hotJobs");
		companies = rows(seed, "companies");
		assigns = rows(seed, "assigns");
		recruits = rows(seed, "recruits");
		recommendRecruits = rows(seed, "recommendRecruits");
		users = rows(seed, "users");
		jobRegs = rows(seed, "jobRegisters");
		applications = rows(seed, "applications");
		recommends = rows(seed, "recommends");
		logs = rows(seed, "consumptionLogs");
		update = seed.getJSONObject("update");
		payment = seed.optJSONObject("payment");

		// 招聘和有奖推荐共用一个排序号序列（服务中心的列表把两者合在一起按它分页），越新越大
		List<JSONObject> posts = new ArrayList<JSONObject>(recruits);
		posts.addAll(recommendRecruits);
		posts.sort((a, b) -> Double.compare(b.optDouble("daysAgo"), a.optDouble("daysAgo")));
		for (JSONObject post : posts) {
			long created = now - (long) (post.optDouble("daysAgo") * DAY);
			post.put("createtime", time(created)).put("refreshTime", time(created));
			post.put("order_id", String.valueOf(nextOrder()));
			post.remove("daysAgo");
		}
		for (List<JSONObject> table : List.of(applications, recommends, logs)) {
			table.sort((a, b) -> Double.compare(b.optDouble("daysAgo"), a.optDouble("daysAgo")));
			for (JSONObject row : table) {
				row.put("createtime", time(now - (long) (row.optDouble("daysAgo") * DAY)));
				if (row.has("hiredDaysAgo")) {
					row.put("hiredTime", time(now - (long) (row.getDouble("hiredDaysAgo") * DAY)));
					row.remove("hiredDaysAgo");
				}
				row.put("order_id", String.valueOf(nextOrder()));
				row.remove("daysAgo");
			}
		}
		JSONArray images = seed.getJSONArray("images");
		for (int i = 0; i < images.length(); i++) {
			JSONObject image = images.getJSONObject(i);
			files.put(image.getString("path"), png(Integer.parseInt(image.getString("color"), 16),
					image.getInt("width"), image.getInt("height")));
		}
		files.put(update.getString("file"), updatePackage(update));
	}

	/** 读入种子；种子文件在 stubs/server/seed.json（从当前目录向上找），或由 -Dstandin.seed 指定 */
	static Store load() throws IOException {
		File seed;
		String given = System.getProperty("standin.seed");
		if (given != null) {
			seed = new File(given).getAbsoluteFile();
		} else {
			File dir = new File("").getAbsoluteFile();
			seed = new File(dir, "stubs/server/seed.json");
			while (!seed.isFile() && dir.getParentFile() != null) {
				dir = dir.getParentFile();
				seed = new File(dir, "stubs/server/seed.json");
			}
		}
		if (!seed.isFile()) {
			throw new IOException("stubs/server/seed.json not found");
		}
		try {
			String text = new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8);
			// seed.json → server → stubs → project root
			File base = seed.getParentFile().getParentFile().getParentFile();
			Store store = new Store(base, new JSONObject(text));
			store.registerSeedXmppAccounts();
			return store;
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException("bad seed " + seed + ": " + e, e);
		}
	}

	private static List<JSONObject> rows(JSONObject seed, String key) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		JSONArray array = seed.optJSONArray(key);
		for (int i = 0; array != null && i < array.length(); i++) {
			rows.add(array.getJSONObject(i));
		}
		return rows;
	}

	// ---------------------------------------------------------------- 查找与编号

	static JSONObject find(List<JSONObject> table, String key, String value) {
		if (value == null) {
			return null;
		}
		for (JSONObject row : table) {
			if (value.equals(row.optString(key, null))) {
				return row;
			}
		}
		return null;
	}

	static String nextId(List<JSONObject> table) {
		long max = 0;
		for (JSONObject row : table) {
			try {
				max = Math.max(max, Long.parseLong(row.optString("id", "0")));
			} catch (NumberFormatException e) {
				// 非数字 id 不参与编号
			}
		}
		return String.valueOf(max + 1);
	}

	long nextOrder() {
		return ++order;
	}

	String fileBase() {
		for (int i = 0; i < clients.length(); i++) {
			JSONObject client = clients.optJSONObject(i);
			if (client != null && "2".equals(client.optString("type"))) {
				return client.optString("url");
			}
		}
		return "";
	}

	// ---------------------------------------------------------------- 钱

	/** 用户余额（分），由交易记录算出 */
	long balance(String userId) {
		long cents = 0;
		for (JSONObject log : logs) {
			if (userId.equals(log.optString("userId"))) {
				long amount = cents(log.optString("money"));
				cents += income(log.optString("type")) ? amount : -amount;
			}
		}
		return cents;
	}

	static boolean income(String type) {
		for (String t : INCOME_TYPES) {
			if (t.equals(type)) {
				return true;
			}
		}
		return false;
	}

	/** "12.5" → 1250；不是金额时抛 NumberFormatException */
	static long cents(String money) {
		return new java.math.BigDecimal(money.trim()).movePointRight(2).longValueExact();
	}

	static String money(long cents) {
		return String.format("%d.%02d", cents / 100, Math.abs(cents % 100));
	}

	// ---------------------------------------------------------------- 时间

	static String time(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(millis));
	}

	static long parseTime(String text) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text).getTime();
		} catch (ParseException | NullPointerException e) {
			return 0;
		}
	}

	// ---------------------------------------------------------------- XMPP 帐号

	/**
	 * 在 prosody 上建（或改密码）用户的 XMPP 帐号；配置文件不存在或命令失败时不做什么。
	 */
	void xmppAccount(String user, String password) {
		File config = new File(baseDir, "stubs/xmpp/prosody.cfg.lua");
		if (!config.isFile()) {
			return;
		}
		try {
			Process process = new ProcessBuilder("prosodyctl", "--config", config.getPath(), "register",
					user, "server.example", password).redirectErrorStream(true)
					.redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
			process.waitFor();
		} catch (Exception e) {
			// prosody 不在时忽略
		}
	}

	private void registerSeedXmppAccounts() {
		final List<String[]> accounts = new ArrayList<String[]>();
		for (JSONObject user : users) {
			accounts.add(new String[] { user.optString("loginName"), user.optString("password") });
		}
		Thread thread = new Thread(() -> {
			for (String[] account : accounts) {
				xmppAccount(account[0], account[1]);
			}
		}, "standin-xmpp-accounts");
		thread.setDaemon(true);
		thread.start();
	}

	// ---------------------------------------------------------------- 文件

	/** 单色 PNG（RGB） */
	static byte[] png(int rgb, int width, int height) throws IOException {
		byte[] raw = new byte[height * (1 + width * 3)];
		for (int y = 0, p = 0; y < height; y++) {
			raw[p++] = 0;
			for (int x = 0; x < width; x++) {
				raw[p++] = (byte) (rgb >> 16);
				raw[p++] = (byte) (rgb >> 8);
				raw[p++] = (byte) rgb;
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw);
		deflater.finish();
		ByteArrayOutputStream idat = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		while (!deflater.finished()) {
			idat.write(buf, 0, deflater.deflate(buf));
		}
		deflater.end();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
		writeInt(ihdr, width);
		writeInt(ihdr, height);
		ihdr.write(new byte[] { 8, 2, 0, 0, 0 });
		chunk(out, "IHDR", ihdr.toByteArray());
		chunk(out, "IDAT", idat.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		writeInt(out, data.length);
		byte[] name = type.getBytes(StandardCharsets.ISO_8859_1);
		out.write(name);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(name);
		crc.update(data);
		writeInt(out, (int) crc.getValue());
	}

	private static void writeInt(ByteArrayOutputStream out, int v) {
		out.write(v >>> 24);
		out.write(v >>> 16);
		out.write(v >>> 8);
		out.write(v);
	}

	/** 更新记录对应的安装包替身：一个写着版本和说明的 zip */
	private static byte[] updatePackage(JSONObject update) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry("update.txt"));
			zip.write(("version " + update.optString("versionCode") + "\n" + update.optString("description") + "\n")
					.getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		}
		return out.toByteArray();
	}
}
