/*
 * Saves one area management operation record entered in a web page. The constructor fixes the
 * action type, area name and area serial for the page's lifetime and shows the chosen action type
 * as a toast. saveManageRecord then passes the page fields to getHttpData, which builds an XML
 * body mixing those fields with the company data from MyApplication, packages it with a timestamp
 * and nonce, and sends it asynchronously. On any reply other than "failed", the reply is parsed
 * into a map, a success toast is shown and the hosting activity is finished.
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

public class MaterialManageJavascriptInterface extends OfficeJavascriptInterface {
    private String TAG = MaterialManageJavascriptInterface.class.getSimpleName();
    private Activity activity;
    private WebView webView;
    /**
     * Set once in the constructor; actionType and areaSerial are copied into every request body
     * this object builds.
     */
    private String areaSerial, areaName, actionType;
    private MyApplication myApplication;


    public MaterialManageJavascriptInterface(Activity activity, WebView webView, String actionType, String areaName, String areaSerial) {
        super(activity, webView);
        this.activity = activity;
        this.webView = webView;
        this.actionType = actionType;
        this.areaName = areaName;
        this.areaSerial = areaSerial;
        myApplication = MyApplication.mApp;
        // Toast.makeText needs a thread with a Looper, so this constructor has to run on such a
        // thread, such as the UI thread.
        Toast.makeText(activity, "当前选择的操作类型:" + actionType, Toast.LENGTH_SHORT).show();
    }


    /**
     * 保存区域管理操作记录
     *
     * @param name        操作名称
     * @param introduction        操作描述
     * @param starTime        开始时间
     * @param endTime 结束时间
     * @param completion    完成度
     * @param leader   负责人
     * @param gallery   图片地址
     */
    @JavascriptInterface
    public void saveManageRecord(String name, String introduction, String starTime, String endTime, String completion, String leader, String gallery) {
        // Returns before the request finishes; the outcome appears only through the callback
        // below.
        getHttpData(name, introduction, starTime, endTime, completion, leader, gallery);
    }




    /**
     *  @param name        操作名称
     * @param introduction        操作描述
     * @param starTime        开始时间
     * @param endTime 结束时间
     * @param completion    完成度
     * @param leader   负责人
     * @param gallery   图片地址
     */
    private void getHttpData(String name, String introduction, String starTime, String endTime, String completion, String leader, String gallery) {
        try {
            // timestamp and nonce are passed both to packagePostData and to execute; both must use
            // this same pair.
            String timestamp = MessageUtil.getTimeStamp();
            String nonce = MessageUtil.getRandomString(9);
            // Only values that come from the page pass through cdata; company, companyName,
            // actionType and areaSerial are inserted as they are. The area element carries
            // areaSerial, and areaName is not part of the body.
            String postData = "<xml>" +
                    "<company><![CDATA["+ myApplication.getCompany()+"]]></company>" +
                    "<companyName><![CDATA["+ myApplication.getCompanyName()+"]]></companyName>" +
                    "<actionType><![CDATA["+ actionType +"]]></actionType>" +
                    "<introduction><![CDATA["+ cdata(introduction)+"]]></introduction>" +
                    "<name><![CDATA["+ cdata(name)+"]]></name>" +
                    "<starTime><![CDATA["+ cdata(starTime)+"]]></starTime>" +
                    "<endTime><![CDATA["+ cdata(endTime)+"]]></endTime>" +
                    "<completion><![CDATA["+ cdata(completion)+"]]></completion>" +
                    "<area><![CDATA["+ areaSerial+"]]></area>" +
                    "<leader><![CDATA["+ cdata(leader)+"]]></leader>" +
                    "<gallery><![CDATA["+ cdata(gallery)+"]]></gallery>" +
                    "</xml>";
            postData = MessageUtil.packagePostData(postData, timestamp, nonce);
            Log.e(TAG, postData);
            HttpTaskHelperImpl mTaskHelperImpl = new HttpTaskHelperImpl();
            mTaskHelperImpl.setTaskType(Constants.TYPE_PUT_COMPANY_AREA_MANAGE_RECORD);
            // Posts to the YNZS root, unlike the feedback interface, which uses the college root.
            mTaskHelperImpl.setSoap_serviceURL(Constants.ROOT_URL_YNZS+Constants.PUT_COMPANY_AREA_MANAGE_RECORD);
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
                                if ("failed".equalsIgnoreCase(httpResult)) {
                                    Toast.makeText(activity, "数据保存失败", Toast.LENGTH_SHORT).show();
                                } else {
                                    Gson gson = new Gson();
                                    // packageMapFromHttpResult parses the reply with Gson. If it
                                    // throws, the catch below only prints the trace, so neither
                                    // the toast nor finish runs and the page stays open.
                                    final HashMap<String, Object> batch = MessageUtil.packageMapFromHttpResult(gson, httpResult);
                                    Intent mIntent = new Intent();
                                    mIntent.putExtra("batch", batch);
                                    Toast.makeText(activity,
                                            "操作保存成功!" ,
                                            Toast.LENGTH_SHORT).show();
                                    // Ends the hosting activity right after the success toast; no
                                    // setResult call is made on this path, so the caller sees the
                                    // activity's default result.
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
            // Returns immediately; the outer catch covers only building and starting the task, not
            // the later handling of the reply.
            mAsyncTaskHandler.execute(postData, timestamp, nonce);

        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }


}
