/*
 * Hosts a JavaScript-enabled WebView for subclasses. Before calling initViews, a subclass fills
 * the protected fields with the activity, the WebView, the title view, the error layout and the
 * bridge object. initViews picks the address, sets up storage and caching, loads the page and
 * installs the two clients and the bridge. The clients then switch between the WebView and the
 * error layout based on page titles and main-frame errors. Each finished page is passed to the
 * subclass hook.
 */
package com.dorbero.ynzs.app.trace.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbero.ynzs.app.trace.js.OfficeJavascriptInterface;

public abstract class FunctionWebFragment extends Fragment {
    protected Activity activity;
    protected WebView webview;
    protected TextView mTitle;
    protected OfficeJavascriptInterface officeJavascriptInterface;
    private String TAG = getClass().getSimpleName();
    /**
     * Stays empty until initViews receives a usable address. It is both what initViews loads and
     * the host that link handling compares against, so with no address set getHost returns null
     * and every link goes to an outside app.
     */
    private String url = "";
    protected LinearLayout netError;
    //刷新页面
    public void refresh(){
        webview.reload();
    }
    //初始化视图
    public void initViews(String murl) {
        // A null argument, the text "null" or a blank string keeps the previous address, so a call
        // such as initViews("  ") loads the page already set instead of replacing it.
        url = "null".equals(murl) || murl == null || murl.trim().length() == 0 ? url:murl;
        WebSettings settings = webview.getSettings();// 获取Webview对浏览器的基本设置
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);// 开启DOM storage API功能，DOM
        // storage，存储功能，类似于cookie，但是可以提供更大的存储容量
        settings.setDatabaseEnabled(true);// 开启具有事务支持以及本地存储功能并支持javascriptAPI的数据库存储
        String cacheDirPath = activity.getApplicationContext()
                .getDir("cache", Context.MODE_PRIVATE).getPath();
        settings.setAppCachePath(cacheDirPath);
        settings.setAppCacheEnabled(true);


        settings.setAllowFileAccess(true);
        settings.setBuiltInZoomControls(false);
        webview.loadUrl(url);
        webview.setWebChromeClient(new webChromeClient());
        webview.setWebViewClient(new webViewClient());
        // Pages reach the bridge's exposed methods through the global object named jna.
        webview.addJavascriptInterface(officeJavascriptInterface, "jna");
    }
    /**
     * 内嵌连接的默认加载: links to the server of the page this fragment was given load here, with the
     * bridge; any other site opens in the browser.
     */
    private class webViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            String host = Uri.parse(FunctionWebFragment.this.url).getHost();
            if (host != null && host.equals(Uri.parse(url).getHost())) {
                view.loadUrl(url);
            } else {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
            // Returning true in both branches stops the WebView from handling the link itself; the
            // same-host branch loads it explicitly so it stays in this view.
            return true;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error){
            super.onReceivedError(view,request,error);
            // Only the page itself failing shows the error view; a failed image or script leaves it.
            if (request.isForMainFrame()) {
                webview.setVisibility(View.GONE);
                netError.setVisibility(View.VISIBLE);
                mTitle.setText("社区");
            }
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            Log.e(TAG,"社区加载:onReceivedTitle: >>>>2 "+url);
            onWebViewPageFinished();
        }
    }

    protected abstract void onWebViewPageFinished();

    private class webChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            Log.e(TAG,"社区加载:onReceivedTitle: >>>>1 "+title);
            // Only this exact title counts as a failed page. Any other title shows the WebView and
            // hides the error layout again, even after onReceivedError has hidden the WebView.
            if(!"找不到网页".equals(title)) {
                mTitle.setText(title);
                webview.setVisibility(View.VISIBLE);
                netError.setVisibility(View.GONE);
            }else{
                mTitle.setText("网页无法打开");
                webview.setVisibility(View.GONE);
                netError.setVisibility(View.VISIBLE);
            }
        }
    }
}
