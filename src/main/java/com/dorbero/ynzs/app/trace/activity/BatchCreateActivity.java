/*
 * Shows a web page for creating a batch and feeds it the server's support lists. initViews passes
 * the injected views to the superclass, reads the "type" extra, installs a
 * BatchJavascriptInterface bound to that value, runs the base setup and starts the support-data
 * request. The reply callback fills four volatile lists. After the page loads, a java.util.Timer
 * thread polls those lists and, once products, manufacturers and areas are set, posts one
 * loadSupportData call to the page on the WebView's thread. The request and the page load run
 * independently, so either may finish first.
 */
package com.dorbero.ynzs.app.trace.activity;

import android.util.Log;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorbero.ynzs.app.trace.R;
import com.dorbero.ynzs.app.trace.aes.MessageUtil;
import com.dorbero.ynzs.app.trace.http.Constants;
import com.dorbero.ynzs.app.trace.http.HttpTaskHelperImpl;
import com.dorbero.ynzs.app.trace.js.BatchJavascriptInterface;
import com.dorbero.ynzs.app.trace.task.AsyncTaskCallback;
import com.dorbero.ynzs.app.trace.task.AsyncTaskHandler;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_web)
public class BatchCreateActivity extends FunctionWebActivity {

    private String TAG = BatchCreateActivity.this.getClass().getSimpleName();
    /**
     * These fields shadow the superclass fields of the same names, and injection fills only these,
     * which is why initViews copies them up.
     */
    @ViewById(R.id.web_view)
    WebView webview;
    @ViewById(R.id.gTvMenuTitle)
    TextView mTitle;
    @ViewById(R.id.net_error)
    LinearLayout netError;

    private String batchType = "";
    /**
     * Each list stays null until the server reply is parsed, and the poll reads null as not loaded
     * yet. The field is volatile so that the callback's writes are visible to the Timer thread.
     */
    volatile LinkedList<Map<String, Object>> products = null;
    volatile LinkedList<Map<String, Object>> manufacturers = null;
    volatile LinkedList<Map<String, Object>> areas = null;
    volatile LinkedList<Map<String, Object>> consumeMaterials = null;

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
        batchType = getIntent().getStringExtra("type");
        officeJavascriptInterface = new BatchJavascriptInterface(BatchCreateActivity.this, webview, batchType);
        // Runs after the views and the JavaScript interface are assigned, so the base setup finds
        // them in place.
        super.initViews();
        // The request is asynchronous, so its reply may arrive before or after the page finishes
        // loading. That is why delivery waits on a poll instead of happening here.
        getHttpSupportData(batchType);
    }


    @Override
    protected void onWebViewPageFinished() {
        // 轮询等待基础数据加载完成后再传给页面
        final Timer timer = pollTimer();
        // Checks every 500 ms starting at once; the timer stops when all three lists are non-null,
        // or at the next page load or destroy, so a failed request does not keep it running.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // consumeMaterials is not checked here; it is set before areas, so it is in place
                // once areas is (null only when the reply has none).
                if (products != null && manufacturers != null && areas != null) {
                    // Cancelled first so later ticks cannot send the data a second time; the
                    // current run still completes.
                    timer.cancel();
                    // run() executes on the Timer thread, but WebView calls must be made on the
                    // thread that owns the view, so the load is posted.
                    webview.post(new Runnable() {
                        @Override
                        public void run() {
                            Map<String, Object> res = new HashMap<String, Object>();
                            res.put("products", products);
                            res.put("manufacturers", manufacturers);
                            res.put("areas", areas);
                            res.put("consumeMaterials", consumeMaterials);
                            // The JSON text goes straight into the call as a JavaScript object
                            // literal, e.g. loadSupportData({"products":[...],"areas":[...]}).
                            webview.loadUrl("javascript:loadSupportData(" + JSON.toJSONString(res) + ")");
                        }
                    });
                }
            }
        }, 0, 500);
    }

    private void getHttpSupportData(String batchType) {
        try {
            //获取校验参数
            String xml_timestamp = MessageUtil.getTimeStamp();
            // The same timestamp and 9-character nonce are passed both to packagePostData and to
            // execute, so the packaged body and the request use one pair.
            String xml_nonce = MessageUtil.getRandomString(9);
            String Msg_xml = "<xml>" +
                    "<company><![CDATA[" + mBaseApplication.getCompany() + "]]></company>" +
                    "<batchType><![CDATA[" + batchType + "]]></batchType>" +
                    "</xml>";

            Msg_xml = MessageUtil.packagePostData(Msg_xml, xml_timestamp, xml_nonce);
            Log.e(TAG, Msg_xml);
            HttpTaskHelperImpl helper = new HttpTaskHelperImpl();
            helper.setTaskType(Constants.TYPE_COMPANY_BATCH_SUPPORT);
            helper.setSoap_serviceURL(Constants.ROOT_URL_YNZS + Constants.COMPANY_BATCH_SUPPORT);
            Log.e(TAG, helper.getSoap_serviceURL());

            AsyncTaskHandler handler = new AsyncTaskHandler(BatchCreateActivity.this, new AsyncTaskCallback() {
                @Override
                public void OnTaskBegin() {

                }

                @Override
                public void OnTaskComplete(Object result) {
                    try {
                        String res = String.valueOf(result).trim();
                        Log.e(TAG, "请求结果:" + res);
                        // Compared ignoring case after trimming, so "FAILED" followed by a newline
                        // also counts as failure.
                        if ("failed".equalsIgnoreCase(res)) {
                            DisplayToast("数据保存失败");
                        } else {
                            products = MessageUtil.packageHttpResult(gson, res, "products");
                            manufacturers = MessageUtil.packageHttpResult(gson, res, "manufacturers");
                            consumeMaterials = MessageUtil.packageHttpResult(gson, res, "consumeMaterials");
                            areas = MessageUtil.packageHttpResult(gson, res, "areas");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        DisplayToast("数据保存失败");
                    }
                }

                @Override
                public void OnTaskCancle() {

                }

                @Override
                public void OnTaskFailed() {

                }
            }, helper);

            handler.execute(Msg_xml, xml_timestamp, xml_nonce);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
