/*
 * Saves one purchase record from a web form and returns the server's reply to the opening
 * activity. savePurchase forwards the ten page fields unchanged to getHttpData. getHttpData adds
 * the company from MyApplication, wraps everything in an XML body, packages it with a timestamp
 * and nonce, and posts it asynchronously to the purchase service. On success the parsed reply is
 * set as the activity result under "purchase" with code 1 and the activity finishes. A "failed"
 * reply or an unparseable one shows a save-failed toast instead.
 */
package com.dorbero.ynzs.app.trace.js;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dorbero.ynzs.app.trace.MyApplication;
import com.dorbero.ynzs.app.trace.aes.MessageUtil;
import com.dorbero.ynzs.app.trace.http.Constants;
import com.dorbero.ynzs.app.trace.http.HttpTaskHelperImpl;
import com.dorbero.ynzs.app.trace.task.AsyncTaskCallback;
import com.dorbero.ynzs.app.trace.task.AsyncTaskHandler;

import java.util.HashMap;

public class MaterialPurchaseJavascriptInterface extends OfficeJavascriptInterface {
    private String TAG = MaterialPurchaseJavascriptInterface.class.getSimpleName();
    private Activity activity;
    private WebView webView;
    private MyApplication myApplication;


    public MaterialPurchaseJavascriptInterface(Activity activity, WebView webView) {
        super(activity, webView);
        this.activity = activity;
        this.webView = webView;
        myApplication = MyApplication.mApp;
    }


    /**
     * 保存采购信息
     *  @param amount        数量
     * @param price        价格
     * @param principal        负责人
     * @param flowDirection 物品流向
     * @param introduction    物品描述
     * @param gallery   图片地址
     * @param address   地址
     * @param name   名称
     * @param quality   质量
     * @param time   时间
     */
    @JavascriptInterface
    public void savePurchase(String amount, String price, String principal, String flowDirection, String introduction, String gallery, String address, String name, String quality, String time) {
        // No fields are computed here; time is sent as the page gave it, unlike the picking form,
        // whose end time is stamped on the device.
        getHttpData(amount, price, principal, flowDirection, introduction, gallery, address, name, quality, time);
    }



    /**
     * 保存采购信息
     *
     * @param amount        数量
     * @param price        价格
     * @param principal        负责人
     * @param flowDirection 物品流向
     * @param introduction    物品描述
     * @param gallery   图片地址
     * @param address   地址
     * @param name   名称
     * @param quality   质量
     * @param time   时间
     */
    private void getHttpData(String amount, String price, String principal, String flowDirection, String introduction, String gallery, String address, String name, String quality, String time) {
        try {
            // Drawn once per save. The same pair is given to packagePostData and to execute, so
            // the packaged body and the task arguments agree.
            String timestamp = MessageUtil.getTimeStamp();
            String nonce = MessageUtil.getRandomString(9);
            // Page fields go into CDATA through cdata, so a value holding "]]>" cannot end its
            // section early.
            String postData = "<xml>" +
                    "<company><![CDATA["+ myApplication.getCompany()+"]]></company>" +
                    "<principal><![CDATA["+ cdata(principal) +"]]></principal>" +
                    "<amount><![CDATA["+ cdata(amount) +"]]></amount>" +
                    "<price><![CDATA["+ cdata(price)+"]]></price>" +
                    "<flowDirection><![CDATA["+ cdata(flowDirection)+"]]></flowDirection>" +
                    "<introduction><![CDATA["+ cdata(introduction)+"]]></introduction>" +
                    "<gallery><![CDATA["+ cdata(gallery)+"]]></gallery>" +
                    "<address><![CDATA["+ cdata(address)+"]]></address>" +
                    "<name><![CDATA["+ cdata(name)+"]]></name>" +
                    "<quality><![CDATA["+ cdata(quality)+"]]></quality>" +
                    "<time><![CDATA["+ cdata(time)+"]]></time>" +
                    "</xml>";
            // The plain XML is replaced by its packaged form, which is what gets logged and sent;
            // the unpackaged text is not kept in any variable.
            postData = MessageUtil.packagePostData(postData, timestamp, nonce);
            Log.e(TAG, postData);
            HttpTaskHelperImpl mTaskHelperImpl = new HttpTaskHelperImpl();
            mTaskHelperImpl.setTaskType(Constants.TYPE_PUT_MATERIAL_PURCHASE);
            // Targets the YNZS root plus the purchase path; setTaskType tags the task with the
            // matching purchase type.
            mTaskHelperImpl.setSoap_serviceURL(Constants.ROOT_URL_YNZS+Constants.PUT_MATERIAL_PURCHASE);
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
                                // A trimmed "failed" in any case, or a reply that does not parse,
                                // is a failure.
                                if ("failed".equalsIgnoreCase(httpResult)) {
                                    Toast.makeText(activity, "数据保存失败", Toast.LENGTH_LONG).show();
                                } else {
                                    Gson gson = new Gson();
                                    // Parsing happens before any result is set, so a parse error
                                    // reaches the catch below while the activity is still open.
                                    final HashMap<String, Object> purchase = MessageUtil.packageMapFromHttpResult(gson, httpResult);
                                    Intent mIntent = new Intent();
                                    mIntent.putExtra("purchase", purchase);
                                    // Code 1 with the map as a Serializable extra named
                                    // "purchase"; the result is set before finish so that it is
                                    // delivered to the caller.
                                    activity.setResult(1, mIntent);
                                    activity.finish();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Runs for any exception in reply handling, so a reply that breaks
                                // parsing looks the same to the user as one that says "failed".
                                Toast.makeText(activity, "数据保存失败", Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void OnTaskCancle() {

                        }

                        @Override
                        public void OnTaskBegin() {

                        }
                    }, mTaskHelperImpl);
            // execute starts the task and returns at once; exceptions thrown later inside the
            // callbacks are not seen by the catch below.
            mAsyncTaskHandler.execute(postData, timestamp, nonce);

        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

}
