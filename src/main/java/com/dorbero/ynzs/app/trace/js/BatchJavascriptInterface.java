/*
 * Exposes saveBatch to page JavaScript, which submits a new batch record and hands the server's
 * reply back to the hosting activity. The request XML combines the company id and name from the
 * application singleton, the batchType fixed at construction and eleven form fields, each passed
 * through cdata. The packaged body goes to the batch-submission endpoint through AsyncTaskHandler.
 * On any reply other than "failed", the reply is turned into a map and returned under "batch" with
 * result code 1, and the activity finishes.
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

public class BatchJavascriptInterface extends OfficeJavascriptInterface {
	private String TAG = BatchJavascriptInterface.class.getSimpleName();
	private Activity activity;
	private WebView webView;
	private String batchType;
	private MyApplication myApplication;

	public BatchJavascriptInterface(Activity activity, WebView view,String batchType) {
		super(activity, view);
		this.activity = activity;
		this.webView = view;
		this.batchType = batchType;
		myApplication = MyApplication.mApp;
		// Shows the chosen batch type in a short toast as soon as the interface is constructed.
		Toast.makeText(activity,"当前选择的批次类型:"+batchType,Toast.LENGTH_SHORT).show();
	}

	/**
	 * JavaScript must pass arguments in this signature's order. They are forwarded as they are,
	 * but the XML element order differs: name comes before consumeMaterial.
	 */
	@JavascriptInterface
	public void saveBatch(String product, String consumeMaterial,
			String name, String num, String amount, String unit, String area,
			String manufacturers, String standard, String leader,String dateTime) {
		getHttpData(product, consumeMaterial, name, num, amount, unit, area,
				manufacturers,standard, leader, dateTime);
	}

	private void getHttpData(final String product,
			final String consumeMaterial, final String name, final String num,
			final String amount, final String unit, final String area,
			final String manufacturers,final String standard,final String leader, final String dateTime) {
		try {
			String timestamp = MessageUtil.getTimeStamp();
			String nonce = MessageUtil.getRandomString(9);
			String postData;
			postData = "<xml><company><![CDATA["+myApplication.getCompany()+"]]></company><companyName><![CDATA["+myApplication.getCompanyName()+"]]></companyName><batchType><![CDATA["+batchType+"]]></batchType><product><![CDATA["+cdata(product)+"]]></product><name><![CDATA["+cdata(name)+"]]></name><consumeMaterial><![CDATA["+cdata(consumeMaterial)+"]]></consumeMaterial><num><![CDATA["+cdata(num)+"]]></num><amount><![CDATA["+cdata(amount)+"]]></amount><unit><![CDATA["+cdata(unit)+"]]></unit><area><![CDATA["+cdata(area)+"]]></area><manufacturers><![CDATA["+cdata(manufacturers)+"]]></manufacturers><standard><![CDATA["+cdata(standard)+"]]></standard><leader><![CDATA["+cdata(leader)+"]]></leader><dateTime><![CDATA["+cdata(dateTime)+"]]></dateTime></xml>";
			// The same timestamp and nonce are also given to execute, so packaging and sending use
			// one pair per request.
			postData = MessageUtil.packagePostData(postData, timestamp, nonce);
			Log.e(TAG, postData);
			HttpTaskHelperImpl impl = new HttpTaskHelperImpl();
			impl.setTaskType(Constants.TYPE_SUB_COMPANY_BATCH);
			impl.setSoap_serviceURL(Constants.ROOT_URL_YNZS + Constants.SUB_COMPANY_BATCH);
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
						// The reply is trimmed first, so " FAILED\n" also counts as a failure.
						if ("failed".equalsIgnoreCase(httpResult)) {
							Toast.makeText(activity, "数据保存失败", Toast.LENGTH_LONG)
									.show();
						} else {

							Gson gson = new Gson();
							// Parsing is done by MessageUtil; an exception here goes to the catch
							// block, which shows the same failure toast as a "failed" reply.
							HashMap<String, Object> batch = MessageUtil.packageMapFromHttpResult(gson, httpResult);
							Intent mIntent = new Intent();
							mIntent.putExtra("batch", batch);
							activity.setResult(1, mIntent);
							activity.finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(activity, "数据保存失败", Toast.LENGTH_LONG).show();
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
