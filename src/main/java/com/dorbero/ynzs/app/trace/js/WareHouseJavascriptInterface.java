/*
 * Lets page script in a WebView save a warehouse record. saveWareHouse hands its six fields to
 * getHttpData, which adds the company from the application object, builds an XML body, packages it
 * with a timestamp and nonce through MessageUtil, and sends it to the warehouse endpoint on an
 * AsyncTaskHandler. Any reply other than "failed" is parsed into a map and returned to the calling
 * activity under "house" with result code 1, and the activity closes. A "failed" reply shows a
 * toast instead.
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

@SuppressWarnings("unused")
public class WareHouseJavascriptInterface extends OfficeJavascriptInterface {
	private String TAG = WareHouseJavascriptInterface.class.getSimpleName();
	private Activity activity;
	private WebView webView;
	private MyApplication myApplication ;
	
	/**
	 * The activity is kept here as well as in the parent, because the request callback needs it
	 * for toasts, setResult and finish. The application object is read once, from
	 * MyApplication.mApp, when the object is built.
	 */
	public WareHouseJavascriptInterface(Activity activity, WebView webView) {
		super(activity, webView);
		this.activity = activity;
		this.webView = webView;
		this.myApplication = MyApplication.mApp ;
	}
	/**
	 * 保存仓库信息
	 * @param name 名称
	 * @param principal 负责人
	 * @param phone 联系方式
	 * @param address  地址
	 * @param gallery 仓库图片
	 * @param brief 简述
	 */
	@JavascriptInterface
	public void saveWareHouse(String name , String principal,String phone,String address, String gallery, String brief) {
		// Returns at once with nothing for the page. The outcome shows only as a toast or as the
		// activity closing with a result.
		getHttpData(name , principal,phone,address,gallery,brief);
	}
	
	/**
	 * 防止参数内容提前结束CDATA段
	 */
	private static String escapeCdata(String value) {
		// A literal "]]>" would end the CDATA section early, so each one is split across two
		// sections. For example, "a]]>b" becomes "a]]]]><![CDATA[>b", which a parser reads back as
		// "a]]>b". String.valueOf turns a null argument into the text "null".
		return String.valueOf(value).replace("]]>", "]]]]><![CDATA[>");
	}
	
	/**
	 * 请求后台
	 */
	private void getHttpData(String name , String principal,String phone,String address, String gallery, String brief) {
		try {
			//1 获取机器参数
			String timestamp = MessageUtil.getTimeStamp();
			// The same timestamp and nonce go both to packagePostData and to execute, so the task
			// helper gets the pair the body was packaged with.
			String nonce = MessageUtil.getRandomString(9) ;
			//2 拼装post数据
			String postData = "<xml>"
					+ "<company><![CDATA[" + myApplication.getCompany() + "]]></company>"
					+ "<name><![CDATA[" + escapeCdata(name) + "]]></name>"
					+ "<principal><![CDATA[" + escapeCdata(principal) + "]]></principal>"
					+ "<phone><![CDATA[" + escapeCdata(phone) + "]]></phone>"
					+ "<address><![CDATA[" + escapeCdata(address) + "]]></address>"
					+ "<gallery><![CDATA[" + escapeCdata(gallery) + "]]></gallery>"
					+ "<brief><![CDATA["+escapeCdata(brief)+"]]></brief>"
					+"</xml>";
			
			//3 加密
			postData = MessageUtil.packagePostData(postData, timestamp, nonce) ;
			Log.e(TAG, postData);
			//4 请求后台
			HttpTaskHelperImpl httpTaskHelper = new HttpTaskHelperImpl();
	        httpTaskHelper.setTaskType(Constants.TYPE_PUT_COMPANY_HOUSE);
	        httpTaskHelper.setSoap_serviceURL(Constants.ROOT_URL_YNZS + Constants.PUT_COMPANY_HOUSE);
			Log.e(TAG , httpTaskHelper.getSoap_serviceURL());
			new AsyncTaskHandler(activity, new AsyncTaskCallback() {
				@Override
				public void OnTaskFailed(){
			
				}
				
				/* param is the response result , String param ; */
				@Override
				public void OnTaskComplete(Object param) {
						try{
							// String.valueOf turns a null result into "null". That text is not
							// "failed", so it goes to the parse branch rather than the failure
							// toast.
							String jsonString = String.valueOf(param).trim();
							Log.e(TAG, "请求结果:"+jsonString);
							if("failed".equalsIgnoreCase(jsonString)){
								Toast.makeText(activity, "数据保存失败", Toast.LENGTH_LONG).show();
							}else{
								Gson gson = new Gson() ;
								HashMap<String, Object> house = MessageUtil.packageMapFromHttpResult(gson , jsonString) ;
								// The caller gets the parsed map under "house" with result code 1.
								// setResult has to run before finish for the result to reach the
								// caller.
								Intent mIntent = new Intent();
								mIntent.putExtra("house", house) ; 
								//设置结果，并进行传送 
								activity.setResult(1, mIntent); 
								activity.finish();
							}
						}catch (Exception e) {
							// A reply that cannot be parsed is only printed, so the screen stays
							// open and shows no message.
							e.printStackTrace();
						}
				}
				
				@Override
				public void OnTaskCancle(){			
			
				}
	
				@Override
				public void OnTaskBegin() {
					
					}
			},httpTaskHelper).execute(postData, timestamp, nonce);
		} catch (Exception e) {
			// An error while building or packaging the request is only printed. No task starts and
			// the page gets no signal.
			e.printStackTrace();
		}
	}
}
