/*
 * Shows one web page in a WebView with a title bar and an error panel. initViews picks the URL
 * from the "url" extra, configures the WebView and loads the page. The two inner clients then keep
 * navigation inside the view, and they switch between the page and the error panel as titles and
 * load errors arrive. The back key steps through the WebView history before it closes the screen.
 */
package com.dorbero.ynzs.app.trace.activity;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbero.ynzs.app.trace.R;
import com.dorbero.ynzs.app.trace.config.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_web)
public class WebActivity extends BaseActivity{

    private String TAG = this.getClass().getSimpleName();

    @ViewById(R.id.gTvMenuTitle)
    TextView mTitle;

    @ViewById(R.id.web_view)
    WebView webview;

    @ViewById(R.id.net_error)
    LinearLayout netError;

    @Click({R.id.refresh})
    void refresh(){
        webview.reload();
    }

    @Click({R.id.closeActivity})
    void closeActivity(){
        finish();
    }

    private String url = "";
    @AfterViews
    void initViews(){
        String murl = getIntent().getStringExtra("url");
        // A missing, blank or literal "null" extra falls back to the url field.
        if("null".equals(murl) || murl == null || murl.trim().length() == 0){
            murl = this.url;
        }
        url = murl;

        WebSettings webSettings = webview.getSettings();
        // JavaScript stays off, while DOM storage, database storage and an app cache under the
        // app's files directory are turned on.
        webSettings.setJavaScriptEnabled(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        String cacheDirPath = getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME;
        webSettings.setAppCachePath(cacheDirPath);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(false);
        webview.loadUrl(url);
        webview.setWebChromeClient(new webChromeClient());
        webview.setWebViewClient(new webViewClient());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean exitState = false;
        // Back with history goes back and reports the key as handled. Any other key, or back with
        // no history, closes the screen and returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
            webview.goBack();
            exitState = true;
        }else{
            finish();
        }
        return exitState;
    }

    private class webViewClient extends WebViewClient{
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads every link in this same WebView and returns true, so no outside browser is
            // asked to open it.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // A load error swaps the page for the error panel and resets the title to the app
            // name.
            webview.setVisibility(View.GONE);
            netError.setVisibility(View.VISIBLE);
            mTitle.setText(getResources().getString(R.string.app_name));
        }
    }

    private class webChromeClient extends WebChromeClient{
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // A "找不到网页" title is treated as a failed load and shows the error panel. Any other
            // title becomes the header and brings the page back into view.
            if("找不到网页".equals(title)){
                mTitle.setText("网页无法打开");
                webview.setVisibility(View.GONE);
                netError.setVisibility(View.VISIBLE);
            }else{
                mTitle.setText(title);
                webview.setVisibility(View.VISIBLE);
                netError.setVisibility(View.GONE);
            }
        }

    }

}
