/*
 * Opens a web form for adding a stock record of a given type and warehouse, and feeds it the
 * company's product list. initViews sets up the WebView through FunctionWebActivity with a
 * StockOptionJavascriptInterface, then starts fetching the products of that type. The page load
 * and the product request can finish in either order, so onWebViewPageFinished polls every 500 ms
 * until products has been set, then hands it to the page's loadSupportData function once. The
 * request callback and the timer thread share only the volatile products field.
 */
package com.dorbero.ynzs.app.trace.activity;

import android.util.Log;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.dorbero.ynzs.app.trace.R;
import com.dorbero.ynzs.app.trace.aes.MessageUtil;
import com.dorbero.ynzs.app.trace.http.Constants;
import com.dorbero.ynzs.app.trace.http.HttpTaskHelperImpl;
import com.dorbero.ynzs.app.trace.js.StockOptionJavascriptInterface;
import com.dorbero.ynzs.app.trace.task.AsyncTaskCallback;
import com.dorbero.ynzs.app.trace.task.AsyncTaskHandler;

import java.util.LinkedList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 新增库存记录页面
 */
@EActivity(R.layout.activity_web)
public class StockOptionCreateActivity extends FunctionWebActivity {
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

    /**
     * 刷新页面
     */
    @Override
    @Click(R.id.gTvMenuRight)
    public void refresh() {
        super.refresh();
    }

    //库存类型
    private int stockType = 0;

    /**
     * Stays null until the product reply has been parsed; volatile, so the timer thread sees the
     * write made by the callback.
     */
    volatile LinkedList<Map<String, Object>> products = null;

    @Override
    @AfterViews
    public void initViews() {
        super.webview = webview;
        super.mTitle = mTitle;
        super.netError = netError;

        //获取库存类型
        stockType = getIntent().getIntExtra( "type", 0 );
        int house = getIntent().getIntExtra( "house", 0 );

        officeJavascriptInterface = new StockOptionJavascriptInterface( StockOptionCreateActivity.this, webview, stockType, house );

        super.initViews();

        // Started after the web setup; the polling in onWebViewPageFinished covers the case where
        // this reply comes back after the page has loaded.
        getHttpSupportData( stockType );
    }

    @Override
    protected void onWebViewPageFinished() {
        // 轮询等待产品数据加载完成后再传给页面
        final Timer timer = pollTimer();
        // The first check runs at once and later ones every 500 ms, on the timer's own thread.
        timer.scheduleAtFixedRate( new TimerTask() {
            @Override
            public void run() {
                // An empty list also counts as loaded, and then the page receives "[]".
                if( products != null ){
                    // Cancelled before posting, so the data is sent to the page only once.
                    timer.cancel();
                    // The timer thread is not the WebView's thread, so the loadUrl call is posted
                    // to it.
                    webview.post( new Runnable() {
                        @Override
                        public void run() {
                            // fastjson turns the list of maps into a JSON array that is spliced in
                            // as the function's argument.
                            webview.loadUrl( "javascript:loadSupportData(" + JSONArray.toJSONString( products ) + ")" );
                        }
                    });
                }
            }
        }, 0, 500 );
    }

    private void getHttpSupportData( final int prodType ){
        try {
            String timestamp = MessageUtil.getTimeStamp();
            String nonce = MessageUtil.getRandomString( 9 );

            // Asks for page 0 with a page size of 100, so at most the first 100 products of the
            // type are requested.
            String postData = "<xml><company><![CDATA[" + mBaseApplication.getCompany() + "]]></company><ptype><![CDATA[" + prodType + "]]></ptype><page><![CDATA[0]]></page><pageSize><![CDATA[100]]></pageSize></xml>";

            postData = MessageUtil.packagePostData( postData, timestamp, nonce );

            Log.e( TAG, postData );

            HttpTaskHelperImpl http = new HttpTaskHelperImpl();
            http.setTaskType( Constants.TYPE_COMPANY_PRODUCT );
            http.setSoap_serviceURL( Constants.ROOT_URL_YNZS + Constants.COMPANY_PRODUCT );
            Log.e( TAG, http.getSoap_serviceURL() );
            new AsyncTaskHandler( StockOptionCreateActivity.this, new AsyncTaskCallback() {
                @Override
                public void OnTaskBegin() {
                }

                @Override
                public void OnTaskFailed() {
                }

                @Override
                public void OnTaskComplete( Object result ) {
                    try {
                        String httpResult = String.valueOf( result ).trim();

                        Log.e( TAG, "请求结果:" + httpResult );

                        // Unlike the list screens, the "failed" check here ignores case.
                        if( "failed".equalsIgnoreCase( httpResult ) ){
                            DisplayToast( "数据加载失败" );
                        }
                        else{
                            // Setting this field is what ends the polling in
                            // onWebViewPageFinished.
                            products = MessageUtil.packageHttpResult( gson, httpResult );
                        }
                    } catch ( Exception e ) {
                        e.printStackTrace();
                        DisplayToast("数据加载失败");
                    }
                }

                @Override
                public void OnTaskCancle() {
                }
            }, http ).execute( postData, timestamp, nonce );

        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }
}
