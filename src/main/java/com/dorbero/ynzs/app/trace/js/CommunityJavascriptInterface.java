/*
 * Gives page JavaScript a saveBatch entry point that takes twelve form fields, including a permit,
 * in addition to what OfficeJavascriptInterface provides. The constructor keeps the activity, view
 * and application singleton.
 */
package com.dorbero.ynzs.app.trace.js;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.dorbero.ynzs.app.trace.MyApplication;

public class CommunityJavascriptInterface extends OfficeJavascriptInterface {
	private String TAG = CommunityJavascriptInterface.class.getSimpleName();
	private Activity activity;
	private WebView webView;
	private MyApplication myApplication;

	public CommunityJavascriptInterface(Activity activity, WebView view) {
		super(activity, view);
		this.activity = activity;
		this.webView = view;
		myApplication = MyApplication.mApp;
	}

	@JavascriptInterface
	public void saveBatch(String product, String consumeMaterial,
						  String name, String num, String amount, String unit, String area,
						  String manufacturers,String standard,String permit, String leader,String dateTime) {

	}


}
