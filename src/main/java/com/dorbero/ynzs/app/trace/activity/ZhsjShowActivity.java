/*
 * Shows a company's scan statistics in a WebView page by pushing data into the page's JavaScript
 * functions. initViews wires the injected views into the base class, loads cached company data and
 * starts two independent requests whose callbacks each fill a new map and publish it to a volatile
 * field. When the page finishes loading, onWebViewPageFinished starts two timers that check those
 * fields every 500 ms; once a field is non-null its timer cancels itself and posts JavaScript
 * calls to the WebView. Replies and page loading race, so either may finish first, and the timers
 * bridge the gap.
 */
package com.dorbero.ynzs.app.trace.activity;

import android.util.Log;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.google.gson.reflect.TypeToken;
import com.dorbero.ynzs.app.trace.R;
import com.dorbero.ynzs.app.trace.aes.MessageUtil;
import com.dorbero.ynzs.app.trace.http.Constants;
import com.dorbero.ynzs.app.trace.http.HttpTaskHelperImpl;
import com.dorbero.ynzs.app.trace.js.OfficeJavascriptInterface;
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
public class ZhsjShowActivity extends FunctionWebActivity {

    private String TAG = getClass().getSimpleName();


    @ViewById(R.id.gTvMenuTitle)
    TextView mTitle;

    @ViewById(R.id.web_view)
    WebView webview;

    @ViewById(R.id.net_error)
    LinearLayout netError;

    @Click(R.id.gTvMenuBack)
    void closeActivity() {
        this.finish();
    }

    /**
     * Overridden only to bind the refresh button's click to the base class behaviour.
     */
    @Override
    @Click(R.id.refresh)
    public void refresh() {
        super.refresh();
    }

    @Override
    @AfterViews
    public void initViews() {
        // The injected views are held in this subclass's fields, so they are copied into the base
        // class fields before super.initViews() runs at the end.
        super.webview = webview;
        super.mTitle = mTitle;
        super.netError = netError;
        // 加载JS接口,指定WebView对象
        officeJavascriptInterface = new OfficeJavascriptInterface(ZhsjShowActivity.this, webview);
        //读取缓存的公司数据
        companyData = (HashMap<String, Object>) mCache.getAsObject("compLogo");
        //请求公司数据
        getHttpCompanyData();
        //请求扫码数据
        getHttpScanData();
        super.initViews();
    }

    /**
     * Written by the request callbacks and read by the timer threads; volatile makes each newly
     * assigned map visible to the polling thread. companyData may already be non-null from the
     * "compLogo" cache, in which case the company timer fires on its first tick.
     */
    private volatile HashMap<String, Object> companyData = null;
    /**
     * Starts null on each launch and is not read from the cache, so scan data reaches the page
     * only after the scan reply arrives.
     */
    private volatile HashMap<String, Object> companyScan = null;

    /**
     * 转义后放入JS单引号字符串中
     */
    private static String escapeJs(String value) {
        // Backslashes are doubled first so that the backslashes added for quotes and line breaks
        // are not doubled again; for example a'b becomes a\'b, which stays inside the
        // single-quoted JavaScript argument.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    @Override
    protected void onWebViewPageFinished() {
        //加载数据
        final Timer companyTimer = pollTimer();
        // Period 500 ms with no delay: the first check runs at once, and the timer keeps running
        // until the field is set, so a request that fails or returns failed leaves it polling.
        companyTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (companyData != null) {
                    // 取消定时器
                    companyTimer.cancel();
                    // The TimerTask runs on the timer's own thread, and WebView calls must run on
                    // the UI thread, hence the post.
                    ZhsjShowActivity.this.webview.post(new Runnable() {
                        @Override
                        public void run() {
                            String logo = "";
                            String name = "";
                            // The field is read again when the runnable runs, so a newer map
                            // assigned in between is the one sent.
                            if (companyData != null) {
                                // logo may be absent and then falls back to the empty string; name
                                // has no such check, so the Content map must contain it.
                                if (((Map) companyData.get("logo")).get("logo") != null) {
                                    logo = ((Map) companyData.get("logo")).get("logo").toString();
                                }
                                name = ((Map) companyData.get("logo")).get("name").toString();
                            }
                            // The two counts are joined without escapeJs; from a fresh reply they
                            // are parsed as Integer, so they hold only digits and a sign.
                            webview.loadUrl("javascript:loadCompanyData('" + escapeJs(name) + "','" + escapeJs(logo) + "','" + companyData.get("sumProduct")
                                    + "','" + companyData.get("sumBatch") + "')");
                        }
                    });
                }
            }
        }, 0, 500);

        //加载数据
        final Timer scanTimer = pollTimer();
        scanTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (companyScan != null) {
                    // 取消定时器
                    scanTimer.cancel();
                    // Three calls run in this order on the UI thread: total scans, then
                    // per-product scans, then per-area scans; the total is passed unescaped.
                    ZhsjShowActivity.this.webview.post(new Runnable() {
                        @Override
                        public void run() {

                            // 扫码数据
                            webview.loadUrl("javascript:loadScanData('" + companyScan.get("scan") + "')");

                            // 产品扫码数据
                            Log.e(TAG, "run: 产品扫码分布" + JSONArray.toJSONString(companyScan.get("prscan")));
                            // prscan is serialized to JSON text and escaped, so the page receives
                            // a JSON string that it must parse itself.
                            webview.loadUrl("javascript:loadProductScanData('" + escapeJs(JSONArray.toJSONString(companyScan.get("prscan"))) + "')");

                            // 地区数据
                            String pvscan = JSONArray.toJSONString(companyScan.get("pvscan")).replaceAll("省", "").replaceAll("市", "");
                            // Every 省 and 市 character is removed from the whole JSON text, keys
                            // included, before escaping, so area names reach the page without
                            // those characters.
                            webview.loadUrl("javascript:loadAreaScanData('" + escapeJs(pvscan) + "')");
                        }
                    });
                }
            }
        }, 0, 500);
    }

    /**
     * 获取公司数据
     */
    private void getHttpCompanyData() {
        try {

            //生成时间戳
            String timeStamp = MessageUtil.getTimeStamp();
            //生成随机字符串 9
            String nonceStr = MessageUtil.getRandomString(9);

            //构造包体
            String postData = "<xml><company><![CDATA[" + mBaseApplication.getCompany() + "]]></company></xml>";

            // The timestamp and nonce packed here are passed again to execute below, as in the
            // scan request.
            postData = MessageUtil.packagePostData(postData, timeStamp, nonceStr);
            Log.e(TAG, postData);

            //构造发送实体 urlString，taskType
            HttpTaskHelperImpl taskHelperImpl = new HttpTaskHelperImpl();
            taskHelperImpl.setTaskType(Constants.TYPE_GET_COMPANY_LOGO);
            // Company totals come from the ROOT_URL_YNZS service, while the scan request below
            // uses ROOT_URL_TRACE.
            taskHelperImpl.setSoap_serviceURL(Constants.ROOT_URL_YNZS + Constants.GET_COMPANY_LOGO);
            Log.e(TAG, taskHelperImpl.getSoap_serviceURL());

            AsyncTaskHandler handler = new AsyncTaskHandler(ZhsjShowActivity.this, new AsyncTaskCallback() {
                // Failures and cancellations do nothing, so companyData keeps its cached value or
                // stays null and its timer keeps polling.
                @Override
                public void OnTaskFailed() {
                }

                @Override
                public void OnTaskComplete(Object result) {
                    try {
                        String resultStr = String.valueOf(result).trim();
                        Log.e(TAG, "请求结果:" + resultStr);
                        // Trimmed and compared ignoring case, so FAILED with surrounding
                        // whitespace also counts as failure.
                        if ("failed".equalsIgnoreCase(resultStr)) {
                            DisplayToast("数据保存失败");
                        } else {
                            // A new map is filled and then assigned in one step, so a timer never
                            // sees a half-filled map; a late reply replaces cached data after the
                            // timer has stopped, and the page is not updated again.
                            HashMap<String, Object> data = new HashMap<String, Object>();
                            // All three values are parsed from the same reply string, each under
                            // its own key and target type: Content as a string map, the two sums
                            // as Integer.
                            data.put("logo", MessageUtil.packageHttpResult(gson, resultStr, "Content", new TypeToken<Map<String, String>>() {
                            }.getType()));
                            data.put("sumProduct", MessageUtil.packageHttpResult(gson, resultStr, "sumProduct", new TypeToken<Integer>() {
                            }.getType()));
                            data.put("sumBatch", MessageUtil.packageHttpResult(gson, resultStr, "sumBatch", new TypeToken<Integer>() {
                            }.getType()));
                            companyData = data;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void OnTaskCancle() {
                }

                @Override
                public void OnTaskBegin() {
                }
            }, taskHelperImpl);
            handler.execute(postData, timeStamp, nonceStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取扫码数据
     */
    private void getHttpScanData() {
        try {

            //生成时间戳
            String timeStamp = MessageUtil.getTimeStamp();
            //生成随机字符串 9
            String nonceStr = MessageUtil.getRandomString(9);

            //构造包体
            String postData = "<xml><company><![CDATA[" + mBaseApplication.getCompany() + "]]></company><companyName><![CDATA[" + mBaseApplication.getCompanyName() + "]]></companyName></xml>";

            // The body also carries the company name, which the company request does not send.
            postData = MessageUtil.packagePostData(postData, timeStamp, nonceStr);
            Log.e(TAG, postData);

            //构造发送实体 urlString，taskType
            HttpTaskHelperImpl taskHelperImpl = new HttpTaskHelperImpl();
            taskHelperImpl.setTaskType(Constants.TYPE_GET_COMPANY_SCAN_DATA);
            taskHelperImpl.setSoap_serviceURL(Constants.ROOT_URL_TRACE + Constants.GET_COMPANY_SCAN_DATA);
            Log.e(TAG, taskHelperImpl.getSoap_serviceURL());

            AsyncTaskHandler handler = new AsyncTaskHandler(ZhsjShowActivity.this, new AsyncTaskCallback() {
                // A failed scan request leaves companyScan null, so its timer keeps polling.
                @Override
                public void OnTaskFailed() {
                }

                @Override
                public void OnTaskComplete(Object result) {
                    try {
                        String resultStr = String.valueOf(result).trim();
                        Log.e(TAG, "SCAN请求结果:" + resultStr);
                        if ("failed".equalsIgnoreCase(resultStr)) {
                            DisplayToast("数据保存失败");
                        } else {
                            // The map is filled before it is assigned, so a reply that fails to
                            // parse leaves companyScan as it was.
                            HashMap<String, Object> scan = new HashMap<String, Object>();
                            // productScan and provinceScan become lists of string maps and sumScan
                            // an Integer; they are stored under prscan, pvscan and scan, the keys
                            // the scan timer reads.
                            scan.put("prscan", MessageUtil.packageHttpResult(gson, resultStr, "productScan", new TypeToken<LinkedList<Map<String, String>>>() {
                            }.getType()));
                            scan.put("pvscan", MessageUtil.packageHttpResult(gson, resultStr, "provinceScan", new TypeToken<LinkedList<Map<String, String>>>() {
                            }.getType()));
                            scan.put("scan", MessageUtil.packageHttpResult(gson, resultStr, "sumScan", new TypeToken<Integer>() {
                            }.getType()));
                            companyScan = scan;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void OnTaskCancle() {
                }

                @Override
                public void OnTaskBegin() {
                }
            }, taskHelperImpl);
            handler.execute(postData, timeStamp, nonceStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
