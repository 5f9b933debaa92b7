/*
 * Lets a web page save one fine-grained management step for a planting. The constructor fixes the
 * action type and plant serial for the screen. saveManageRecord then forwards seven JavaScript
 * strings to getHttpData. getHttpData merges them with the company, company name, action type and
 * plant serial into an XML body, packages it with a fresh timestamp and nonce, and starts an
 * AsyncTaskHandler aimed at the manage-record endpoint. A "failed" reply shows a short toast; any
 * other reply is parsed, a success toast is shown and the activity is closed.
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
 * 种植业务中的 单一种植操中的精细化管理记录
 * js 调用  android native 功能
 */
public class SinglePlantManageJavascriptInterface extends OfficeJavascriptInterface {
	/*当前类的标识*/
	private String TAG = SinglePlantManageJavascriptInterface.class.getSimpleName();
	/*当前加载的界面对象*/
	private Activity activity;
	/*当前页面的 WebView 对象*/
	private WebView webView;
	/**全局应用下固化的业务数据集*/
	private MyApplication myApplication;
	/**当前种植管理中操作类型**/
	private String actionType;
	/*当前种植管理上下文中种植名*/
	private String plantName;
	/*当前种植管理上下文中种植数量*/
	private String plantNum;
	/*当前种植管理上下文中种植产品流水号*/
	private String plantSerial;
	/**
	 * 种植业务中的 单一种植操中的精细化管理记录js交互初始化
	 * @param context 当前界面对象
	 * @param webView 当前页面的 WebView 对象
	 * @param actionType 当前种植管理中操作类型
	 * @param plantName 当前种植管理上下文中种植名
	 * @param plantNum 当前种植管理上下文中种植数量
	 * @param plantSerial 当前种植管理上下文中种植产品流水号
	 */
	public SinglePlantManageJavascriptInterface(Activity context, WebView webView,
			String actionType,String plantName,String plantNum,
			String plantSerial) {
		super(context, webView);
		this.activity = context;
		this.webView = webView;
		// Of the context values stored here, only actionType and plantSerial are written into the
		// request body, and both go in as they are, without cdata.
		this.actionType = actionType;
		this.plantName = plantName;
		this.plantNum = plantNum;
		this.plantSerial = plantSerial;
		this.myApplication = MyApplication.mApp;
		// The selected action type is shown each time an interface is created. Toast.makeText
		// needs a thread with a Looper, so the interface has to be constructed on such a thread,
		// normally the main one.
		Toast.makeText(activity, "当前选择的操作类型:" + actionType, Toast.LENGTH_SHORT).show();
	}
	

	/**
	 * 【添加精细管理操作】
	 * @param name 操作名称
	 * @param introduction 操作摘要
	 * @param starTime 操作开始时间
	 * @param endTime 操作结束时间
	 * @param completion 操作结束标识
	 * @param leader 操作负责人
	 * @param gallery 各种操作时所需要展示的资源列表
	 */
	@JavascriptInterface
	public void saveManageRecord(String name,String introduction,String starTime,
			String endTime,String completion,String leader,String gallery){
		// The seven strings keep the same order on the way through, and nothing is checked here,
		// so empty values go straight into the body.
		getHttpData(name,introduction,starTime,endTime,
				completion ,leader,gallery);
	}
	
	/**
	 * 【添加精细管理操作】
	 * @param name 操作名称
	 * @param introduction 操作摘要
	 * @param starTime 操作开始时间
	 * @param endTime 操作结束时间
	 * @param completion 操作结束标识
	 * @param leader 操作负责人
	 * @param gallery 各种操作时所需要展示的资源列表
	 */
	private void getHttpData(String name,String introduction,String starTime,
			String endTime,String completion,String leader,String gallery){
		try {
			
			String timestamp = MessageUtil.getTimeStamp();
			String nonce = MessageUtil.getRandomString(9);
			// Order in the body: company, companyName and actionType, then the page fields, then
			// plant carrying plantSerial, followed by leader again and gallery. So leader appears
			// twice. company, companyName, actionType and plantSerial skip cdata.
			String postData = "<xml><company><![CDATA[" + myApplication.getCompany() + "]]></company>"
					+ "<companyName><![CDATA[" + myApplication.getCompanyName() +"]]></companyName>"
					+ "<actionType><![CDATA[" + actionType +"]]></actionType>"
					+ "<introduction><![CDATA[" + cdata(introduction) +"]]></introduction>"
					+ "<name><![CDATA[" + cdata(name) +"]]></name>"
					+ "<starTime><![CDATA[" + cdata(starTime) + "]]></starTime>"
					+ "<endTime><![CDATA[" + cdata(endTime) + "]]></endTime>"
					+ "<completion><![CDATA[" + cdata(completion) + "]]></completion>"
					+ "<leader><![CDATA[" + cdata(leader) + "]]></leader>"
					+ "<plant><![CDATA[" + plantSerial + "]]></plant><leader><![CDATA[" + cdata(leader) + "]]>"
					+ "</leader><gallery><![CDATA[" + cdata(gallery) + "]]>"
					+ "</gallery></xml>";
			// This timestamp and nonce pair is the same one passed to execute below.
			postData = MessageUtil.packagePostData(postData,timestamp,nonce);
			Log.e(TAG, postData);
			HttpTaskHelperImpl httpTaskHelper = new HttpTaskHelperImpl();
			// The task type and the URL suffix are set together and name the same manage-record
			// operation; change them as a pair.
			httpTaskHelper.setTaskType(Constants.TYPE_PUT_COMPANY_PLANT_MANAGE_RECORD);
			httpTaskHelper.setSoap_serviceURL(Constants.ROOT_URL_YNZS + 
					Constants.PUT_COMPANY_PLANT_MANAGE_RECORD);
			Log.e(TAG, httpTaskHelper.getSoap_serviceURL());
			AsyncTaskCallback callback = new AsyncTaskCallback() {
				@Override
				public void OnTaskFailed() {

				}
				
				/**
				 * 获取服务器上的记录保存状态
				 */
				@Override
				public void OnTaskComplete(Object result) {
					try {
						String httpResult = String.valueOf(result).trim();
						Log.e(TAG, "请求结果:" + httpResult);
						// A "failed" reply, matched after trimming and ignoring case, leaves the
						// activity open so the user can retry from the page.
						if("failed".equalsIgnoreCase(httpResult)){
							Toast.makeText(activity, "数据保存失败", Toast.LENGTH_SHORT).show();
						}else{
							Gson gson = new Gson();
							HashMap<String,Object> mapResultData = MessageUtil.packageMapFromHttpResult(
									gson,httpResult);
							Intent mIntent = new Intent();
							mIntent.putExtra("batch", mapResultData);
							// On success the user sees a toast and the screen closes; the parsed
							// map is only placed on the local Intent.
							Toast.makeText(activity, "操作保存成功!", Toast.LENGTH_SHORT).show();
							activity.finish();
						}
					} catch (Exception e) {
						// A parse error lands here, so neither the success toast nor finish runs.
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
			// Failures while building the request are printed only; no toast is shown.
			e.printStackTrace();
		}
	}

}
