/*
 * Hosts the web page used to create a purchase record. It passes its injected views to the
 * inherited fields, attaches a MaterialPurchaseJavascriptInterface, and then hands control to
 * FunctionWebActivity.initViews.
 */
package com.dorbero.ynzs.app.trace.activity;

import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbero.ynzs.app.trace.R;
import com.dorbero.ynzs.app.trace.js.MaterialPurchaseJavascriptInterface;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_web)
public class MaterialPurchaseCreateActivity extends FunctionWebActivity{
	
	private String TAG = getClass().getSimpleName();
	@ViewById(R.id.web_view)
	WebView webview;
	@ViewById(R.id.gTvMenuTitle)
	TextView mTitle;
	@ViewById(R.id.net_error)
	LinearLayout netError;
	
	@Override
	@Click(R.id.refresh)
	public void refresh() {
		super.refresh();
	}
	
	@Click(R.id.gLayLeft)
	void closeActivity() {
		finish();
	}
	
	@Override
	@AfterViews
	public void initViews(){
		// The fields and the JavaScript interface are set before super.initViews() runs, so that
		// call works on this screen's views.
		super.webview = webview;
		super.mTitle = mTitle;
		super.netError = netError;
		officeJavascriptInterface  = new MaterialPurchaseJavascriptInterface(this, webview);
		super.initViews();
	}
	

	/**
	 * Left empty, so nothing extra happens when a page finishes loading.
	 */
	@Override
	protected void onWebViewPageFinished() {
		
	}
	
	
}
