package com.dorbero.ynzs.app.trace.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorbero.ynzs.app.trace.config.BaseActivity;
import com.dorbero.ynzs.app.trace.js.OfficeJavascriptInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Base of the web form screens: shows the page of the "url" extra with JavaScript on and the subclass's
 * bridge as "jna", like FunctionWebFragment. A subclass copies its views and bridge into the fields, then
 * calls initViews.
 */
public abstract class FunctionWebActivity extends BaseActivity {
    /**
     * Request code of the courier picker. Only results for this code are passed to the page.
     */
    private static final int COURIER_CODE = 101;
    protected WebView webview;
    protected TextView mTitle;
    protected LinearLayout netError;
    protected OfficeJavascriptInterface officeJavascriptInterface;
    /** The timers of pollTimer(); the next page load and destroy cancel them. */
    private final List<Timer> polls = new ArrayList<Timer>();

    public void refresh() {
        webview.reload();
    }

    public void initViews() {
        String url = getIntent().getStringExtra("url");
        // The text "null", null, and a blank value all count as no address.
        if ("null".equals(url) || url == null || url.trim().length() == 0) {
            url = "";
        }
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCachePath(getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME);
        settings.setAppCacheEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setBuiltInZoomControls(false);
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The error title is matched exactly, and any other title is shown as it is.
                boolean error = "找不到网页".equals(title);
                mTitle.setText(error ? "网页无法打开" : title);
                webview.setVisibility(error ? View.GONE : View.VISIBLE);
                netError.setVisibility(error ? View.VISIBLE : View.GONE);
            }
        });
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links to the server of the given page load here, with the bridge; any other site opens
                // in the browser.
                String host = Uri.parse(String.valueOf(getIntent().getStringExtra("url"))).getHost();
                // Hosts must match exactly, so a subdomain counts as another site.
                if (host != null && host.equals(Uri.parse(url).getHost())) {
                    view.loadUrl(url);
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
                // The method returns true in both cases, because this client handled the link
                // itself.
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only the page itself failing shows the error view; a failed image or script leaves it.
                if (request.isForMainFrame()) {
                    webview.setVisibility(View.GONE);
                    netError.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Old waits are cancelled before onWebViewPageFinished can start new ones for this
                // page.
                cancelPolls();
                onWebViewPageFinished();
            }
        });
        // The bridge is registered before the first load so that the first page already sees jna.
        webview.addJavascriptInterface(officeJavascriptInterface, "jna");
        webview.loadUrl(url);
    }

    protected abstract void onWebViewPageFinished();

    /**
     * A timer for onWebViewPageFinished's wait for the screen's data, so that a reload or leaving the
     * screen stops a wait whose data never comes.
     */
    protected Timer pollTimer() {
        Timer timer = new Timer();
        // The timer is kept in the list so that cancelPolls can reach it.
        polls.add(timer);
        return timer;
    }

    private void cancelPolls() {
        for (Timer timer : polls) {
            timer.cancel();
        }
        polls.clear();
    }

    @Override
    protected void onDestroy() {
        // Polls are cancelled before super, so no timer fires into a destroyed screen.
        cancelPolls();
        super.onDestroy();
    }

    /**
     * The courier chosen in CourierActivity (OfficeJavascriptInterface.courierPicker) goes to the page.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == COURIER_CODE && resultCode > 0 && data != null) {
            // toJSONString turns the name into a quoted, escaped JavaScript string, so O"K becomes
            // "O\"K" and a missing name becomes null. The page must define loadCourier.
            webview.loadUrl("javascript:loadCourier(" + JSON.toJSONString(data.getStringExtra("name")) + ")");
        }
    }
}
