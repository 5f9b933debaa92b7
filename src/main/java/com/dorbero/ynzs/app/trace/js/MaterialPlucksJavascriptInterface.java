/*
 * Saves one picking record from a web form and returns the server's reply to the activity that
 * opened the form. The constructor keeps an element code that goes into every request. savePlucks
 * stamps the end time with the current device time and forwards all fields to getHttpData.
 * getHttpData combines the page fields with the company and the logged-in staff name and serial
 * from MyApplication into an XML body, packages it with a timestamp and nonce, and posts it
 * asynchronously. A reply other than "failed" is parsed into a map and set as the activity result
 * under "pluck" with code 1, and the activity finishes.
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
import com.dorbero.ynzs.app.trace.common.ToolsUtil;
import com.dorbero.ynzs.app.trace.http.Constants;
import com.dorbero.ynzs.app.trace.http.HttpTaskHelperImpl;
import com.dorbero.ynzs.app.trace.task.AsyncTaskCallback;
import com.dorbero.ynzs.app.trace.task.AsyncTaskHandler;

import java.util.HashMap;

public class MaterialPlucksJavascriptInterface extends OfficeJavascriptInterface {
    private String TAG = MaterialPlucksJavascriptInterface.class.getSimpleName();
    private Activity activity;
    private WebView webView;
    /**
     * Fixed per instance and written into the elecode element of each request without cdata.
     */
    private String elecode;
    private MyApplication myApplication;


    public MaterialPlucksJavascriptInterface(Activity activity, WebView webView, String elecode) {
        super(activity, webView);
        this.activity = activity;
        this.webView = webView;
        this.elecode = elecode;
        myApplication = MyApplication.mApp;
    }


    /**
     * 保存采摘信息，结束时间取当前时间
     *
     * @param farmer        农户
     * @param phone        联系方式
     * @param amount       数量
     * @param principal    负责人
     * @param flowDirection 物品流向
     * @param introduction    物品描述
     * @param gallery   图片地址
     * @param area   区域
     * @param plot   地块
     * @param areaName   区域名称
     * @param starTime   开始时间
     * @param price   价格
     * @param grade   等级
     * @param variety   品种
     */
    @JavascriptInterface
    public void savePlucks(String farmer, String phone, String amount, String principal, String flowDirection, String introduction, String gallery, String area, String plot, String areaName, String starTime, String price, String grade, String variety) {
        // The page sends no end time; it is the device clock at the moment of the call, formatted
        // as yyyy-MM-dd HH:mm:ss.
        String endTime = ToolsUtil.getDate("yyyy-MM-dd HH:mm:ss");
        getHttpData(farmer, phone, amount, principal, flowDirection, introduction, gallery, area, plot, areaName, starTime, endTime, price, grade, variety);
    }


    /**
     * 保存采摘信息
     *
     * @param farmer        农户
     * @param phone        联系方式
     * @param amount       数量
     * @param principal    负责人
     * @param flowDirection 物品流向
     * @param introduction    物品描述
     * @param gallery   图片地址
     * @param area   区域
     * @param plot   地块
     * @param areaName   区域名称
     * @param starTime   开始时间
     * @param endTime   结束时间
     * @param price   价格
     * @param grade   等级
     * @param variety   品种
     */
    private void getHttpData(String farmer, String phone, String amount, String principal, String flowDirection, String introduction, String gallery, String area, String plot, String areaName, String starTime, String endTime, String price, String grade, String variety) {
        try {
            // A fresh timestamp and a nine-character nonce are drawn for each save; both also go
            // to execute at the end of this method.
            String timestamp = MessageUtil.getTimeStamp();
            String nonce = MessageUtil.getRandomString(9);
            String postData = "<xml>" +
                    "<company><![CDATA["+ myApplication.getCompany()+"]]></company>" +
                    "<farmer><![CDATA["+ cdata(farmer)+"]]></farmer>" +
                    "<phone><![CDATA["+ cdata(phone)+"]]></phone>" +
                    "<elecode><![CDATA["+ elecode +"]]></elecode>" +
                    "<staffName><![CDATA["+ myApplication.getLoginAccount().getStaffName() +"]]></staffName>" +
                    "<staff><![CDATA["+ myApplication.getLoginAccount().getSerial() +"]]></staff>" +
                    "<principal><![CDATA["+ cdata(principal) +"]]></principal>" +
                    "<amount><![CDATA["+ cdata(amount) +"]]></amount>" +
                    "<flowDirection><![CDATA["+ cdata(flowDirection)+"]]></flowDirection>" +
                    "<introduction><![CDATA["+ cdata(introduction)+"]]></introduction>" +
                    "<gallery><![CDATA["+ cdata(gallery)+"]]></gallery>" +
                    "<area><![CDATA["+ cdata(area)+"]]></area>" +
                    "<plot><![CDATA["+ cdata(plot)+"]]></plot>" +
                    "<areaName><![CDATA["+ cdata(areaName)+"]]></areaName>" +
                    "<starTime><![CDATA["+ cdata(starTime)+"]]></starTime>" +
                    "<endTime><![CDATA["+ endTime+"]]></endTime>" +
                    "<price><![CDATA["+ cdata(price)+"]]></price>" +
                    "<grade><![CDATA["+ cdata(grade)+"]]></grade>" +
                    "<variety><![CDATA["+ cdata(variety)+"]]></variety>" +
                    "</xml>";
            postData = MessageUtil.packagePostData(postData, timestamp, nonce);
            Log.e(TAG, postData);
            // A new helper and handler are created for each save, so repeated calls from the page
            // send independent requests.
            HttpTaskHelperImpl mTaskHelperImpl = new HttpTaskHelperImpl();
            mTaskHelperImpl.setTaskType(Constants.TYPE_PUT_MATERIAL_PLUCKS);
            mTaskHelperImpl.setSoap_serviceURL(Constants.ROOT_URL_YNZS+Constants.PUT_MATERIAL_PLUCKS);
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
                                // Only a trimmed "failed", ignoring case, is treated as failure,
                                // and it leaves the activity open for another try.
                                if ("failed".equalsIgnoreCase(httpResult)) {
                                    Toast.makeText(activity, "数据保存失败", Toast.LENGTH_LONG).show();
                                } else {
                                    Gson gson = new Gson();
                                    // A reply that Gson cannot parse throws here; the catch below
                                    // prints the trace only, so no result is set and the activity
                                    // stays open.
                                    final HashMap<String, Object> pluck = MessageUtil.packageMapFromHttpResult(gson, httpResult);
                                    Intent mIntent = new Intent();
                                    mIntent.putExtra("pluck", pluck);
                                    // The caller receives result code 1 and the parsed reply map
                                    // as a Serializable extra named "pluck". setResult must come
                                    // before finish for the result to be delivered.
                                    activity.setResult(1, mIntent);
                                    activity.finish();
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
            // Returns at once; the reply is handled later in OnTaskComplete.
            mAsyncTaskHandler.execute(postData, timestamp, nonce);

        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }


}
