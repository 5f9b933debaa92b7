/*
 * Hosts the work order creation web form through the shared FunctionWebActivity flow, with
 * WorkJavascriptInterface as the page's bridge.
 */
package com.dorbero.ynzs.app.trace.activity;

import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbero.ynzs.app.trace.R;
import com.dorbero.ynzs.app.trace.js.WorkJavascriptInterface;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_web)
public class WorkCreateActivity extends FunctionWebActivity{

    private String TAG = this.getClass().getSimpleName();

    @ViewById(R.id.gTvMenuTitle)
    TextView mTitle;

    @ViewById(R.id.web_view)
    WebView webview;

    @ViewById(R.id.net_error)
    LinearLayout netError;

    /**
     * Binds this layout's refresh button to the inherited refresh behaviour.
     */
    @Click({R.id.refresh})
    @Override
    public void refresh() {
        super.refresh();
    }

    @Click({R.id.closeActivity})
    void closeActivity(){
        finish();
    }

    @AfterViews
    @Override
    public void initViews(){
        // The injected views are copied into the superclass fields before super.initViews runs,
        // since that method works with those fields rather than with these.
        super.webview = webview;
        super.mTitle = mTitle;
        super.netError = netError;
        super.officeJavascriptInterface = new WorkJavascriptInterface(this,webview);
        super.initViews();
    }

    /**
     * Nothing extra happens when a page finishes loading.
     */
    @Override
    protected void onWebViewPageFinished() {

    }
}
