/*
 * Lets page script submit a work order. saveWorkOrder passes its six fields to putHttpData, which
 * adds the company and the login account's serial from the application object. It builds an XML
 * body, packages it with a timestamp and nonce, and sends it through an AsyncTaskHandler to the
 * work-order endpoint. On success a toast confirms, the parsed reply goes back under "work" with
 * result code 1, and the activity closes. A "failed" reply or an unparseable one shows a failure
 * toast.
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
public class WorkJavascriptInterface extends OfficeJavascriptInterface {
	private String TAG = WorkJavascriptInterface.class.getSimpleName();
	private Activity activity;
	private WebView webView;
	private MyApplication myApplication ;
	
	/**
	 * Keeps the activity for the callback's toasts, setResult and finish. The application object
	 * is read once, when the object is built.
	 */
	public WorkJavascriptInterface(Activity activity, WebView webView) {
		super(activity, webView);
		this.activity = activity;
		this.webView = webView;
		this.myApplication = MyApplication.mApp ;
	}
	
	@JavascriptInterface
	public void saveWorkOrder(String title , String content,String phone,String pictures, int noticeType, String problemType) {
		// noticeType arrives as a number from the page and is passed on unchanged. The method
		// returns before the request finishes.
		putHttpData(title , content,phone,pictures,noticeType,problemType);
	}
	
	/**
	 * 防止参数内容提前结束CDATA段
	 */
	private static String escapeCdata(String value) {
		// Splits each "]]>" so that field text cannot close its CDATA section. A null value
		// becomes the text "null".
		return String.valueOf(value).replace("]]>", "]]]]><![CDATA[>");
	}
	
	/**
	 * Send http request
	 */
	private void putHttpData(String title , String content,String phone,String pictures, int noticeType, String problemType) {
		try {
			//1 获取机器参数
			String timestamp = MessageUtil.getTimeStamp();
			// noticeType is an int, so it goes into its section without escaping. getLoginAccount
			// must return an account here, or reading its serial throws and the outer catch only
			// prints the error, so no request is sent.
			String nonce = MessageUtil.getRandomString(9) ;
			//2 拼装post数据
			String postData = "<xml>"
					+ "<title><![CDATA["+escapeCdata(title)+"]]></title>"
					+ "<content><![CDATA["+escapeCdata(content)+"]]></content>"
					+ "<phone><![CDATA["+escapeCdata(phone)+"]]></phone>"
					+ "<pics><![CDATA["+escapeCdata(pictures)+"]]></pics>"
					+ "<noticeType><![CDATA["+noticeType+"]]></noticeType>"
					+ "<problemType><![CDATA["+escapeCdata(problemType)+"]]></problemType>"
					+ "<company><![CDATA["+myApplication.getCompany()+"]]></company>"
					+ "<staff><![CDATA["+myApplication.getLoginAccount().getSerial()+"]]></staff>"
					+"</xml>";
			
			//3 加密
			postData = MessageUtil.packagePostData(postData, timestamp, nonce) ;
			Log.e(TAG, postData);
			//4 请求后台
			HttpTaskHelperImpl httpTaskHelper = new HttpTaskHelperImpl();
	        httpTaskHelper.setTaskType(Constants.TYPE_SUB_COMPANY_WORK_ORDER);
	        httpTaskHelper.setSoap_serviceURL(Constants.ROOT_URL_YNZS + Constants.SUB_COMPANY_WORK_ORDER);
			Log.e(TAG , httpTaskHelper.getSoap_serviceURL());
			new AsyncTaskHandler(activity, new AsyncTaskCallback() {
				@Override
				public void OnTaskFailed(){
			
				}
				
				/* param is the response result , String param ; */
				@Override
				public void OnTaskComplete(Object param) {
						try{
							// String.valueOf turns a null result into "null", which does not match
							// "failed", so it is handed to the parser.
							String jsonString = String.valueOf(param).trim();
							Log.e(TAG, "请求结果:"+jsonString);
							// The reply "failed", ignoring case, or one that does not parse fails;
							// any other shows the success toast and closes the screen.
							if("failed".equalsIgnoreCase(jsonString)){
								Toast.makeText(activity, "工单提交失败", Toast.LENGTH_LONG).show();
							}else{
								Gson gson = new Gson() ;
								HashMap<String, Object> work = MessageUtil.packageMapFromHttpResult(gson , jsonString) ;
								// The success toast comes before finish, so it uses the activity
								// while it is still open. Its text stays on screen after the
								// activity closes.
								Toast.makeText(activity, "工单提交成功，请耐心等待处理！", Toast.LENGTH_LONG).show();
								Intent mIntent = new Intent();
								// The caller receives the parsed map under "work". Result code 1
								// is the same value the warehouse screen uses.
								mIntent.putExtra("work", work) ; 
								//设置结果，并进行传送 
								activity.setResult(1, mIntent);
								//关闭当前activity
								activity.finish();
							}
						}catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(activity, "工单提交失败", Toast.LENGTH_LONG).show();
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
			// An error while building the request is only printed. No task starts and no toast
			// appears.
			e.printStackTrace();
		}
	}
}
