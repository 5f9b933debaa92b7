/*
 * Shows a web page for the item named by the "elecode" extra and feeds it supporter data that is
 * fetched separately. initViews wires the injected views into the base web activity, starts the
 * HTTP request and installs the JavaScript bridge. The request's callback stores the parsed result
 * in farmer. The page may finish loading before or after that response, so onWebViewPageFinished
 * polls farmer every 500 ms. Once farmer is set, it calls the page's loadSupportData function on
 * the WebView's thread with escaped values.
 */
package com.dorbero.ynzs.app.trace.activity;

import android.app.Activity;
import android.util.Log;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbero.ynzs.app.trace.R;
import com.dorbero.ynzs.app.trace.aes.MessageUtil;
import com.dorbero.ynzs.app.trace.http.Constants;
import com.dorbero.ynzs.app.trace.http.HttpTaskHelperImpl;
import com.dorbero.ynzs.app.trace.js.AuthorJavascriptInterface;
import com.dorbero.ynzs.app.trace.task.AsyncTaskCallback;
import com.dorbero.ynzs.app.trace.task.AsyncTaskHandler;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_web)
public class NewAuthorActivity extends FunctionWebActivity {

    @ViewById(R.id.web_view)
    WebView webview;                //WEB视图加载框架

    @ViewById(R.id.gTvMenuTitle)
    TextView mTitle;                //标题

    @ViewById(R.id.net_error)
    LinearLayout netError;          //网络错误提示

    private String TAG = getClass().getSimpleName();
    private String obj;
    private String atype;
    private Activity activity;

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
        // The injected views are copied into the base class fields before super.initViews() runs,
        // so the base class works on the same WebView, title and error views.
        super.webview = webview;
        super.mTitle = mTitle;
        super.netError = netError;
        activity = this;
        obj = getIntent().getStringExtra("obj");
        atype = getIntent().getStringExtra("type");
        // The request starts before the page loads; the polling in onWebViewPageFinished picks up
        // its result later.
        getHttpSupportData(getIntent().getStringExtra("elecode"));
        officeJavascriptInterface = new AuthorJavascriptInterface(this, webview, atype, obj, getIntent().getStringExtra("elecode"));
        super.initViews();
    }


    /**
     * The HTTP callback writes this field and the timer thread reads it; volatile makes the write
     * visible to the poller. It stays null until a reply other than "failed" parses without error.
     */
    private volatile Map<String, Object> farmer = null;

    @Override
    protected void onWebViewPageFinished() {
        // 轮询等待支持人数据加载完成后再传给页面
        final Timer timer = pollTimer();
        // The check runs at once and then every 500 ms until farmer is set; loadUrl is posted to
        // the WebView so it does not run on the timer thread. farmerName and phone must be
        // present, because toString() is called on them; a missing avater reaches the page as the
        // text "null".
        timer.scheduleAtFixedRate(new TimerTask() {
            public void run() {
                if (farmer != null) {
                    timer.cancel();
                    webview.post(new Runnable() {
                        @Override
                        public void run() {
                            webview.loadUrl("javascript:loadSupportData('" + escapeJsString(farmer.get("farmerName").toString()) + "','" + escapeJsString(farmer.get("phone").toString()) + "','" + escapeJsString(String.valueOf(farmer.get("avater"))) + "')");
                        }
                    });

                }
            }
        }, 0, 500);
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

    /**
     * 获取支持人数据
     */
    private void getHttpSupportData(String elecode){
        try {
            // packagePostData wraps the XML body with this timestamp and 9-character nonce, and
            // the same two values are then passed to execute, so all three arguments belong
            // together.
            String timestamp = MessageUtil.getTimeStamp();
            String nonce = MessageUtil.getRandomString(9);
            String apiMessage = "<xml><elecode><![CDATA[" + elecode + "]]></elecode></xml>";
            apiMessage = MessageUtil.packagePostData(apiMessage, timestamp, nonce);
            Log.e(TAG, apiMessage);

            HttpTaskHelperImpl mTaskImpl = new HttpTaskHelperImpl();
            mTaskImpl.setTaskType(Constants.TYPE_GET_MATERIAL_PLUCKS_SUPPORT);
            mTaskImpl.setSoap_serviceURL(Constants.ROOT_URL_YNZS + Constants.GET_MATERIAL_PLUCKS_SUPPORT);
            Log.e(TAG, mTaskImpl.getSoap_serviceURL());

            AsyncTaskHandler mTaskHandler = new AsyncTaskHandler(NewAuthorActivity.this, new AsyncTaskCallback() {
                @Override
                public void OnTaskFailed() {
                    DisplayToast("数据获取失败");
                }


                @Override
                public void OnTaskComplete(Object result) {
                    try {
                        // A body of "failed", in any letter case and with surrounding whitespace,
                        // is the error reply; anything else is parsed into the supporter map.
                        String httpResult = String.valueOf(result).trim();
                        Log.e(TAG, "请求结果:" + httpResult);
                        if ("failed".equalsIgnoreCase(httpResult)) {
                            DisplayToast("数据获取失败");
                        } else {
                            farmer = MessageUtil.packageMapFromHttpResult(gson, httpResult);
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

            }, mTaskImpl);
            mTaskHandler.execute(apiMessage, timestamp, nonce);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
