/*
 * Runs the web page for creating a raw-material purchase record and fills it with data fetched
 * from the server. On start it always asks for the farmer data for the scanned element code. When
 * the type is "company" it also asks for the company's area list. Each reply arrives on its own
 * callback and is stored in a volatile field. Once the page has loaded, a timer checks every half
 * second until the needed fields are set, then calls the page's JavaScript functions on the UI
 * thread. The JavaScript interface built with the element code handles calls coming from the page.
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
import com.dorbero.ynzs.app.trace.js.MaterialPlucksJavascriptInterface;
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

@EActivity(R.layout.activity_web)
public class CompanyAcquisitionCreateActivity extends FunctionWebActivity {
    private String TAG = getClass().getSimpleName();
    @ViewById(R.id.web_view)
    WebView webview;

    @ViewById(R.id.gTvMenuTitle)
    TextView mTitle;

    @ViewById(R.id.net_error)
    LinearLayout netError;


    /**
     * Volatile because the request callbacks write these fields while the timer thread reads them;
     * each stays null until a reply is parsed without error.
     */
    private volatile Map<String, Object> farmer = null;
    private volatile LinkedList<Map<String, Object>> areas = null;
    /**
     * The type extra from the calling screen; "company" selects the path that also needs areas.
     */
    private String atype;

    @Click(R.id.btnBack)
    void closeActivity() {
        finish();
    }

    @Override
    @Click(R.id.refresh)
    public void refresh() {
        super.refresh();
    }

    @Override
    @AfterViews
    public void initViews() {
        // Hands the views injected into this subclass to the base class's fields before its
        // initViews runs.
        super.webview = webview;
        super.mTitle = mTitle;
        super.netError = netError;
        atype = getIntent().getStringExtra("type");

        // Only the company type shows areas, so the area request is skipped for other types.
        if ("company".equals(atype)) {
            getHttpSupportData();
        }

        // The farmer data is requested for every type, because both page paths need it.
        getHttpSupportData(getIntent().getStringExtra("elecode"));
        officeJavascriptInterface = new MaterialPlucksJavascriptInterface(this, webview, getIntent().getStringExtra("elecode"));
        super.initViews();
    }

    @Override
    protected void onWebViewPageFinished() {
        Log.e(TAG, "run: 已经获取了基础数据，写到页面上>>>");
        // Polls every 500 ms because the HTTP replies may arrive before or after the page loads;
        // it stops when the needed data is non-null, or at the next page load or destroy.
        final Timer timer = pollTimer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // The company page waits for both replies; every other type waits for the farmer
                // data alone.
                if ("company".equals(atype)) {
                    if (farmer != null && areas != null) {
                        timer.cancel();
                        // TimerTask runs on a background thread, and WebView must be driven from
                        // the UI thread, so the scripts are posted to it.
                        webview.post(new Runnable() {
                            @Override
                            public void run() {
                                Log.e(TAG, "run: 已经获取了基础数据，写到页面上");
                                // Each value is JSON-encoded so quotes or backslashes in names
                                // cannot break the script; a missing farmerName or phone is "".
                                webview.loadUrl("javascript:loadSupportData(" + jsString(farmer.get("farmerName")) + "," + jsString(farmer.get("phone")) + "," + jsString(mBaseApplication.getLoginAccount().getStaffName()) + "," + jsString(atype) + ")");
                                // The area list is passed as a JSON array literal, so the page
                                // gets an array of objects and not a string.
                                webview.loadUrl("javascript:loadAreaSupportData(" + JSONArray.toJSONString(areas) + ")");
                            }
                        });
                    }
                } else {
                    // Non-company types call only loadSupportData and never load areas.
                    if (farmer != null) {
                        timer.cancel();
                        webview.post(new Runnable() {
                            @Override
                            public void run() {
                                Log.e(TAG, "run: 已经获取了基础数据，写到页面上");
                                webview.loadUrl("javascript:loadSupportData(" + jsString(farmer.get("farmerName")) + "," + jsString(farmer.get("phone")) + "," + jsString(mBaseApplication.getLoginAccount().getStaffName()) + "," + jsString(atype) + ")");
                            }
                        });
                    }
                }

            }
        }, 0, 500);

    }

    /**
     * Turns any value into a quoted JSON string literal usable as a JavaScript argument; null becomes
     * the empty string.
     */
    private static String jsString(Object value) {
        // For example, 42 becomes "42" with quotes, and a name holding a double quote comes out
        // with that quote escaped.
        return JSONArray.toJSONString(value == null ? "" : String.valueOf(value));
    }


    /**
     * 获取从服务器端获取的农民相关数据
     ****/
    private void getHttpSupportData(String elecode) {
        try {

            String timeStamp = MessageUtil.getTimeStamp();
            String randomStr = MessageUtil.getRandomString(9);

            // The element code from the intent is the only field the farmer lookup sends.
            String msgStr = "<xml><elecode><![CDATA[" + elecode + "]]></elecode></xml>";

            msgStr = MessageUtil.packagePostData(msgStr, timeStamp, randomStr);

            Log.e(TAG, msgStr);

            HttpTaskHelperImpl httpTaskHelper = new HttpTaskHelperImpl();

            httpTaskHelper.setTaskType(Constants.TYPE_GET_MATERIAL_PLUCKS_SUPPORT);
            httpTaskHelper.setSoap_serviceURL(Constants.ROOT_URL_YNZS + Constants.GET_MATERIAL_PLUCKS_SUPPORT);

            Log.e(TAG, httpTaskHelper.getSoap_serviceURL());

            AsyncTaskCallback callback = new AsyncTaskCallback() {

                @Override
                public void OnTaskFailed() {
                }

                @Override
                public void OnTaskComplete(Object result) {
                    try {
                        // Trimming lets a "failed" reply with surrounding whitespace still match;
                        // the match ignores case.
                        String resultStr = String.valueOf(result).trim();

                        Log.e(TAG, "请求结果:" + resultStr);

                        if ("failed".equalsIgnoreCase(resultStr)) {
                            DisplayToast("数据获取失败");
                        } else {
                            // Setting this field is what lets the polling timer go on to fill the
                            // page.
                            farmer = MessageUtil.packageMapFromHttpResult(gson, resultStr);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        DisplayToast("数据获取失败");
                    }
                }

                @Override
                public void OnTaskCancle() {

                }

                @Override
                public void OnTaskBegin() {

                }
            };

            new AsyncTaskHandler(CompanyAcquisitionCreateActivity.this, callback, httpTaskHelper).execute(msgStr, timeStamp, randomStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取公司的区域基础数据
     ****/
    private void getHttpSupportData() {
        try {

            String timeStamp = MessageUtil.getTimeStamp();
            String randomStr = MessageUtil.getRandomString(9);

            // The area lookup is keyed only by the logged-in company.
            String msgStr = "<xml><company><![CDATA[" + mBaseApplication.getCompany() + "]]></company></xml>";

            msgStr = MessageUtil.packagePostData(msgStr, timeStamp, randomStr);

            Log.e(TAG, msgStr);

            HttpTaskHelperImpl httpTaskHelper = new HttpTaskHelperImpl();

            httpTaskHelper.setTaskType(Constants.TYPE_COMPANY_PLANT_SUPPORT);
            httpTaskHelper.setSoap_serviceURL(Constants.ROOT_URL_YNZS + Constants.COMPANY_PLANT_SUPPORT);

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
                            // Takes the list stored under the "areas" key of the reply; the
                            // company path waits until this field is set.
                            areas = MessageUtil.packageHttpResult(gson, resultStr, "areas");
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

            new AsyncTaskHandler(CompanyAcquisitionCreateActivity.this, callback, httpTaskHelper).execute(msgStr, timeStamp, randomStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
