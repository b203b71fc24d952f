/*
 * Runs network requests off the calling thread and reports each outcome once to a listener on the
 * thread that called request. Every request call builds its own Handler, shows a progress dialog,
 * and hands a task to the shared five-thread pool. The task first queues a delayed timeout
 * message, then POSTs through HttpApi and parses the reply as JSON. If the reply's "result" field
 * is "0", it sends a success message; otherwise it sends a fail message. The Handler acts only on
 * the first message it gets, then hides the dialog. The Info overloads also pass the parsed reply
 * into the Info before reporting.
 */
package com.meltaro.jobhunting.api;

import android.os.Handler;
import android.os.Message;

import com.meltaro.jobhunting.info.Info;
import com.meltaro.jobhunting.utils.HWLog;
import com.meltaro.jobhunting.utils.ProgressDialogUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class ApiManager {

	/**
	 * Created lazily by getInstance and reused for every later call.
	 */
	private static ApiManager apiManager = null;

	// ----------------接口------------------------------------------
	//登录
	public  static String URL_login = "http://server.example/app/1_0_0/clientLogin.aspx";
	//验证部门代码所属类别
	public  static String URL_category = "http://server.example/app/1_0_0/verifyDepClass.aspx";
	//获取版本信息
	public static String URL_getVersion = "http://server.example/app/1_0_0/getVersion.aspx";
	//获取密码
	public static String URL_getPassWord = "http://server.example/app/1_0_0/getPassWord.aspx";
	//修改密码
	public static String URL_getNewPwd = "http://server.example/app/1_0_0/getNewPwd.aspx";
	//发送信件
	public static String URL_sendEmail = "http://server.example/app/1_0_0/sendEmail.aspx";

	//检验用户名是否存在
	public static String URL_isExist = "http://server.example/app/1_0_0/existLoginName.aspx";
	//注册并更新
	public static String URL_registUpdate = "http://server.example/app/1_0_0/userRegin.aspx";
	
	/**
	 * Shared by every request overload; all blocking HTTP work for ApiManager runs on these five
	 * threads.
	 */
	private static final ExecutorService THREAD_WORKER = Executors
			.newFixedThreadPool(5);

	private String TAG = "ApiManager";

	private ApiManager() {
		// 单例，阻止外部实例化
	}

	// ================================================请求

	/**
	 * 关闭线程池
	 * 
	 */
	public void shutdown() {
		// Tasks already queued still run, but any request made after this has its execute call
		// rejected by the pool.
		THREAD_WORKER.shutdown();
	}

	/**
	 * 获取ApiManager实例
	 * 
	 * @return
	 */
	public static ApiManager getInstance() {
		if (apiManager == null) {
			apiManager = new ApiManager();
		}
		return apiManager;
	}

	public void login() {
	}

	// -------------------------------
	/**
	 * 联网访问，超时时间10000毫秒
	 * 
	 * @param requestMap
	 *            RequestMap实例，含请求地址和参数
	 * @param onRequestListener
	 *            AbsOnRequestListener onRequestListener
	 */
	public void request(RequestMap requestMap,
			AbsOnRequestListener onRequestListener) {
		// The same 10000 ms is used both as the delay of the timeout message and as HttpApi's
		// socket timeout.
		request(requestMap, 10000, onRequestListener);
	}

	/**
	 * 联网访问，超时时间10000毫秒
	 * 
	 * @param info
	 *            Info实例
	 * @param onRequestListener
	 *            AbsOnRequestListener onRequestListener
	 */
	public void request(final Info info,
			final AbsOnRequestListener onRequestListener) {
		request(info, 10000, onRequestListener);
	}

	/**
	 * 联网访问
	 * 
	 * @param info
	 *            Info实例
	 * @param timeOut
	 *            int timeOut(单位:毫秒)
	 * @param onRequestListener
	 *            AbsOnRequestListener onRequestListener
	 */
	public void request(final Info info,
			final int timeOut, final AbsOnRequestListener onRequestListener) {
		// 声明Handler
		final Handler mHandler = new Handler() {
			// 超时与应答先到者为准，监听只通知一次
			private boolean answered = false;

			// This Handler uses the no-argument constructor, so it is bound to the Looper of the
			// thread calling request. That thread must have a Looper, and the listener callbacks
			// and the progress-bar stop run on it.
			@Override
			public void handleMessage(Message msg) {
				// Whichever message arrives first wins. For example, a timeout delivered at 10000
				// ms followed by a late success message produces only onRequestTimeOut.
				if (answered) {
					return;
				}
				answered = true;
				// 请求成功
				switch (msg.what) {
				// For success and fail messages from a parsed reply, arg1 is the integer value of
				// "result" and obj is the whole reply.
				case code_success:
					onRequestListener.onRequestSuccess(msg.arg1,
							(JSONObject) msg.obj);
					break;
				// 请求失败
				case code_fail:
					onRequestListener.onRequestFail(msg.arg1,
							(JSONObject) msg.obj);
					break;
				// 请求超时
				case code_timeOut:
					// The timeout message carries arg1 -1 and no obj, so the listener receives a
					// null JSONObject.
					onRequestListener.onRequestTimeOut(msg.arg1,
							(JSONObject) msg.obj);
					break;
				}
				// 隐藏进度条
				ProgressDialogUtil.stopProgressBar();
			}
		};
		// 请求发出时,显示进度条
		ProgressDialogUtil.startProgressBar(onRequestListener.getCtx(), "加载中...");
		// Blocking I/O happens only inside this task; results reach the caller solely through
		// mHandler messages.
		THREAD_WORKER.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// 启动超时计时
					if (mHandler != null) {
						// The timeout is queued before the POST starts, so a POST slower than
						// timeOut is reported as a timeout even if it later succeeds.
						Message msg = Message.obtain();
						msg.what = code_timeOut;
						msg.arg1 = -1;
						mHandler.sendMessageDelayed(msg, timeOut);
					}
					// 请求解析后的数据
					String receiveStr = HttpApi.getInstance()
							.postStringRequest(info.requestUrl(),
									info.requestParams().toString(),timeOut);
					// A null or unparsable reply from HttpApi throws here and is reported as a
					// fail by the catch below.
					JSONObject dataJson = new JSONObject(receiveStr);
					// 填充Info
					info.responseData(dataJson);
					
					// getString also turns a numeric 0 into "0". A missing "result" key, or a
					// non-numeric one reaching getInt, throws into the catch.
					if("0".equals(dataJson.getString("result"))) {
						// Removing the pending timeout before answering stops it from firing
						// later; if it has already fired, the answered flag drops this message
						// instead.
						mHandler.removeMessages(code_timeOut);
						Message msg = Message.obtain();
						msg.what = code_success;
						msg.arg1 = dataJson.getInt("result");
						msg.obj = dataJson;
						mHandler.sendMessage(msg);
					} else {
						mHandler.removeMessages(code_timeOut);
						Message msg = Message.obtain();
						msg.what = code_fail;
						msg.arg1 = dataJson.getInt("result");
						msg.obj = dataJson;
						mHandler.sendMessage(msg);
					}
					
				} catch (Exception e) {
					// Any exception is reported as a fail with arg1 1 and an empty JSONObject, so
					// the listener gets a non-null object.
					HWLog.e(TAG, "doActionWithMsg方法中-------->：e为：" + e);
					// 去掉超时计时
					mHandler.removeMessages(code_timeOut);
					Message msg = Message.obtain();
					msg.what = code_fail;
					msg.arg1 = 1;
					msg.obj = new JSONObject();
					mHandler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * 联网访问
	 * 
	 * @param requestMap
	 *            RequestMap实例，含请求地址和参数
	 * @param timeOut
	 *            int timeOut(单位:毫秒)
	 * @param onRequestListener
	 *            AbsOnRequestListener onRequestListener
	 */
	public void request(final RequestMap requestMap, 
			final int timeOut, final AbsOnRequestListener onRequestListener) {
		// 声明Handler
		final Handler mHandler = new Handler() {
			// 超时与应答先到者为准，监听只通知一次
			private boolean answered = false;

			@Override
			public void handleMessage(Message msg) {
				if (answered) {
					return;
				}
				answered = true;
				// 请求成功
				switch (msg.what) {
				case code_success:
					onRequestListener.onRequestSuccess(msg.arg1,
							(JSONObject) msg.obj);
					break;
				// 请求失败
				case code_fail:
					onRequestListener.onRequestFail(msg.arg1,
							(JSONObject) msg.obj);
					break;
				// 请求超时
				case code_timeOut:
					onRequestListener.onRequestTimeOut(msg.arg1,
							(JSONObject) msg.obj);
					break;
				}
				// 隐藏进度条
				ProgressDialogUtil.stopProgressBar();
			}
		};
		// 请求发出时,显示进度条
		ProgressDialogUtil.startProgressBar(onRequestListener.getCtx(), "加载中...");
		// Same flow as the Info overload, except the URL and body come from the RequestMap (its
		// toString is its JSON text) and no Info is filled.
		THREAD_WORKER.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// 启动超时计时
					if (mHandler != null) {
						Message msg = Message.obtain();
						msg.what = code_timeOut;
						msg.arg1 = -1;
						mHandler.sendMessageDelayed(msg, timeOut);
					}
					// 请求解析后的数据
					String receiveStr = HttpApi
							.getInstance()
							.postStringRequest(requestMap.getUrl(),
									requestMap.toString(),timeOut);
					JSONObject dataJson = new JSONObject(receiveStr);
					if ("0".equals(dataJson.getString("result"))) {
						mHandler.removeMessages(code_timeOut);
						Message msg = Message.obtain();
						msg.what = code_success;
						msg.arg1 = dataJson.getInt("result");
						msg.obj = dataJson;
						mHandler.sendMessage(msg);
					} else {
						mHandler.removeMessages(code_timeOut);
						Message msg = Message.obtain();
						msg.what = code_fail;
						msg.arg1 = dataJson.getInt("result");
						msg.obj = dataJson;
						mHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					HWLog.e(TAG, "doActionWithMsg方法中-------->：e为：" + e);
					// 去掉超时计时
					mHandler.removeMessages(code_timeOut);
					Message msg = Message.obtain();
					msg.what = code_fail;
					msg.arg1 = 1;
					msg.obj = new JSONObject();
					mHandler.sendMessage(msg);
				}
			}
		});
	}

	// ===============================================接口回调

	private final int code_success = 18;
	/**
	 * These message codes, together with code_success, must stay distinct so handleMessage can
	 * route each message to the right callback.
	 */
	private final int code_fail = 19;
	private final int code_timeOut = 20;

	/**
	 * 请求数据接口回调
	 * 
	 */
	public interface OnRequestListener {
		/**
		 * In request, result is the server's "result" value, 1 when the request threw, or -1 on
		 * timeout. resultJson is the reply, an empty object after an exception, or null on
		 * timeout.
		 */
		public void onRequestSuccess(int result, JSONObject resultJson);

		public void onRequestFail(int result, JSONObject resultJson);

		public void onRequestTimeOut(int result, JSONObject resultJson);

	}

}
