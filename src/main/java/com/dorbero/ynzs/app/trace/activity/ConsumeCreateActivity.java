/*
 * Runs the web page for creating a consumption record. One request fetches the company's plant and
 * area lists. After the page loads, a timer pushes those lists into it. The record type from the
 * intent is sent to the page at once and given to the JavaScript interface. A picker screen
 * returns its selection as request 920, and that selection replaces the contents of `selected`,
 * which getSelected exposes.
 */
package com.dorbero.ynzs.app.trace.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.dorbero.ynzs.app.trace.R;
import com.dorbero.ynzs.app.trace.aes.MessageUtil;
import com.dorbero.ynzs.app.trace.http.Constants;
import com.dorbero.ynzs.app.trace.http.HttpTaskHelperImpl;
import com.dorbero.ynzs.app.trace.js.ConsumeJavascriptInterface;
import com.dorbero.ynzs.app.trace.task.AsyncTaskCallback;
import com.dorbero.ynzs.app.trace.task.AsyncTaskHandler;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_web)
public class ConsumeCreateActivity extends FunctionWebActivity {
    private String TAG = getClass().getSimpleName();
    /**
     * Starts as "junior" but initViews overwrites it with the intent extra; if the extra is absent
     * it becomes null, and the page then receives the text "null".
     */
    String type = "junior";
    @ViewById(R.id.web_view)
    WebView webview;

    @ViewById(R.id.gTvMenuTitle)
    TextView mTitle;

    @ViewById(R.id.net_error)
    LinearLayout netError;


    /**
     * Volatile because the request callback writes them while the timer thread reads them; both
     * stay null until a reply is parsed.
     */
    private volatile List<Map<String, Object>> plants = null;
    private volatile List<Map<String, Object>> areas = null;
    /**
     * Kept as one instance: each picker result clears it and refills it, never replacing the
     * reference.
     */
    private LinkedList<Map<String, Object>> selected = new LinkedList<>();
    @Click(R.id.btnBack)
    void closeActivity() {
        finish();
    }

    @Override
    @Click(R.id.refresh)
    public void refresh() {
        super.refresh();
    }

    public LinkedList<Map<String, Object>> getSelected() {
        return selected;
    }

    @Override
    @AfterViews
    public void initViews() {
        super.webview = webview;
        super.mTitle = mTitle;
        super.netError = netError;

        type = getIntent().getStringExtra("type");

        // Fires the base-data request before the page loads; the reply is held in the fields until
        // onWebViewPageFinished polls for it.
        getHttpSupportData(type);

        officeJavascriptInterface = new ConsumeJavascriptInterface(ConsumeCreateActivity.this, webview, type);
        super.initViews();
    }

    @Override
    protected void onWebViewPageFinished() {
        // The type does not depend on the server, so it is sent as soon as the page finishes,
        // before any polling.
        webview.loadUrl("javascript:loadSupportData(" + JSONArray.toJSONString(String.valueOf(type)) + ")");
        final Timer timer = pollTimer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // Goes ahead once either list has been set, then cancels itself so the page is
                // filled only once.
                if (areas != null || plants != null) {
                    timer.cancel();
                    // Posted to the UI thread because WebView calls are not allowed from the
                    // timer's thread.
                    webview.post(new Runnable() {
                        @Override
                        public void run() {
                            webview.loadUrl("javascript:loadSupportAresData(" + JSONArray.toJSONString(areas) + ")");
                            webview.loadUrl("javascript:loadSupportPlantsData(" + JSONArray.toJSONString(plants) + ")");
                        }
                    });
                }
            }
        }, 0, 500);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only positive result codes are handled; all others leave the selection unchanged.
        if (resultCode > 0) {
            switch (requestCode) {
                case 920:
                    try {
                        // The picker puts a bundle under "data", and inside it the chosen items as
                        // a serializable list under "selected".
                        Bundle bundle = data.getBundleExtra("data");
                        // Clearing first means a new pick replaces the earlier one; without it,
                        // picks would pile up.
                        selected.clear();
                        for (Map<String, Object> item :  (ArrayList<Map<String, Object>>)bundle.getSerializable("selected")) {
                            selected.add(item);

                        }
                        DisplayToast("呵呵:" + selected.size());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    private void getHttpSupportData(String type) {
        try {
            String timeStamp = MessageUtil.getTimeStamp();
            String randomStr = MessageUtil.getRandomString(9);
            // Only the company goes into the request body; the type argument is not sent.
            String msgStr = "<xml><company><![CDATA[" + mBaseApplication.getCompany() + "]]></company></xml>";
            msgStr = MessageUtil.packagePostData(msgStr, timeStamp, randomStr);
            Log.e(TAG, msgStr);
            HttpTaskHelperImpl httpTaskHelper = new HttpTaskHelperImpl();
            httpTaskHelper.setTaskType(Constants.TYPE_GET_CONSUME_BASE);
            httpTaskHelper.setSoap_serviceURL(Constants.ROOT_URL_YNZS + Constants.GET_CONSUME_BASE);
            Log.e(TAG, httpTaskHelper.getSoap_serviceURL());
            AsyncTaskCallback callback = new AsyncTaskCallback() {

                @Override
                public void OnTaskFailed() {
                }

                @Override
                public void OnTaskComplete(Object result) {
                    try {
                        String resultStr = String.valueOf(result).trim();
                        Log.e(TAG, "请求结果:" + resultStr);
                        if ("failed".equalsIgnoreCase(resultStr)) {
                            DisplayToast("数据保存失败");
                        } else {
                            // Both lists come from the same reply, under the capitalised keys
                            // "Plants" and "Areas".
                            plants = MessageUtil.packageHttpResult(gson, resultStr, "Plants");
                            areas = MessageUtil.packageHttpResult(gson, resultStr, "Areas");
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
                public void OnTaskBegin() {
                }
            };
            new AsyncTaskHandler(ConsumeCreateActivity.this, callback, httpTaskHelper).execute(msgStr, timeStamp, randomStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
