/*
 * Connects page JavaScript with ConsumeCreateActivity to record material consumption. Two methods
 * open ConsumeMaterialPickerActivity_ with request code 920: one picks stock by area, plant and
 * date range, and the other shows the current selection read from the activity.
 * saveMaterialConsume joins the serials of the activity's selected entries and builds an XML body
 * with the company id, the consumption type fixed at construction and four form fields, then posts
 * it through AsyncTaskHandler. On a reply other than "failed", the activity finishes with result
 * code 1 and the parsed reply under "consume".
 */
package com.dorbero.ynzs.app.trace.js;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dorbero.ynzs.app.trace.MyApplication;
import com.dorbero.ynzs.app.trace.activity.ConsumeCreateActivity;
import com.dorbero.ynzs.app.trace.activity.ConsumeMaterialPickerActivity_;
import com.dorbero.ynzs.app.trace.aes.MessageUtil;
import com.dorbero.ynzs.app.trace.http.Constants;
import com.dorbero.ynzs.app.trace.http.HttpTaskHelperImpl;
import com.dorbero.ynzs.app.trace.task.AsyncTaskCallback;
import com.dorbero.ynzs.app.trace.task.AsyncTaskHandler;

import java.util.HashMap;
import java.util.Map;

public class ConsumeJavascriptInterface extends OfficeJavascriptInterface {
	private String TAG = ConsumeJavascriptInterface.class.getSimpleName();
	private ConsumeCreateActivity activity;
	private WebView webView;
	private MyApplication myApplication;
	private String type;

	public ConsumeJavascriptInterface(ConsumeCreateActivity activity, WebView view,String type) {
		super(activity, view);
		this.activity = activity;
		this.webView = view;
		this.type = type;
		myApplication = MyApplication.mApp;
	}

	/**
	 * "show" false marks this as a picking launch; the picker's result returns to the activity
	 * under request code 920.
	 */
	@JavascriptInterface
	public void materialPicker(String area,String plant,String starTime,String endTime) {
		Intent mIntent = new Intent(activity, ConsumeMaterialPickerActivity_.class);
		mIntent.putExtra("type", type);
		mIntent.putExtra("area", area);
		mIntent.putExtra("plant", plant);
		mIntent.putExtra("starTime", starTime);
		mIntent.putExtra("endTime", endTime);
		mIntent.putExtra("show", false);
		activity.startActivityForResult(mIntent, 920);
	}


	@JavascriptInterface
	public void showMaterialPicker() {
		Intent mIntent = new Intent(activity, ConsumeMaterialPickerActivity_.class);
		Bundle bundle = new Bundle();
		// The picker gets the current selection inside a Bundle stored under the "data" extra, not
		// as a top-level extra, so it has to read it from that Bundle.
		bundle.putSerializable("selected", activity.getSelected());
		mIntent.putExtra("data", bundle);
		mIntent.putExtra("show", true);
		activity.startActivityForResult(mIntent, 920);
	}

	@JavascriptInterface
	public void saveMaterialConsume(String purpose,String pluckAdditional,String otherOrigin,String useOther) {
		getHttpData(purpose,pluckAdditional,otherOrigin,useOther);
	}


	private void getHttpData(final String purpose,final String pluckAdditional,final String otherOrigin,final String useOther) {
		try {
			// Builds a comma-separated list of each selected entry's "serial". For example,
			// serials 11 and 12 give "11,12,", and the trailing comma is then cut to give "11,12".
			// An empty selection stays "" and skips the cut.
			String serials = "";
			for(Map map:activity.getSelected()){
				serials += map.get("serial")+",";
			}
			if(serials.length() > 0)serials = serials.substring(0,serials.length()-1);
			String timestamp = MessageUtil.getTimeStamp();
			String nonce = MessageUtil.getRandomString(9);
			// type is sent unchanged as consumeType, while the four form fields pass through
			// cdata; useOther is sent under the element useOtherOrigin.
			String postData = "<xml><company><![CDATA["+myApplication.getCompany()+"]]></company><mcutstocks><![CDATA["+serials+"]]></mcutstocks><consumeType><![CDATA["+type+"]]></consumeType><purpose><![CDATA["+cdata(purpose)+"]]></purpose><useOtherOrigin><![CDATA["+cdata(useOther)+"]]></useOtherOrigin><pluckAdditional><![CDATA["+cdata(pluckAdditional)+"]]></pluckAdditional><otherOrigin><![CDATA["+cdata(otherOrigin)+"]]></otherOrigin></xml>";
			postData = MessageUtil.packagePostData(postData, timestamp, nonce);
			Log.e(TAG, postData);
			HttpTaskHelperImpl impl = new HttpTaskHelperImpl();
			impl.setTaskType(Constants.TYPE_PUT_CONSUME);
			impl.setSoap_serviceURL(Constants.ROOT_URL_YNZS + Constants.PUT_CONSUME);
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
						if ("failed".equalsIgnoreCase(httpResult)) {
							Toast.makeText(activity, "数据保存失败", Toast.LENGTH_LONG)
									.show();
						} else {

							Gson gson = new Gson();
							HashMap<String, Object> consume= MessageUtil.packageMapFromHttpResult(gson, httpResult);
							Intent mIntent = new Intent();
							mIntent.putExtra("consume", consume);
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
