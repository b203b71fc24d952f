/*
 * Sends requests through the ApiManager singleton and checks which listener callback fires, and
 * with what. The backend is a running server, a closed port or a local HTTP server. Each test
 * builds an info object, hands it to the manager with an Outcome listener, then polls until the
 * listener records a kind. Tests that point the shared Constant.mWebAddPort elsewhere put the old
 * address back in a finally block, so later tests still reach the backend.
 */
package com.meltaro.jobhunting.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.meltaro.jobhunting.Constant;
import com.meltaro.jobhunting.Waits;
import com.meltaro.jobhunting.info.BaseAbsInfo;
import com.meltaro.jobhunting.info.login.LoginInfo;
import com.meltaro.jobhunting.info.searchjob.QueryRecruitInfo;
import com.meltaro.jobhunting.item.RecruitItem;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ApiManagerTest {

	/** What reached the listener: "success", "fail" or "timeout", with the result, the answer and the count of calls. */
	private static class Outcome extends AbsOnRequestListener {
		/**
		 * Stays null until the first callback arrives; request() polls on it, so a missing
		 * callback makes the wait give up rather than pass.
		 */
		String kind;
		int result;
		JSONObject json;
		/**
		 * Counted on every callback, so a later second callback shows up as a count of 2 even when
		 * kind looks right.
		 */
		int calls;

		Outcome() {
			super(RuntimeEnvironment.getApplication());
		}

		@Override
		public void onRequestSuccess(int result, JSONObject json) {
			calls++;
			kind = "success";
			this.result = result;
			this.json = json;
		}

		@Override
		public void onRequestFail(int result, JSONObject json) {
			// Keeps the superclass's failure handling in the path; the fail tests then read the
			// latest toast, which carries the server's message or the network error text.
			super.onRequestFail(result, json);
			calls++;
			kind = "fail";
			this.result = result;
			this.json = json;
		}

		@Override
		public void onRequestTimeOut(int result, JSONObject json) {
			// Only the kind is recorded here; result and json keep their previous values.
			calls++;
			kind = "timeout";
		}
	}

	@BeforeClass
	public static void backend() throws Exception {
		// Runs once before any test in the class, so every request below has a server to answer
		// it.
		standin.BackendServer.ensureRunning();
	}

	/**
	 * Returns as soon as any callback has set kind; it does not wait to see whether another
	 * callback follows.
	 */
	private static Outcome request(BaseAbsInfo info) throws Exception {
		final Outcome outcome = new Outcome();
		ApiManager.getInstance().request(info, outcome);
		Waits.until(() -> outcome.kind != null);
		return outcome;
	}

	@Test
	public void searchWithFiltersReturnsTheMatchingRecruits() throws Exception {
		QueryRecruitInfo info = new QueryRecruitInfo();
		info.setCityCode("320100");
		info.setAreaCode("320115");
		info.setKey("工");
		info.setJobType("301");
		info.setSalary("3");
		info.setPageSize(10);
		Outcome outcome = request(info);

		assertEquals("success", outcome.kind);
		java.util.Set<String> titles = new java.util.HashSet<String>();
		// Every returned item must match the area code, job type prefix and salary filter; titles
		// go into a set so their order and repeats do not matter.
		for (RecruitItem item : info.getAllItems()) {
			assertEquals("320115", item.getAreaCode());
			assertTrue(item.getJobType().startsWith("301"));
			assertEquals("3", item.getSalary());
			titles.add(item.getTitle());
		}
		assertEquals(new java.util.HashSet<String>(java.util.Arrays.asList("电子厂普工", "操作工")), titles);
	}

	@Test
	public void aRefusalReachesOnRequestFailWithTheServersMessage() throws Exception {
		LoginInfo info = new LoginInfo();
		info.setmUserName("13800000001");
		info.setmPassword("wrong-password");
		Outcome outcome = request(info);

		assertEquals("fail", outcome.kind);
		// A refusal from the server arrives as result 1 together with the server's JSON answer.
		assertEquals(1, outcome.result);
		assertEquals("用户名或密码错误", outcome.json.getString("message"));
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aServerThatIsDownGivesTheFailPath() throws Exception {
		String address = Constant.mWebAddPort;
		// Loopback port 9 normally has no listener, so the connection itself fails before any
		// answer exists.
		Constant.mWebAddPort = "http://127.0.0.1:9/findjob";
		try {
			Outcome outcome = request(new QueryRecruitInfo());
			assertEquals("fail", outcome.kind);
			// A failure with no server answer gives JSON without a "result" key, which tells it
			// apart from a refusal sent by the server.
			assertFalse(outcome.json.has("result"));
			assertEquals("请求失败，请检查网络", ShadowToast.getTextOfLatestToast());
		} finally {
			Constant.mWebAddPort = address;
		}
	}

	@Test
	public void anAnswerAfterTheTimeOutReachesNoListenerThatTimedOut() throws Exception {
		// 应答头立即到，正文一点点来：超时先到，应答随后才到
		HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Headers go out at once with length 0, which the JDK server sends as chunked, then eight
		// bytes 150 ms apart, so the full body takes about 1.2 s.
		slow.createContext("/", ex -> {
			ex.sendResponseHeaders(200, 0);
			try (OutputStream out = ex.getResponseBody()) {
				for (int i = 0; i < 8; i++) {
					Thread.sleep(150);
					out.write('x');
					out.flush();
				}
			} catch (InterruptedException e) {
			}
		});
		slow.start();
		String address = Constant.mWebAddPort;
		Constant.mWebAddPort = "http://127.0.0.1:" + slow.getAddress().getPort() + "/findjob";
		try {
			Outcome byInfo = new Outcome();
			Outcome byMap = new Outcome();
			// Both request overloads get the same 300 ms timeout, one from an info object and one
			// from a RequestMap.
			ApiManager.getInstance().request(new QueryRecruitInfo(), 300, byInfo);
			ApiManager.getInstance().request(new RequestMap(Constant.mWebAddPort + "/x"), 300, byMap);
			// 时钟先走过超时（应答要 1.2 秒后才到），再等应答来
			Thread.sleep(100);
			// Moves the main looper's clock past the 300 ms timeout so the posted timeout work
			// runs before any answer could have arrived.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			// Waits 2.5 s of real time, longer than the 1.2 s body, so a late answer would have
			// reached the listener by the asserts.
			long end = System.currentTimeMillis() + 2500;
			Waits.until(() -> System.currentTimeMillis() > end);
			// "timeout 1" means the timeout fired and no success or fail call followed it.
			assertEquals("timeout 1", byInfo.kind + " " + byInfo.calls);
			assertEquals("timeout 1", byMap.kind + " " + byMap.calls);
		} finally {
			Constant.mWebAddPort = address;
			slow.stop(0);
		}
	}
}
