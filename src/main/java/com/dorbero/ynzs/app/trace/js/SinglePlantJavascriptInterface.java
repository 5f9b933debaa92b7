/*
 * Lets a web page save one planting record. savePlant, called from JavaScript, hands six strings
 * to putHttpData. putHttpData wraps them, with the company read from the application singleton,
 * into an XML body, packages it with a fresh timestamp and nonce, and starts an AsyncTaskHandler
 * aimed at the plant endpoint. The callback shows a toast when the reply is "failed". Any other
 * reply is parsed into a map, returned to the activity under "plant" with result code 1, and the
 * activity is closed.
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

/**
 * 种植业务中的 单一种植操作记录
 * js 调用  android native 功能
 */
public class SinglePlantJavascriptInterface extends OfficeJavascriptInterface {
	/*当前类的标识*/
	private String TAG = SinglePlantJavascriptInterface.class.getSimpleName();
	/*当前加载的界面对象*/
	private Activity activity;
	/*当前页面的 WebView 对象*/
	private WebView webView;
	/*全局应用下固化的业务数据集*/
	private MyApplication myApplication;

	/**
	 * 种植业务中的 单一种植操作记录js交互初始化
	 * @param context 当前界面对象
	 * @param webView 当前页面的 WebView 对象
	 */
	public SinglePlantJavascriptInterface(Activity context, WebView webView) {
		super(context, webView);
		// The activity is kept for the callback, which uses it for the toast, setResult and
		// finish.
		this.activity = context;
		this.webView = webView;
		this.myApplication = MyApplication.mApp;
	}
	

	/**
	 * 【添加种植操作记录】
	 * @param name 产品名
	 * @param num 产品数量
	 * @param area 用地面积
	 * @param brief 种植摘要
	 * @param gallery 所需要展示的资源列表
	 * @param type 上报的种植状态
	 */
	@JavascriptInterface
	public void savePlant(String name,String num,String area,
			String brief,String gallery,String type){
		// WebView calls interface methods on its own background thread, not the UI thread; all the
		// work, and all exception handling, happens inside putHttpData.
		putHttpData(name,num,area,brief,gallery,type);
	}
	
	/**
	 * 【添加种植操作记录】
	 * @param name 产品名
	 * @param num 产品数量
	 * @param area 用地面积
	 * @param brief 种植摘要
	 * @param gallery 所需要展示的资源列表
	 * @param type 上报的种植状态
	 */
	private void putHttpData(String name,String num,String area,
			String brief,String gallery,String type){
		try {
			// The same timestamp and nonce go both into packagePostData and into execute below, so
			// one pair has to travel with each request.
			String timestamp = MessageUtil.getTimeStamp();
			String nonce = MessageUtil.getRandomString(9);
			// The element order is fixed by this string: gallery comes before brief, although the
			// parameters list brief first. Only company is inserted without cdata.
			String postData = "<xml><company><![CDATA[" + myApplication.getCompany() + "]]></company>"
					+ "<name><![CDATA[" + cdata(name) +"]]></name>"
					+ "<num><![CDATA[" + cdata(num) +"]]></num>"
					+ "<area><![CDATA[" + cdata(area) +"]]></area>"
					+ "<gallery><![CDATA[" + cdata(gallery) + "]]></gallery>"
					+ "<brief><![CDATA[" + cdata(brief) + "]]></brief>"
					+ "<type><![CDATA[" + cdata(type) + "]]></type></xml>";
			postData = MessageUtil.packagePostData(postData,timestamp,nonce);
			Log.e(TAG, postData);
			HttpTaskHelperImpl httpTaskHelper = new HttpTaskHelperImpl();
			httpTaskHelper.setTaskType(Constants.TYPE_PUT_COMPANY_PLANT);
			httpTaskHelper.setSoap_serviceURL(Constants.ROOT_URL_YNZS + 
					Constants.PUT_COMPANY_PLANT);
			Log.e(TAG, httpTaskHelper.getSoap_serviceURL());
			AsyncTaskCallback callback = new AsyncTaskCallback() {
				@Override
				public void OnTaskFailed() {

				}
				
				@Override
				public void OnTaskComplete(Object result) {
					try {
						String httpResult = String.valueOf(result).trim();
						Log.e(TAG, "请求结果:" + httpResult);
						// Because of trim and equalsIgnoreCase, a reply such as " FAILED\n" counts
						// as a failure. A null result becomes the text "null" and takes the
						// parsing branch.
						if("failed".equalsIgnoreCase(httpResult)){
							Toast.makeText(activity, "数据保存失败", Toast.LENGTH_LONG).show();
						}else{
							Gson gson = new Gson();
							// If parsing throws, the catch below only prints it, so no result is
							// set and the activity stays open.
							HashMap<String,Object> mapResultData = MessageUtil.packageMapFromHttpResult(
									gson,httpResult);
							Intent mIntent = new Intent();
							mIntent.putExtra("plant", mapResultData);
							// 设置结果，并进行传送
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
			};
			new AsyncTaskHandler(activity, callback,httpTaskHelper)
			.execute(postData,timestamp,nonce);
		} catch (Exception e) {
			// Errors while building or starting the request are only printed; the calling
			// JavaScript gets no signal.
			e.printStackTrace();
		}
	}

}
