/*
 * Sends POST requests and turns the replies back into text, either blocking or via a caller's
 * Handler. postStringRequest runs the JSON parameters through MessageDispose and
 * ByteFormatUtils.byte2hex and sends the result as the form field "data". It then decodes a 200
 * reply through RecieveMessageDispose as UTF-8. postFileRequest instead builds a multipart body
 * from String and File values. doAction runs either kind on a five-thread pool and first queues a
 * delayed message whose Info has requestResult "2". That message is replaced with the real
 * outcome, or "1" on failure, only while it is still waiting. Failures are logged and surface as a
 * null string.
 */
package com.meltaro.jobhunting.api;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.meltaro.jobhunting.Constant;
import com.meltaro.jobhunting.info.Info;
import com.meltaro.jobhunting.utils.ByteFormatUtils;
import com.meltaro.jobhunting.utils.HWLog;
import com.meltaro.jobhunting.utils.MessageDispose;
import com.meltaro.jobhunting.utils.RecieveMessageDispose;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpApi {

	/**
	 * Lazily created in getInstance and returned to every caller.
	 */
	public static HttpApi instance = null;

	private static final String TAG = "Json";

	private static final int THREAD_WORKER_COUNT = 5;
	/**
	 * Runs all doAction tasks; shutdown stops it from accepting new ones.
	 */
	private static final ExecutorService THREAD_WORKER = Executors
			.newFixedThreadPool(THREAD_WORKER_COUNT);

	/**
	 * Start time of the most recent postStringRequest call, used only for the elapsed-time logs.
	 */
	private long preTime;

	/**
	 * 关闭线程池
	 * 
	 */
	public void shutdown() {
		THREAD_WORKER.shutdown();

	}

	private HttpApi() {
		// 阻止实例化
	}

	/**
	 * get HttpApi instance
	 * 
	 * @return
	 */
	public static HttpApi getInstance() {

		if (instance == null) {
			instance = new HttpApi();
		}
		return instance;
	}

	/**
	 * 
	 * doPost. <br/>
	 * 
	 * @param myInfo
	 * @return
	 */
	public String postStringRequest(Info myInfo) {
		// Uses the app-wide default timeout from Constant.
		return postStringRequest(myInfo, Constant.MSG_TIME_OUT_Length);
	}

	/**
	 * 
	 * doPost. <br/>
	 * 
	 * @param myInfo
	 * @param timeOut
	 * @return
	 */
	public String postStringRequest(Info myInfo,int timeOut) {
		// The body is the JSON text of the Info's parameters, and the URL comes from the same
		// Info.
		String jsonStr = myInfo.requestParams().toString();
		String url = myInfo.requestUrl();
		return postStringRequest(url, jsonStr,timeOut);
	}

	/**
	 * 
	 * doPost. <br/>
	 * 
	 * @param requestUrl
	 * @param requestParams
	 * @param timeOut
	 * @return
	 */
	public String postStringRequest(String requestUrl, String requestParams,int timeOut) {
		preTime = System.currentTimeMillis();
		String str = null;
		PostMethod myPost = null;
		BufferedInputStream bis = null;

		try {
			MessageDispose messageDispose = new MessageDispose(
					requestParams);
			// The parameter text is processed by MessageDispose and then converted to a string by
			// ByteFormatUtils.byte2hex, which becomes the value of the single "data" form field.
			byte[] disposedMessage = messageDispose.getDisposedMessage();
			String dataParams = ByteFormatUtils
					.byte2hex(disposedMessage);

			HWLog.i(TAG,
					"-------->sendJson中：http请求地址为："
							+ requestUrl + "\n　　" + "请求参数：---> "
							+ requestParams);

			myPost = new PostMethod(requestUrl);
			myPost.addParameter("data", dataParams);
			HttpClient client = new HttpClient();
			// Both the socket read and the wait for a connection from the manager use the same
			// timeOut in milliseconds.
			client.getParams().setSoTimeout(timeOut);
			client.getParams().setConnectionManagerTimeout(timeOut);// 为连接管理器设置超时时间

			int statusCode = client.executeMethod(myPost);

			// Only status 200 reads the body; any other status leaves str null, and null is
			// returned.
			if (statusCode == 200) {
				byte[] strByte;
				bis = new BufferedInputStream(
						myPost.getResponseBodyAsStream());
				// The whole body is read into memory before RecieveMessageDispose decodes it.
				strByte = readInputStream(bis);

				RecieveMessageDispose recieveMessageDispose = new RecieveMessageDispose(
						strByte);

				strByte = recieveMessageDispose.disposeReciveMessge();

				str = new String(strByte, "UTF-8");
			}
			HWLog.i(TAG, "-------->receiveJson中：str为：" + str);

			HWLog.i(TAG,
					"-------->耗时："
							+ (System.currentTimeMillis() - preTime) + "毫秒");

		} catch (Exception e) {

			// Any exception leaves str null. The elapsed time is logged in whole seconds by
			// integer division, so for example 2999 ms logs as 2.
			HWLog.e(TAG, requestUrl + "\n" + " e为：" + e+"\n"+" 耗时："+(System.currentTimeMillis() - preTime) / 1000+"秒");
		} finally {
			// The connection is released on every path. bis may already be closed by
			// readInputStream; closing a closed BufferedInputStream again does nothing.
			if (myPost != null) {
				myPost.releaseConnection();
			}
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return str;
	}

	/**
	 * Reads in 1024-byte chunks until read returns -1; for example, a 2500-byte body arrives as
	 * 1024 + 1024 + 452. The stream is closed before the bytes are returned.
	 */
	public byte[] readInputStream(BufferedInputStream inStream) throws Exception {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		inStream.close();
		return outStream.toByteArray();
	}

	// ======================================================================================================

	/**
	 * 发起请求，结果通过mHandler回传
	 * 
	 * @param info
	 * @param mHandler
	 * @param successWhat
	 */
	public void doActionOnlySuccess(final Info info, final Handler mHandler,
			int successWhat) {
		// successWhat is used for every message this request sends, including the timeout.
		doActionWithMsg(info, mHandler, successWhat);
	}

	/**
	 * 发起请求，使用默认超时时间
	 * 
	 * @param info
	 * @param mHandler
	 * @param what
	 */
	public void doActionWithMsg(final Info info, final Handler mHandler,
			int what) {
		doActionWithMsgAndTimeOut(info, mHandler, what,
				Constant.MSG_TIME_OUT_Length);
	}

	/**
	 * 发起请求，使用指定超时时间
	 * 
	 * @param info
	 * @param mHandler
	 * @param what
	 * @param timeOut
	 */
	public void doActionWithMsgAndTimeOut(final Info info,
			final Handler mHandler, int what, int timeOut) {
		// Passes false for hasFile, so the body goes through postStringRequest.
		doAction(info, mHandler, what, timeOut, false);
	}

	public void doAction(final Info info, final Handler mHandler, final int msgWhat,final int timeOut,
			final boolean hasFile) {

		// A null info sends nothing at all, not even a timeout message.
		if (info != null) {
			THREAD_WORKER.execute(new Runnable() {
				@Override
				public void run() {
					try {
						// 启动超时计时
						if (mHandler != null) {
							// The timeout message is the same Info object marked with
							// requestResult "2". Every later message reuses that object, so the
							// handler always receives this Info.
							Message msg = Message.obtain();
							msg.what = msgWhat;
							info.setRequestResult("2");
							msg.obj = info;
							mHandler.sendMessageDelayed(msg, timeOut);
						}
						String receiveStr;
						HWLog.i(TAG, "hasFile------------------------------------>"
								+ hasFile);
						if (hasFile) {
							// The file path uses postFileRequest's own 30000 ms timeout rather
							// than timeOut; only the delayed message uses timeOut.
							receiveStr = postFileRequest(info);
						} else {
							receiveStr = postStringRequest(info,timeOut);
						}
						
						// A null reply from either post method throws here, skipping to the
						// failure block below.
						JSONObject dataJson = new JSONObject(receiveStr);
						info.responseData(dataJson);

						// The result is sent only while the timeout message is still queued. If it
						// already fired, the handler has seen requestResult "2" and gets nothing
						// more.
						if (!TextUtils.isEmpty(receiveStr)) {
							// 超时已送出时不再送结果，只通知一次
							if (mHandler != null && mHandler.hasMessages(msgWhat)) {
								// 去掉超时
								mHandler.removeMessages(msgWhat);
								// 发送结果
								Message msg = Message.obtain();
								msg.what = msgWhat;
								// Re-applies whatever requestResult() returns after responseData
								// has run.
								info.setRequestResult(info.requestResult());
								msg.obj = info;
								mHandler.sendMessage(msg);
							}
							// Returning here skips the failure block, so a delivered result is
							// never followed by a "1" message.
							return;
						}
					} catch (Exception e) {
						HWLog.e(TAG, "doActionWithMsg方法中-------->：e为：" + e);
					}
					// Reached after an exception or an empty reply; this sends requestResult "1"
					// in place of the pending timeout, again only if the timeout has not fired.
					try {
						if (mHandler != null && mHandler.hasMessages(msgWhat)) {
							// 去掉超时
							mHandler.removeMessages(msgWhat);
							// 发送结果
							Message msg = Message.obtain();
							msg.what = msgWhat;
							info.setRequestResult("1");
							msg.obj = info;
							mHandler.sendMessage(msg);
						}
					} catch (Exception e) {
						HWLog.e(TAG, "doActionWithMsg方法中-------->：e为：" + e);
					}
				}
			});
		}
	}

	public void doPostWithFile(final Info info, final Handler mHandler,
			int msgWhat) {
		// File uploads default to 30000 ms.
		doPostWithFile(info, mHandler, msgWhat, 30000);
	}

	public void doPostWithFile(final Info info, final Handler mHandler,
			int msgWhat, final int timeOut) {
		doAction(info, mHandler, msgWhat, timeOut, true);
	}

	public String postFileRequest(Info info) {
		return postFileRequest(info, 30000);
	}

	public String postFileRequest(Info info, int timeOut) {
		try {
			// Uses the HttpClient 4 API, unlike postStringRequest, and the parameters are not run
			// through MessageDispose.
			HttpPost request = new HttpPost(info.requestUrl());

			MultipartEntity mpEntity = new MultipartEntity();
			JSONObject jsonObject = info.requestParams();
			Iterator iterator;
			iterator = jsonObject.keys();
			Object object;
			String key;

			HWLog.i(TAG,
					"-------->sendJson含文件的http请求地址："
							+ info.requestUrl() + "\n　　" + "请求参数：---> "
							+ info.requestParams().toString());
			while (iterator.hasNext()) {
				key = iterator.next().toString();
				object = jsonObject.get(key);

				// Only String values become UTF-8 text parts and File values become file parts;
				// any other value is skipped. For example, {"name":"a","age":3} sends only name.
				if (object instanceof String) {
					mpEntity.addPart(key,
							new StringBody((String) object, Charset
									.forName("UTF-8")));
				} else if (object instanceof File) {
					// 第一个参数是要传输的文件的参数名，第二个是文件的对象
					mpEntity.addPart(key, new FileBody((File) object));
				}
			}
			request.setEntity(mpEntity);
			final HttpParams httpParameters = new BasicHttpParams();
			// 设置连接超时和 Socket 超时
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeOut);
			HttpConnectionParams.setSoTimeout(httpParameters, timeOut);
			DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
			HttpResponse httpResponse;
			httpResponse = httpclient.execute(request);
			// A non-200 status or a missing entity falls through to return null.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = httpResponse.getEntity();
				if (entity != null) {
					byte[] strByte;
					strByte = EntityUtils.toByteArray(entity);
					RecieveMessageDispose recieveMessageDispose = new RecieveMessageDispose(
							strByte);
					// The reply is decoded the same way as in postStringRequest:
					// RecieveMessageDispose, then UTF-8.
					strByte = recieveMessageDispose.disposeReciveMessge();
					String result = new String(strByte, "UTF-8");
					HWLog.i("HttpApi", "HttpApi类含图片的post方法请求结果result-------->：" + result);
					return result;
				}
			}
		} catch (Exception e) {
			HWLog.e(TAG, "post方法中-------->：e为：" + e);
		}

		return null;
	}
}
