/*
 * Opens a web form for adding a management record of one plant. initViews passes the layout's
 * views up to FunctionWebActivity and builds a SinglePlantManageJavascriptInterface from the
 * intent extras action, name, num and serial. Only after that does it run the superclass setup.
 * When the page finishes loading, the action type and plant name are sent to the page's
 * loadSupportData function.
 */
package com.dorbero.ynzs.app.trace.activity;

import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorbero.ynzs.app.trace.R;
import com.dorbero.ynzs.app.trace.js.SinglePlantManageJavascriptInterface;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 新增品种管理记录
 */
@EActivity(R.layout.activity_web)
public class SinglePlantManageRecordCreateActivity extends FunctionWebActivity {
    private String TAG = getClass().getSimpleName();

    //顶部状态栏的关闭点击事件
    @Click(R.id.gTvMenuBack)
    void closeActivity(){
        finish();
    }

    //顶部状态栏
    @ViewById(R.id.gTvMenuTitle)
    TextView mTitle;

    //WebView
    @ViewById(R.id.web_view)
    WebView webview;

    //网络连接错误布局
    @ViewById(R.id.net_error)
    LinearLayout netError;

    String plantName = "";
    String actionType = "";

    /**
     * 刷新页面
     */
    @Override
    @Click(R.id.gTvMenuRight)
    public void refresh() {
        super.refresh();
    }

    @Override
    @AfterViews
    public void initViews() {
        // The injected views are copied into the same-named superclass fields, which this class
        // shadows, before super.initViews runs.
        super.webview = webview;
        super.mTitle = mTitle;
        super.netError = netError;

        //获取操作类型
        actionType = getIntent().getStringExtra( "action" );
        plantName = getIntent().getStringExtra( "name" );
        String plantSnumber = getIntent().getStringExtra( "num" );
        String plantSerial = getIntent().getStringExtra( "serial" );

        // Built before super.initViews, so the interface object exists when the superclass setup
        // runs.
        officeJavascriptInterface = new SinglePlantManageJavascriptInterface( SinglePlantManageRecordCreateActivity.this, webview, actionType, plantName, plantSnumber, plantSerial );

        super.initViews();
    }

    @Override
    protected void onWebViewPageFinished() {
        DisplayToast( "页面加载完成" );
        // Posting queues the call on the WebView's thread.
        webview.post( new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<>();
                map.put( "actionType", actionType );
                map.put( "plantName", plantName );
                // The map becomes a JSON object with the keys actionType and plantName and is
                // passed as the function's argument.
                webview.loadUrl("javascript:loadSupportData(" + JSON.toJSONString( map ) + ")" );
            }
        } );
    }
}
