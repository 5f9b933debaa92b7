/*
 * Exposes saveBatchProcess to page JavaScript, which records one processing step against the batch
 * id fixed at construction. The seven form fields go through cdata into an XML body, together with
 * the company id from the application singleton and the batch id. The packaged body is posted to
 * the batch-process endpoint through AsyncTaskHandler. A reply other than "failed" is parsed into
 * a map and returned under "process" with result code 1, and the activity finishes.
 */
package com.dorbero.ynzs.app.trace.js;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dorbero.ynzs.app.trace.MyApplication;
import com.dorbero.ynzs.app.trace.aes.MessageUtil;
import com.dorbero.ynzs.app.trace.http.Constants;
import com.dorbero.ynzs.app.trace.http.HttpTaskHelperImpl;
import com.dorbero.ynzs.app.trace.task.AsyncTaskCallback;
import com.dorbero.ynzs.app.trace.task.AsyncTaskHandler;

import java.util.HashMap;

public class BatchProcessJavascriptInterface extends OfficeJavascriptInterface {
	private String TAG = BatchProcessJavascriptInterface.class.getSimpleName();
	private Activity activity;
	private WebView webView;
	private String batch;
	private MyApplication myApplication;

	public BatchProcessJavascriptInterface(Activity activity, WebView view,String batch) {
		super(activity, view);
		this.activity = activity;
		this.webView = view;
		this.batch = batch;
		myApplication = MyApplication.mApp;
	}

	/**
	 * JavaScript arguments map in order to theme, desc, leader, madeTime, place, scene and factor,
	 * which is also the order of the XML elements.
	 */
	@JavascriptInterface
	public void  saveBatchProcess(String theme,
                                  String desc,
                                  String leader,
                                  String madeTime,
                                  String place,
                                  String scene,
								  String factor) {
		getHttpData(theme,desc,leader,madeTime,place,scene,factor);
	}

	private void getHttpData(final String theme,
							 final String desc,
							 final String leader,
							 final String madeTime,
							 final String place,
							 final String scene,
							final String factor) {
		try {
			// One timestamp and nonce pair is made per call and passed both to packagePostData and
			// to execute.
			String timestamp = MessageUtil.getTimeStamp();
			String nonce = MessageUtil.getRandomString(9);
			String postData;
			postData = "<xml><company><![CDATA["+myApplication.getCompany()+"]]></company><batch><![CDATA["+batch+"]]></batch><theme><![CDATA["+cdata(theme)+"]]></theme><desc><![CDATA["+cdata(desc)+"]]></desc><leader><![CDATA["+cdata(leader)+"]]></leader><madeTime><![CDATA["+cdata(madeTime)+"]]></madeTime><place><![CDATA["+cdata(place)+"]]></place><scene><![CDATA["+cdata(scene)+"]]></scene><factor><![CDATA["+cdata(factor)+"]]></factor></xml>";
			postData = MessageUtil.packagePostData(postData, timestamp, nonce);
			Log.e(TAG, postData);
			HttpTaskHelperImpl impl = new HttpTaskHelperImpl();
			impl.setTaskType(Constants.TYPE_SUB_COMPANY_BATCH_PROCESS);
			impl.setSoap_serviceURL(Constants.ROOT_URL_YNZS + Constants.SUB_COMPANY_BATCH_PROCESS);
			Log.e(TAG, impl.getSoap_serviceURL());
			AsyncTaskHandler mAsyncTaskHandler = new AsyncTaskHandler(activity, new AsyncTaskCallback() {

				@Override
				public void OnTaskFailed() {

				}

				@Override
				public void OnTaskComplete(Object result) {
					try {
						String httpResult = String.valueOf(result).trim();
						Log.e(TAG, "请求结果:" + httpResult);
						// Only a trimmed, case-insensitive "failed" keeps the activity open; any
						// other reply is treated as success.
						if ("failed".equalsIgnoreCase(httpResult)) {
							Toast.makeText(activity, "数据保存失败", Toast.LENGTH_LONG)
									.show();
						} else {

							Gson gson = new Gson();
							// The map can go into the Intent as a Serializable extra because
							// HashMap implements Serializable.
							HashMap<String, Object> process= MessageUtil.packageMapFromHttpResult(gson, httpResult);
							Intent mIntent = new Intent();
							mIntent.putExtra("process", process);
							activity.setResult(1, mIntent);
							activity.finish();
						}
					} catch (Exception e) {
						// A parse failure is only printed: no toast is shown and the activity
						// stays open.
						e.printStackTrace();
					}
				}

				@Override
				public void OnTaskCancle() {

				}

				@Override
				public void OnTaskBegin() {

				}
			}, impl);
			mAsyncTaskHandler.execute(postData, timestamp, nonce);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
