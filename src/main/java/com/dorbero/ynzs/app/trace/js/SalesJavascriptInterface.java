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
 * 产品销售
 * js 调用  android native 功能
 */
public class SalesJavascriptInterface extends OfficeJavascriptInterface {
	/*当前类的标识*/
	private String TAG = SalesJavascriptInterface.class.getSimpleName();
	/*当前加载的界面对象*/
	private Activity activity;
	/*当前页面的 WebView 对象*/
	private WebView webView;
	/*全局应用下固化的业务数据集*/
	private MyApplication myApplication;

	/**
	 * 产品销售js交互初始化
	 * @param context 当前界面对象
	 * @param webView 当前页面的 WebView 对象
	 */
	public SalesJavascriptInterface(Activity context,WebView webView) {
		super(context, webView);
		this.activity = context;
		this.webView = webView;
		this.myApplication = MyApplication.mApp;
	}
	

	 /**
	 * 【销售操作】
	 * @param product 销售产品
	 * @param dealer 代理商
	 * @param client 购货客户
	 * @param clientTel 客户手机号码
	 * @param purchaseTime 购货日期
	 * @param quantity 购货数量
	 * @param price 购货单价
	 * @param shippingAddres 配送地址
	 * @param waybill 配送运单号
	 * @param courier 配送员
	 */
	@JavascriptInterface
	public void saveSales(String product,String dealer,String client,
			String clientTel,String purchaseTime,String quantity,
			String price,String shippingAddres,String waybill,String courier){
		// All ten values are passed through in the same order as received.
		getHttpData(product,dealer,client,
				clientTel,purchaseTime,quantity,
				price,shippingAddres,waybill,courier);
	}
	
	/**
	 * 【添加销售记录】
	 * @param product 销售产品
	 * @param dealer 代理商
	 * @param client 购货客户
	 * @param clientTel 客户手机号码
	 * @param purchaseTime 购货日期
	 * @param quantity 购货数量
	 * @param price 购货单价
	 * @param shippingAddres 配送地址
	 * @param waybill 配送运单号
	 * @param courier 配送员
	 */
	private void getHttpData(String product,String dealer,String client,
			String clientTel,String purchaseTime,String quantity,
			String price,String shippingAddres,String waybill,String courier){
		try {
			// The same timestamp and random string are used to package the body and are passed to
			// execute. Both must come from this one call.
			String timestamp = MessageUtil.getTimeStamp();
			String nonce = MessageUtil.getRandomString(9);
			// Every field from the page is sent as its raw string inside CDATA. Quantity and price
			// are not parsed here, so any text the page sends reaches the server unchanged.
			String postData = "<xml><company><![CDATA[" + myApplication.getCompany() + "]]></company>"
					+ "<product><![CDATA[" + cdata(product) +"]]></product>"
					+ "<dealer><![CDATA[" + cdata(dealer) +"]]></dealer>"
					+ "<client><![CDATA[" + cdata(client) +"]]></client>"
					+ "<clientTel><![CDATA[" + cdata(clientTel) +"]]></clientTel>"
					+ "<purchaseTime><![CDATA[" + cdata(purchaseTime) +"]]></purchaseTime>"
					+ "<quantity><![CDATA[" + cdata(quantity) + "]]></quantity>"
					+ "<price><![CDATA[" + cdata(price) + "]]></price>"
					+ "<shippingAddres><![CDATA[" + cdata(shippingAddres) + "]]></shippingAddres>"
					+ "<waybill><![CDATA[" + cdata(waybill) + "]]></waybill>"
					+ "<courier><![CDATA[" + cdata(courier) + "]]></courier></xml>";
			postData = MessageUtil.packagePostData(postData,timestamp,nonce);
			Log.e(TAG, postData);
			HttpTaskHelperImpl httpTaskHelper = new HttpTaskHelperImpl();
			httpTaskHelper.setTaskType(Constants.TYPE_PUT_COMPANY_SALES);
			httpTaskHelper.setSoap_serviceURL(Constants.ROOT_URL_YNZS + 
					Constants.PUT_COMPANY_SALES);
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
						// Only a trimmed reply equal to "failed", ignoring case, is treated as a
						// save failure, and the page stays open.
						if("failed".equalsIgnoreCase(httpResult)){
							Toast.makeText(activity, "数据保存失败", Toast.LENGTH_LONG).show();
						}else{
							Gson gson = new Gson();
							// A successful reply is returned to the caller under the key "sale"
							// with result code 1 before the activity finishes. Exceptions while
							// parsing are caught and leave the activity open.
							HashMap<String,Object> mapResultData = MessageUtil.packageMapFromHttpResult(
									gson,httpResult);
							Intent mIntent = new Intent();
							mIntent.putExtra("sale", mapResultData);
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
			// The request is sent asynchronously, so saveSales returns to JavaScript at once.
			new AsyncTaskHandler(activity, callback,httpTaskHelper)
			.execute(postData,timestamp,nonce);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
