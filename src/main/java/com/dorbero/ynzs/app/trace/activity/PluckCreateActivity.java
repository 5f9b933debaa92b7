/*
 * Web screen for starting a pick on the plant passed in the "plant" extra. It reuses the base web
 * activity with its own views, installs a bridge built from that plant value, and after the page
 * loads hands the same value to the page's setLoadData function.
 */
package com.dorbero.ynzs.app.trace.activity;

import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbero.ynzs.app.trace.R;
import com.dorbero.ynzs.app.trace.js.PlucksJavascriptInterface;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 开始采摘Web
 */
@EActivity(R.layout.activity_web)
public class PluckCreateActivity extends FunctionWebActivity {

    @ViewById(R.id.web_view)
    WebView webview;                //WEB视图加载框架

    @ViewById(R.id.gTvMenuTitle)
    TextView mTitle;                //标题

    @ViewById(R.id.net_error)
    LinearLayout netError;          //网络错误提示

    private String TAG = getClass().getSimpleName();

    @Override
    @Click(R.id.refresh)
    public void refresh() {
        super.refresh();
    }

    @Click(R.id.goBack)
    void closeActivity() {
        finish();
    }

    @Override
    @AfterViews
    public void initViews() {
        // The views are handed to the base class before super.initViews() so that the base class
        // drives these injected instances.
        super.webview = webview;
        super.mTitle = mTitle;
        super.netError = netError;
        officeJavascriptInterface = new PlucksJavascriptInterface(this, webview, getIntent().getStringExtra("plant"));
        super.initViews();
    }

    @Override
    protected void onWebViewPageFinished() {
        // Posted to the WebView so the javascript: call runs on its thread after the load callback
        // returns; a missing plant extra reaches the page as the text null.
        webview.post(new Runnable() {
            @Override
            public void run() {
                webview.loadUrl("javascript:setLoadData('" + escapeJsString(getIntent().getStringExtra("plant")) + "')");
            }
        });

    }

    private static String escapeJsString(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < 0x20 || c == 0x7f || c == '\'' || c == '"' || c == '\\' || c == '<' || c == '>'
                    || c == '&' || c == '%' || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
