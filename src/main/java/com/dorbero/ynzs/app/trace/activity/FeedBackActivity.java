/*
 * Binds its own views and feedback bridge into FunctionWebActivity's fields, then lets the base
 * class load the page.
 */
package com.dorbero.ynzs.app.trace.activity;

import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbero.ynzs.app.trace.R;
import com.dorbero.ynzs.app.trace.js.FeedBackJavascriptInterface;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Web page for sending feedback, opened from the settings; its bridge posts what the page sends.
 */
@EActivity(R.layout.activity_web)
public class FeedBackActivity extends FunctionWebActivity {

    @ViewById(R.id.gTvMenuTitle)
    TextView mTitle;

    @ViewById(R.id.web_view)
    WebView webview;

    @ViewById(R.id.net_error)
    LinearLayout netError;

    @Click({R.id.refresh})
    @Override
    public void refresh() {
        // Overridden only so that the refresh button's click is bound here; the base reloads the
        // page.
        super.refresh();
    }

    @Click({R.id.closeActivity})
    void closeActivity() {
        finish();
    }

    @AfterViews
    @Override
    public void initViews() {
        // The base initViews reads these fields, so they must be set before it is called.
        super.webview = webview;
        super.mTitle = mTitle;
        super.netError = netError;
        super.officeJavascriptInterface = new FeedBackJavascriptInterface(this, webview);
        super.initViews();
    }

    /**
     * Nothing here waits on the page load, so no poll timers are started.
     */
    @Override
    protected void onWebViewPageFinished() {

    }
}
