/*
 * Shows the web page for adding a process to one batch. initViews passes the injected views to the
 * superclass, reads the "batch" extra and installs a BatchProcessJavascriptInterface bound to it
 * before the base setup runs.
 */
package com.dorbero.ynzs.app.trace.activity;

import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbero.ynzs.app.trace.R;
import com.dorbero.ynzs.app.trace.js.BatchProcessJavascriptInterface;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_web)
public class BatchProcessCreateActivity extends FunctionWebActivity {
    private String TAG = BatchProcessCreateActivity.this.getClass().getSimpleName();

    @ViewById(R.id.web_view)
    WebView webview;
    @ViewById(R.id.gTvMenuTitle)
    TextView mTitle;
    @ViewById(R.id.net_error)
    LinearLayout netError;
    //批次
    private String batch = "";


    /**
     * 刷新界面
     */
    @Override
    @Click(R.id.web_error_text)
    public void refresh() {
        super.refresh();
    }

    //关闭界面
    @Click(R.id.gFormerLayout)
    void closeActivity() {
        finish();
    }

    @Override
    @AfterViews
    public void initViews() {
        super.webview = this.webview;
        super.mTitle = this.mTitle;
        super.netError = this.netError;
        // Null if the launching Intent has no "batch" extra; BatchProcessActivity always supplies
        // it.
        batch = getIntent().getStringExtra("batch");
        officeJavascriptInterface = new BatchProcessJavascriptInterface(BatchProcessCreateActivity.this, webview, batch);
        super.initViews();
    }

    /**
     * Left empty: unlike the batch creation screen, nothing is pushed into the page after it
     * loads.
     */
    @Override
    protected void onWebViewPageFinished() {

    }
}
