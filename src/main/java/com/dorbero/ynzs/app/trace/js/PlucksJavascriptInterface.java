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
import com.dorbero.ynzs.app.trace.common.ToolsUtil;
import com.dorbero.ynzs.app.trace.http.Constants;
import com.dorbero.ynzs.app.trace.http.HttpTaskHelperImpl;
import com.dorbero.ynzs.app.trace.task.AsyncTaskCallback;
import com.dorbero.ynzs.app.trace.task.AsyncTaskHandler;

import java.util.HashMap;

/**
 * 采摘明细
 * js 调用  android native 功能
 */
public class PlucksJavascriptInterface extends OfficeJavascriptInterface {
	/*当前类的标识*/
	private String TAG = PlucksJavascriptInterface.class.getSimpleName();
	/*当前加载的界面对象*/
	private Activity activity;
	/*当前页面的 WebView 对象*/
	private WebView webView;
	/*当前上下文携带的产品流水号*/
	private String plant;
	/*全局应用下固化的业务数据集*/
	private MyApplication myApplication;

	/**
	 * 采摘明细js交互初始化
	 * @param context 当前界面对象
	 * @param webView 当前页面的 WebView 对象
	 * @param plant 当前上下文携带的产品流水号
	 */
	public PlucksJavascriptInterface(Activity context,WebView webView,String plant) {
		super(context,webView);
		this.activity = context;
		this.webView = webView;
		this.plant = plant;
		// Business data such as the company is read from the application-wide instance when the
		// request is built, not when this object is created.
		this.myApplication = MyApplication.mApp;
	}

	/**
	 * 【采摘操作保存历史操作】
	 * @param amount 采摘量
	 * @param principal 执行人
	 * @param flowDirection 采摘记录流向
	 * @param introduction 采摘记录说明简介
	 * @param gallery 展示资源访问集(*.png,*.jpg,*.jpge,*.mpeg4等编码后组合)
	 * @param plant 采摘产品流水号
	 * @param plantName 采摘产品名
	 * @param starTime 采摘开始时间
	 * @param grade 产品等级
	 * @param variety 产品型号
	 */
	@JavascriptInterface
	public void savePlucks(String amount,String principal,String flowDirection,
			String introduction,String gallery,String plant,String plantName,
			String starTime,String grade,String variety){
		// The end time is taken from the device clock at the moment the page calls save, so the
		// page supplies only the start time.
		String endTime = ToolsUtil.getDate("yyyy-MM-dd HH:mm:ss");
		getHttpData(amount,principal,flowDirection,introduction,
				gallery,plant,plantName,starTime,
				endTime,grade,variety);
	}
	
	/**
	 * 【采摘操作保存历史操作】
	 * @param amount 采摘量
	 * @param principal 执行人
	 * @param flowDirection 采摘记录流向
	 * @param introduction 采摘记录说明简介
	 * @param gallery 展示资源访问集(*.png,*.jpg,*.jpge,*.mpeg4等编码后组合)
	 * @param plant 采摘产品流水号
	 * @param plantName 采摘产品名
	 * @param starTime 采摘开始时间
	 * @param endTime 采摘结束时间
	 * @param grade 产品等级
	 * @param variety 产品型号
	 */
	private void getHttpData(String amount,String principal,String flowDirection,
			String introduction,String gallery,String plant,String plantName,
			String starTime,String endTime,String grade,String variety){
		try {
			// The timestamp and the 9-character random string go both into packagePostData and
			// into execute, so the same pair must reach both calls.
			String timestamp = MessageUtil.getTimeStamp();
			String nonce = MessageUtil.getRandomString(9);
			// Each value is wrapped in CDATA so that free text with < or & needs no escaping.
			// Company comes from the application state, not from the page.
			String postData = "<xml><company><![CDATA[" + myApplication.getCompany() + "]]></company>"
					+ "<principal><![CDATA[" + cdata(principal) +"]]></principal>"
					+ "<amount><![CDATA[" + cdata(amount) +"]]></amount>"
					+ "<flowDirection><![CDATA[" + cdata(flowDirection) +"]]></flowDirection>"
					+ "<introduction><![CDATA[" + cdata(introduction) +"]]></introduction>"
					+ "<gallery><![CDATA[" + cdata(gallery) +"]]></gallery>"
					+ "<plant><![CDATA[" + cdata(plant) + "]]></plant>"
					+ "<plantName><![CDATA[" + cdata(plantName) + "]]></plantName>"
					+ "<starTime><![CDATA[" + cdata(starTime) + "]]></starTime>"
					+ "<endTime><![CDATA[" + endTime + "]]></endTime>"
					+ "<grade><![CDATA[" + cdata(grade) + "]]></grade>"
					+ "<variety><![CDATA["+ cdata(variety) +"]]></variety></xml>";
			postData = MessageUtil.packagePostData(postData,timestamp,nonce);
			Log.e(TAG, postData);
			HttpTaskHelperImpl httpTaskHelper = new HttpTaskHelperImpl();
			httpTaskHelper.setTaskType(Constants.TYPE_PUT_COMPANY_PLUCKS);
			httpTaskHelper.setSoap_serviceURL(Constants.ROOT_URL_YNZS + 
					Constants.PUT_COMPANY_PLUCKS);
			Log.e(TAG, httpTaskHelper.getSoap_serviceURL());
			AsyncTaskCallback callback = new AsyncTaskCallback() {
				@Override
				public void OnTaskFailed() {

				}
				
				/**
				 * 获取服务器上的采摘记录保存结果
				 */
				@Override
				public void OnTaskComplete(Object result) {
					try {
						String httpResult = String.valueOf(result).trim();
						Log.e(TAG, "请求结果:" + httpResult);
						// Only the reply text "failed", in any letter case and after trimming,
						// counts as a failure. On failure a toast is shown and the page stays
						// open.
						if("failed".equalsIgnoreCase(httpResult)){
							Toast.makeText(activity, "数据保存失败", Toast.LENGTH_LONG).show();
						}else{
							// Any other reply is parsed into a map and handed back under the key
							// "pluck" with result code 1. If parsing throws, the catch below
							// swallows it and the activity is not closed.
							Gson gson = new Gson();
							HashMap<String,Object> mapResultData = MessageUtil.packageMapFromHttpResult(
									gson,httpResult);
							Intent mIntent = new Intent();
							mIntent.putExtra("pluck", mapResultData);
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
			// The request runs asynchronously, so savePlucks returns to JavaScript before the
			// server answers. The result is delivered only through the callback.
			new AsyncTaskHandler(activity, callback,httpTaskHelper)
			.execute(postData,timestamp,nonce);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
