/*
 * Base bridge object exposed to page JavaScript. It gives pages toasts, date and date-time
 * pickers, a multi-photo picker with upload, photo removal with confirmation, and a courier picker
 * activity. Subclasses add their own save calls and reuse cdata to place page values in XML
 * request bodies. The calls in this class send results back to the page by running JavaScript
 * through webView.loadUrl; each such call is posted to the WebView's thread, and each string in it
 * first passes through jsString. The photo flow crosses a picker callback, a worker thread for the
 * upload and the WebView thread, with mHandler carrying error text back for a toast.
 */
package com.dorbero.ynzs.app.trace.js;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorbero.ynzs.app.trace.activity.tools.CourierActivity_;
import com.dorbero.ynzs.app.trace.common.DatePickerUtil;
import com.dorbero.ynzs.app.trace.common.DateTimePickerUtil;
import com.dorbero.ynzs.app.trace.common.FileUploadUtil;
import com.dorbero.ynzs.app.trace.common.GalleryFinalUtil;
import com.dorbero.ynzs.app.trace.http.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OfficeJavascriptInterface {
    /**
     * Taken from the runtime class, so subclasses log under their own simple names.
     */
    private String TAG;

    private Activity activity;
    private WebView webView;

    public OfficeJavascriptInterface(Activity activity, WebView webView){
        TAG = getClass().getSimpleName();
        this.activity = activity;
        this.webView = webView;
    }

    @JavascriptInterface
    public void showValue(String msg){
        Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
    }

    @JavascriptInterface
    public void datePicker(){
        DatePickerUtil.datePicKDialog(activity, webView);
    }

    @JavascriptInterface
    public void dateTimePicker(){
        DateTimePickerUtil.datePicKDialog(activity, webView);
    }

    /**
     * 如果有多个日期选择
     *
     * @param elem
     */
    @JavascriptInterface
    public void datePicker(String elem) {
        DatePickerUtil.datePicKDialog(activity, webView, elem);
    }
    /**
     * 如果有多个起止时间选择
     *
     * @param elem
     */
    @JavascriptInterface
    public void dateTimePicker(String elem) {
        DateTimePickerUtil.datePicKDialog(activity, webView, elem);
    }

    private static final int REQUEST_CODE_GALLERY = 100;
    /**
     * Handler() with no argument binds to the Looper of the thread that constructs this object.
     * The upload thread sends error messages through it, so the toast is shown on that thread
     * rather than on the worker.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_LONG).show();
        }
    };

    /**
     * 选取APP图片库内图片   都是多张 的
     */
    @JavascriptInterface
    public void openAlbum(final String picBox, final String lab) {
        // picBox and lab are used only as the second and third arguments of the loadPhoto call
        // made after the upload.
        GalleryFinal.openGalleryMuti(REQUEST_CODE_GALLERY, GalleryFinalUtil.getFunctionConfig(8), new GalleryFinal.OnHanlderResultCallback() {
            @Override
            public void onHanlderSuccess(final int reqeustCode, List<PhotoInfo> resultList) {
                final ArrayList<String> filePaths = new ArrayList<>();
                for (PhotoInfo info : resultList) {
                    filePaths.add(info.getPhotoPath());
                }
                // Keeps the network upload off the calling thread; the results reach the page
                // later through webView.post.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty selection uploads nothing and leaves the page unchanged.
                        if (filePaths.size() > 0) {
                            String postRes = FileUploadUtil.uploadFile(Constants.ROOT_URL_YNZS + "/app/images/upload.html", filePaths);
                            Log.e(TAG, "onHanlderSuccess: " + postRes);
                            // Only the gallery request code is handled; under any other code the
                            // upload still happens but its reply is ignored.
                            switch (reqeustCode) {
                                case REQUEST_CODE_GALLERY: {
                                    Gson gson = new Gson();
                                    // A reply that is not JSON, or lacks "errors" or "data",
                                    // throws here and silently ends the upload.
                                    try {
                                        Map<String, Object> res = gson.fromJson(postRes, new TypeToken<Map<String, Object>>() {
                                        }.getType());
                                        // Nothing reaches the page unless the reply's request
                                        // field is the string "ok".
                                        if ("ok".equals(res.get("request"))) {
                                            final List<String> pics = (List<String>) res.get("data");
                                            // When errors is a JSON array, Gson yields a list
                                            // whose empty form prints as "[]", two characters
                                            // long. So only a non-empty error value produces a
                                            // toast.
                                            if(res.get("errors").toString().length() > 2){
                                                Message message =  Message.obtain();
                                                message.obj = res.get("errors");
                                                mHandler.sendMessage(message);
                                            }

                                            Log.e("什么鬼:",res.get("request")+";"+pics.size()+";"+res.get("errors").toString().length());
                                            // An empty data list sends no loadPhoto call, even
                                            // when errors were reported above.
                                            if (pics.size() > 0) {
                                                webView.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        String selectPics = "";
                                                        for (String pic : pics) {
                                                            // Paths are joined with "-" and the trailing one is
                                                            // cut below. For example, ["a.jpg","b.jpg"] gives
                                                            // "a.jpg-b.jpg-" and then "a.jpg-b.jpg".
                                                            selectPics += pic + "-";
                                                        }
                                                        if(selectPics.length()>1){
                                                            selectPics = selectPics.substring(0,selectPics.length()-1);
                                                        }
                                                        // All three values go through jsString, so quotes or
                                                        // backslashes in them cannot end the single-quoted
                                                        // literals.
                                                        webView.loadUrl("javascript:loadPhoto('" + jsString(selectPics) + "','"+jsString(picBox)+"','"+jsString(lab)+"')");
                                                    }
                                                });
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }).start();
            }

            @Override
            public void onHanlderFailure(int requestCode, String errorMsg) {
                Toast.makeText(activity, "图片选取错误" + errorMsg, Toast.LENGTH_LONG).show();
            }
        });
    }

    @JavascriptInterface
    public void removeImageItem(final String item) {
        AlertDialog alertDialog = new AlertDialog.Builder(activity)
                .setTitle("温馨提示")
                .setMessage("是否删除图片？")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // loadUrl is run through webView.post so that it executes on the WebView's
                        // thread.
                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                webView.loadUrl("javascript:removePhoto('"+jsString(item)+"')");
                            }
                        });
                    }
                })
                .setNegativeButton("取消", null).create();
        alertDialog.show();
    }

    /**
     * A page value for a CDATA section of a request: each "]]>" is split across two sections, so
     * "a]]>b" becomes "a]]]]><![CDATA[>b", which the server reads back as "a]]>b"; null becomes
     * the text "null", as before.
     */
    protected static String cdata(String value) {
        return String.valueOf(value).replace("]]>", "]]]]><![CDATA[>");
    }

    /**
     * 将字符串转为可放入JS单引号字符串字面量中的形式
     */
    private static String jsString(String value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    //快递处理
    private static final int COURIER_CODE = 101;

    @JavascriptInterface
    public void courierPicker() {
        // The result goes to the hosting activity's onActivityResult with request code 101, not to
        // this object or the page.
        Intent mIntent = new Intent(activity, CourierActivity_.class);
        activity.startActivityForResult(mIntent, COURIER_CODE);
    }
}
