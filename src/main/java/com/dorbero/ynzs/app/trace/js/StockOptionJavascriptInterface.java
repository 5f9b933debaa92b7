/*
 * Lets a web page record a stock-out from a storehouse. The constructor fixes the product type and
 * house number. saveStockOption turns the method and amount strings into numbers and forwards
 * everything to getHttpData. getHttpData adds the company and the logged-in account's staff name
 * and serial, packages the XML body with a fresh timestamp and nonce, and starts an
 * AsyncTaskHandler aimed at the house-stock endpoint. A "failed" reply shows a toast; any other
 * reply is parsed, returned under "stock" with result code 1, and the activity is closed.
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
 * 库存业务数据交互
 * js 调用  android native 功能
 */
public class StockOptionJavascriptInterface extends OfficeJavascriptInterface {
	/*当前类的标识*/
	private String TAG = StockOptionJavascriptInterface.class.getSimpleName();
	/*当前加载的界面对象*/
	private Activity activity;
	/*当前页面的 WebView 对象*/
	private WebView webView;
	/*全局应用下固化的业务数据集*/
	private MyApplication myApplication;
	/*当前业务数据的类型*/
	private int prodType;
	/*当前业务数据所携带的库码流水号*/
	private int house = 0;
	/**
	 * 库存业务数据交互js交互初始化
	 * @param context 当前界面对象
	 * @param webView 当前页面的 WebView 对象
	 * @param prodType 当前业务数据的类型
	 * @param house 当前业务数据所携带的库码流水号
	 */
	public StockOptionJavascriptInterface(Activity context, WebView webView,
			int prodType,int house) {
		super(context, webView);
		this.activity = context;
		this.webView = webView;
		this.prodType = prodType;
		// The field starts at 0 but is always replaced here. Both ints are sent as decimal text,
		// so a house of 3 becomes <![CDATA[3]]>.
		this.house = house;
		this.myApplication = MyApplication.mApp;
	}
	

	/**
	 * 【产品出库】
	 * @param product 出库产品流水号
	 * @param modified 出库方式
	 * @param amount 出库量
	 * @param manager 负责人
	 * @param postTime 出库时间
	 * @param gallery 照片资源(List<String>编码后转换成的String)
	 * @param remark 出库说明备注
	 */
	@JavascriptInterface
	public void saveStockOption(String product,String modified,String amount,
			String manager,String postTime,String gallery,String remark){
		// Both conversions run before getHttpData's try block, so failures propagate into the
		// JavaScript call and no request is made. "abc", "" or "2.5" for modified throw
		// NumberFormatException, as does null. A null amount throws NullPointerException.
		// Double.valueOf trims whitespace, so " 5" is accepted.
		getHttpData(product,Integer.valueOf(modified),
				Double.valueOf(amount),manager,postTime,gallery,remark);
	}
	
	/**
	 * 【产品出库】
	 * @param product 出库产品流水号
	 * @param modified 出库方式
	 * @param amount 出库量
	 * @param manager 负责人
	 * @param postTime 出库时间
	 * @param gallery 照片资源(List<String>编码后转换成的String)
	 * @param remark 出库说明备注
	 */
	private void getHttpData(String product,int modified,Double amount,
			String manager,String postTime,String gallery,String remark){
		try {
			String timestamp = MessageUtil.getTimeStamp();
			String nonce = MessageUtil.getRandomString(9);
			// amount is appended as a Double, so "5" is sent as 5.0 and "1e3" as 1000.0, and it
			// goes under the element named quality. If getLoginAccount() returns null, the
			// NullPointerException is caught below and nothing is sent.
			String postData = "<xml><company><![CDATA[" + myApplication.getCompany() + "]]></company>"
					+ "<house><![CDATA[" + house +"]]></house>"
					+ "<product><![CDATA[" + cdata(product) +"]]></product>"
					+ "<modified><![CDATA[" + modified +"]]></modified>"
					+ "<quality><![CDATA[" + amount +"]]></quality>"
					+ "<manager><![CDATA[" + cdata(manager) +"]]></manager>"
					+ "<postTime><![CDATA[" + cdata(postTime) + "]]></postTime>"
					+ "<gallery><![CDATA[" + cdata(gallery) + "]]></gallery>"
					+ "<type><![CDATA[" + prodType + "]]></type>"
					+ "<principal><![CDATA[" + myApplication.getLoginAccount().getStaffName() + "]]></principal>"
					+ "<account><![CDATA[" + myApplication.getLoginAccount().getSerial() + "]]></account>"
					+ "<remark><![CDATA[" + cdata(remark) + "]]></remark></xml>";
			// The same timestamp and nonce are passed to execute, so the packaged body and the
			// request use one pair.
			postData = MessageUtil.packagePostData(postData,timestamp,nonce);
			Log.e(TAG, postData);
			HttpTaskHelperImpl httpTaskHelper = new HttpTaskHelperImpl();
			// The task type and the URL suffix both name the house-stock operation and have to
			// change together.
			httpTaskHelper.setTaskType(Constants.TYPE_PUT_COMPANY_HOUSE_STOCK);
			httpTaskHelper.setSoap_serviceURL(Constants.ROOT_URL_YNZS + 
					Constants.PUT_COMPANY_HOUSE_STOCK);
			Log.e(TAG, httpTaskHelper.getSoap_serviceURL());
			AsyncTaskCallback callback = new AsyncTaskCallback() {
				@Override
				public void OnTaskFailed() {

				}
				
				/**
				 * 获取服务器返回给客户端的信息
				 */
				@Override
				public void OnTaskComplete(Object result) {
					try {
						String httpResult = String.valueOf(result).trim();
						Log.e(TAG, "请求结果:" + httpResult);
						// After trim, the reply is compared to "failed" ignoring case. A null
						// result turns into "null" and goes to parsing instead.
						if("failed".equalsIgnoreCase(httpResult)){
							Toast.makeText(activity, "数据保存失败", Toast.LENGTH_LONG).show();
						}else{
							Gson gson = new Gson();
							HashMap<String,Object> mapResultData = MessageUtil.packageMapFromHttpResult(
									gson,httpResult);
							Intent mIntent = new Intent();
							// The caller receives the parsed map under "stock" together with
							// result code 1, set just before finish.
							mIntent.putExtra("stock", mapResultData);
							// 设置结果，并进行传送
							activity.setResult(1, mIntent);	
							activity.finish();
						}
					} catch(Exception e) {
						// A parse failure is only printed, so the activity stays open with no
						// result set.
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
		} catch(Exception e) {
			// Exceptions raised while building the body or starting the task end here and are only
			// printed.
			e.printStackTrace();
		}
	}

}
