/*
 * Exposes saveAuthor to page JavaScript, which posts an authorization request for a farmer and
 * returns the outcome to the calling activity. The request body is XML built from the obj and
 * farmerec values given at construction. atype picks the endpoint: "area" selects the
 * area-authorization service and any other value selects the plant one. On a reply other than
 * "failed" or "exit", the activity finishes with result code 1 and an "author" extra.
 */
package com.dorbero.ynzs.app.trace.js;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.dorbero.ynzs.app.trace.MyApplication;
import com.dorbero.ynzs.app.trace.aes.MessageUtil;
import com.dorbero.ynzs.app.trace.http.Constants;
import com.dorbero.ynzs.app.trace.http.HttpTaskHelperImpl;
import com.dorbero.ynzs.app.trace.task.AsyncTaskCallback;
import com.dorbero.ynzs.app.trace.task.AsyncTaskHandler;

public class AuthorJavascriptInterface extends OfficeJavascriptInterface {
	private String TAG = AuthorJavascriptInterface.class.getSimpleName();
	private Activity activity;
	private WebView webView;
	private String atype;
	private String farmerec;
	private String obj;
	private MyApplication myApplication;
	
	public AuthorJavascriptInterface(Activity activity, WebView view,
			String atype,String obj,String farmerec) {
		super(activity, view);
		this.activity = activity;
		this.webView = view;
		this.atype = atype;
		this.farmerec=farmerec;
		this.obj=obj;
		myApplication = MyApplication.mApp;
	}
	
	/**
	 * Called from the page's JavaScript; name, avater and phone are not sent to the server and are
	 * used only to build the result extra.
	 */
	@JavascriptInterface
	public void saveAuthor(String name,
						  String avater,
						   String phone) {
		getHttpData(name,avater,phone);
	}
	
	private void getHttpData(final String name,
							 final String avater,
							  final String phone) {
		try {
			// One timestamp and nonce pair is made per call and passed both to packagePostData and
			// to execute, so both see the same values.
			String timestamp = MessageUtil.getTimeStamp();
			String nonce = MessageUtil.getRandomString(9);
			String postData;
			postData = "<xml><obj><![CDATA["+obj+"]]></obj><farmer><![CDATA["+farmerec+"]]></farmer></xml>";
			postData = MessageUtil.packagePostData(postData, timestamp, nonce);
			Log.e(TAG, postData);
			HttpTaskHelperImpl impl = new HttpTaskHelperImpl();
			if("area".equals(atype)){
				impl.setTaskType(Constants.TYPE_GET_COMPANY_FARMER_AREA_AUTHOR);
				impl.setSoap_serviceURL(Constants.ROOT_URL_YNZS + Constants.GET_COMPANY_FARMER_AREA_AUTHOR);
			}else {
				impl.setTaskType(Constants.TYPE_GET_COMPANY_FARMER_PLANT_AUTHOR);
				impl.setSoap_serviceURL(Constants.ROOT_URL_YNZS + Constants.GET_COMPANY_FARMER_PLANT_AUTHOR);
			}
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
						// "failed" is matched ignoring case and "exit" is matched exactly; either
						// reply leaves the activity open and shows a long toast.
						if ("failed".equalsIgnoreCase(httpResult.trim())) {
							Toast.makeText(activity, "数据授权失败", Toast.LENGTH_LONG)
									.show();
						}else if("exit".equals(httpResult.trim())){
							Toast.makeText(activity, "该用户已授权！", Toast.LENGTH_LONG)
									.show();
						} else {
							Intent mIntent = new Intent();
							// For example, name "n", farmerec "f1", avater "a.png" and phone "123"
							// give "n:f1:a.png:123;".
							mIntent.putExtra("author", name + ":" + farmerec
									+ ":" + avater + ":" + phone + ";");
							activity.setResult(1, mIntent);
							activity.finish();
						}
					} catch (Exception e) {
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
