/*
 * Runs one helper's doTask off the main thread and reports the outcome to a callback. onPreExecute
 * calls OnTaskBegin, and doInBackground turns the helper's Boolean into one of two marker strings.
 * onPostExecute sends the failure marker to OnTaskFailed and otherwise passes the helper's
 * getResult to OnTaskComplete. Cancelling calls OnTaskCancle and then the helper's cancel. Each
 * step catches and prints its own exceptions.
 */
package com.dorbero.ynzs.app.trace.task;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

public class AsyncTaskHandler extends AsyncTask<Object, Integer, String> {
	/**
	 * The two markers pass only from doInBackground to onPostExecute. Callbacks never see them.
	 */
	private final String Task_Done = "Task_Done";
	private final String Task_Failed = "Task_Failed";

	private AsyncTaskCallback _taskCallBack = null;
	private BasicTaskHelper _taskHelper = null;
	private Context _taskContext = null;
	/**
	 * When false, the network toast is skipped, but OnTaskComplete still runs.
	 */
	private boolean showMsg = true ;
	
	/**
	 * No helper is set by this constructor, so doInBackground reports failure and only OnTaskBegin
	 * and OnTaskFailed fire.
	 */
	public AsyncTaskHandler(Context ctx, AsyncTaskCallback callBack) {
		this.setContext(ctx);
		this.setCallBack(callBack);
	}

	public AsyncTaskHandler(Context ctx, AsyncTaskCallback callBack,
			BasicTaskHelper taskHelper) {
		this.setContext(ctx);
		this.setCallBack(callBack);
		this.setTaskHelper(taskHelper);
	}
	public AsyncTaskHandler(Context ctx, AsyncTaskCallback callBack,
			BasicTaskHelper taskHelper , boolean showMsg) {
		this.setContext(ctx);
		this.setCallBack(callBack);
		this.setTaskHelper(taskHelper);
		this.showMsg = showMsg ;
	}

	public void setContext(Context context) {
		_taskContext = context;
	}

	public Context getContext() {
		return _taskContext;
	}

	public void setCallBack(AsyncTaskCallback callBack) {
		this._taskCallBack = callBack;
	}

	public void setTaskHelper(BasicTaskHelper taskHelper) {
		this._taskHelper = taskHelper;
	}

	public BasicTaskHelper getTaskHelper() {
		return this._taskHelper;
	}

	@Override
	protected void onPreExecute() {
		try {
			if (_taskCallBack != null) {
				_taskCallBack.OnTaskBegin();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(Object... params) {
		boolean done = false;
		try {
			if (_taskHelper != null) {
				// Unboxing a null from doTask throws. That is caught, so done stays false and the
				// run counts as failed.
				done = _taskHelper.doTask(params);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return done ? Task_Done : Task_Failed;
	}

	protected void onCancelled() {
		try {
			if (_taskCallBack != null) {
				_taskCallBack.OnTaskCancle();
			}
			if (_taskHelper != null) {
				_taskHelper.cancel();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(String result) {
		try {
			if (result.equals(Task_Failed)) {
				if (_taskCallBack != null) {
					_taskCallBack.OnTaskFailed();
				}
			} else {
				if (_taskCallBack != null && _taskHelper != null) {
					// The toast appears for "NetWork error!", "IOException" or a blank result, yet
					// OnTaskComplete still gets that string as the reply. A null result throws
					// here, so the callback is skipped.
					if(_taskHelper.getResult().equals("NetWork error!") || _taskHelper.getResult().equals("IOException") || _taskHelper.getResult().toString().trim().equals("")){
						  if(showMsg){
							  Toast.makeText(_taskContext, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
						  }
					}
					_taskCallBack.OnTaskComplete(_taskHelper.getResult());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPostExecute(result);
	}

	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}
}
