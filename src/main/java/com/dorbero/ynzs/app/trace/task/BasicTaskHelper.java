/*
 * Work run by AsyncTaskHandler. doTask's Boolean picks success or failure, and getResult gives the
 * reply that follows a success.
 */
package com.dorbero.ynzs.app.trace.task;

public abstract class BasicTaskHelper {
	public abstract Boolean doTask(Object... params);

	public abstract Object getResult();

	public abstract void cancel();
}
