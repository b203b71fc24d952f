/*
 * Default callbacks for ApiManager requests. Success does nothing, while failure and timeout each
 * show a toast and then call onRequestUnanswered, so a subclass can react to both cases in one
 * place or override a callback to replace its toast.
 */
package com.meltaro.jobhunting.api;

import android.content.Context;
import android.text.TextUtils;

import com.meltaro.jobhunting.utils.CustomToast;

import org.json.JSONObject;

/**
 * 请求回调的默认实现：失败和超时时提示用户，子类按需覆盖
 */
public abstract class AbsOnRequestListener implements ApiManager.OnRequestListener {

	private Context ctx;

	public AbsOnRequestListener(Context ctx) {
		this.ctx = ctx;
	}

	public Context getCtx() {
		return ctx;
	}

	@Override
	public void onRequestSuccess(int result, JSONObject resultJson) {
	}

	@Override
	public void onRequestFail(int result, JSONObject resultJson) {
		// The server's message is shown when present; optString yields an empty string for a
		// missing key, which the isEmpty check turns into the generic text.
		String message = resultJson == null ? null : resultJson.optString("message");
		CustomToast.showToast(ctx, TextUtils.isEmpty(message) ? "请求失败，请检查网络" : message);
		onRequestUnanswered();
	}

	@Override
	public void onRequestTimeOut(int result, JSONObject resultJson) {
		CustomToast.showToast(ctx, "请求超时，请稍后再试");
		onRequestUnanswered();
	}

	/** 失败或超时提示之后调用，子类按需覆盖 */
	protected void onRequestUnanswered() {
	}
}
