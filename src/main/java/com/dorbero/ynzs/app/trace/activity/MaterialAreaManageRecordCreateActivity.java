/*
 * Hosts the web form for recording one management action in an area, built on FunctionWebActivity.
 * initViews hands its views to the superclass and builds the page's JavaScript bridge from the
 * action, name and serial extras that MaterialAreaManageActivity's grid sends. Only then does it
 * call super.initViews. Once a page finishes loading, the action and area name are pushed to the
 * page's loadSupportData function.
 */
package com.dorbero.ynzs.app.trace.activity;

import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorbero.ynzs.app.trace.R;
import com.dorbero.ynzs.app.trace.js.MaterialManageJavascriptInterface;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_web)
public class MaterialAreaManageRecordCreateActivity extends FunctionWebActivity {
    private String TAG = getClass().getSimpleName();

    //定义webview 和标题菜单
    @ViewById(R.id.web_view)
    WebView webview;

    @ViewById(R.id.gTvMenuTitle)
    TextView mTitle;

    @ViewById(R.id.net_error)
    LinearLayout netError;

    //刷新页面
    @Click(R.id.net_error)
    @Override
    public void refresh() {
        super.refresh();
    }
    //关闭当前页面
    @Click(R.id.iBtTopMenuLeft)
    void closeActivity()
    {
        finish();
    }

    String areaName = "";

    String actionType = "";


    @AfterViews
    @Override
    public void initViews() {

        // The superclass works on these fields, so they and officeJavascriptInterface must be set
        // before super.initViews runs.
        super.webview = webview;

        super.mTitle = mTitle;

        super.netError = netError;

        actionType = getIntent().getStringExtra("action");

        areaName = getIntent().getStringExtra("name");

        String areaSerial = getIntent().getStringExtra("serial");

        officeJavascriptInterface = new MaterialManageJavascriptInterface(this,webview,actionType,areaName,areaSerial);

        super.initViews();//这个放最后

    }

    @Override
    protected void onWebViewPageFinished() {
        DisplayToast("页面加载完成");
        webview.post(new Runnable() {
            @Override
            public void run() {
                Map<String,String> data = new HashMap<String, String>();
                data.put("actionType",actionType);
                data.put("areaName",areaName);
                // fastjson turns the map into a JSON object literal, so the call reads
                // loadSupportData({...}) with both keys in HashMap order.
                webview.loadUrl("javascript:loadSupportData("+ JSON.toJSONString(data)+")");

            }
        });
    }

}
