/*
 * Exposes a feedback save call to page JavaScript, on top of the shared picker, photo and dialog
 * bridge in OfficeJavascriptInterface. saveFeedBack hands the text and picture list to
 * getHttpData. getHttpData wraps them in an XML body, packages it with a fresh timestamp and a
 * nine-character nonce, and runs it asynchronously through AsyncTaskHandler against the feedback
 * service address. The reply comes back in the OnTaskComplete callback, where a toast reports
 * failure or thanks; the page receives no return value.
 */
package com.dorbero.ynzs.app.trace.js;

import android.app.Activity;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.dorbero.ynzs.app.trace.MyApplication;
import com.dorbero.ynzs.app.trace.aes.MessageUtil;
import com.dorbero.ynzs.app.trace.http.Constants;
import com.dorbero.ynzs.app.trace.http.HttpTaskHelperImpl;
import com.dorbero.ynzs.app.trace.task.AsyncTaskCallback;
import com.dorbero.ynzs.app.trace.task.AsyncTaskHandler;

public class FeedBackJavascriptInterface extends OfficeJavascriptInterface {
    private String TAG = FeedBackJavascriptInterface.class.getSimpleName();
    private Activity activity;
    private WebView webView;
    private MyApplication myApplication;

    public FeedBackJavascriptInterface(Activity activity, WebView webView) {
        super(activity, webView);
        this.activity = activity;
        this.webView = webView;
        myApplication = MyApplication.mApp;
    }


    /**
     * 保存反馈信息
     *
     * @param content 反馈内容
     * @param pics    反馈照片
     */
    @JavascriptInterface
    public void saveFeedBack(String content, String pics) {
        // Returns at once; the save runs asynchronously and its outcome shows up only as a toast.
        getHttpData(content, pics);
    }


    /**
     * 保存反馈信息
     *
     * @param content 反馈内容
     * @param pics    反馈照片
     */
    private void getHttpData(String content, String pics) {
        try {
            String timestamp = MessageUtil.getTimeStamp();
            String nonce = MessageUtil.getRandomString(9);
            // Values go inside CDATA through cdata, so content holding "]]>" cannot end the
            // section early.
            String postData = "<xml>" +
                    "<content><![CDATA[" + cdata(content) + "]]></content>" +
                    "<pics><![CDATA[" + cdata(pics) + "]]></pics>" +
                    "</xml>";
            // The same timestamp and nonce go to packagePostData here and to execute below, so a
            // new pair must not be drawn between these two steps.
            postData = MessageUtil.packagePostData(postData, timestamp, nonce);
            Log.e(TAG, postData);
            HttpTaskHelperImpl mTaskHelperImpl = new HttpTaskHelperImpl();
            mTaskHelperImpl.setTaskType(Constants.TYPE_SUB_FEED_BACK);
            mTaskHelperImpl.setSoap_serviceURL(Constants.ROOT_URL_COLLEGE + Constants.SUB_FEED_BACK);
            Log.e(TAG, mTaskHelperImpl.getSoap_serviceURL());
            AsyncTaskHandler mAsyncTaskHandler = new AsyncTaskHandler(activity,
                    new AsyncTaskCallback() {
                        @Override
                        public void OnTaskFailed() {

                        }

                        @Override
                        public void OnTaskComplete(Object result) {
                            try {
                                String httpResult = String.valueOf(result).trim();
                                Log.e(TAG, "请求结果:" + httpResult);
                                // Only the trimmed word "failed", in any letter case, counts as
                                // failure. Any other reply shows the thanks toast, including an
                                // empty one or the text "null" that String.valueOf gives for a
                                // null result.
                                if ("failed".equalsIgnoreCase(httpResult)) {
                                    Toast.makeText(activity, "数据保存失败", Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(activity, "感谢您的反馈！", Toast.LENGTH_LONG).show();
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
                    }, mTaskHelperImpl);
            // execute receives the packaged body first, then the timestamp and nonce that were
            // used to package it.
            mAsyncTaskHandler.execute(postData, timestamp, nonce);

        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

}
