package com.meltaro.jobhunting.info;

/**
 * Info 的基类，保存服务器返回的 result 和 message
 */
public abstract class BaseAbsInfo implements Info {

	protected String TAG = getClass().getSimpleName();

	protected String mResult;

	protected String message;

	@Override
	public String requestResult() {
		return mResult;
	}

	@Override
	public void setRequestResult(String result) {
		mResult = result;
	}

	public String getMessage() {
		return message;
	}
}
