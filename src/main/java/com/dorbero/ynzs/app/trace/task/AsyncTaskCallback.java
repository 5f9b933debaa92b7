package com.dorbero.ynzs.app.trace.task;

// 异步处理回调接口
public interface AsyncTaskCallback {
	void OnTaskBegin();

	// param is the return param , Object param ;
	void OnTaskComplete(Object param);

	void OnTaskFailed();

	/**
	 * Called from onCancelled before the helper is cancelled.
	 */
	void OnTaskCancle();
}
