/*
 * First step of farmer registration: the screen shows a captcha image and keeps its code, checks
 * the typed phone, the captcha and the agreement box, and only then posts an SMS request. The
 * request is an XML body with key "reg" and the phone, wrapped by MessageUtil and sent through
 * AsyncTaskHandler. On an "ok" reply it opens SubRegisterActivity_ with the phone and closes
 * itself; on any other reply it shows a new captcha. The captcha code is always read right after
 * its bitmap is fetched, at start, on tap and after a failed send.
 */
package com.dorbero.ynzs.app.trace.activity.common;

import android.content.Intent;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorbero.ynzs.app.trace.R;
import com.dorbero.ynzs.app.trace.activity.WebActivity_;
import com.dorbero.ynzs.app.trace.aes.MessageUtil;
import com.dorbero.ynzs.app.trace.common.RandCodeUtil;
import com.dorbero.ynzs.app.trace.config.BaseActivity;
import com.dorbero.ynzs.app.trace.http.Constants;
import com.dorbero.ynzs.app.trace.http.HttpTaskHelperImpl;
import com.dorbero.ynzs.app.trace.task.AsyncTaskCallback;
import com.dorbero.ynzs.app.trace.task.AsyncTaskHandler;

import java.util.Date;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 农户注册：验证手机号
 */
@EActivity(R.layout.activity_set_register)
public class FarmerRegisterActivity extends BaseActivity {

    //获取类名
    private String TAG = getActivityName();

    @ViewById(R.id.gTvMenuTitle)
    TextView title;
    @ViewById(R.id.randcode)
    ImageView randBtn;
    @ViewById(R.id.phone)
    EditText phone;
    @ViewById(R.id.code)
    EditText code;
    @ViewById(R.id.agree)
    CheckBox agree;


    /**
     * Code of the captcha now on screen; next() compares the user's input against it, and it is
     * replaced at every refresh.
     */
    private String randCode = "";
    private Date date = new Date();

    @AfterViews
    void initView() {
        title.setText("农户注册");
        // Fills the first captcha once the views are bound, so randCode is set before any tap on
        // next.
        randBtn.setImageBitmap(RandCodeUtil.getInstance().getBitmap());
        randCode = RandCodeUtil.getInstance().getCode();
    }

    @Click(R.id.gTvMenuBack)
    void backBtn() {
        finish();
    }

    @Click(R.id.randcode)
    void randCode() {
        // Tapping the image draws a new captcha and replaces randCode, so a code typed for the old
        // image no longer matches.
        randBtn.setImageBitmap(RandCodeUtil.getInstance().getBitmap());
        randCode = RandCodeUtil.getInstance().getCode();
    }

    @Click(R.id.next)
    void next() {
        // All three checks always run, so up to three toasts can appear at once; the request is
        // sent only if every check passed.
        boolean verify = true;
        // Only the length is checked, so any 11 characters pass after trimming; the trimmed text is sent.
        if (phone.getText().toString().trim().length() != 11) {
            Toast.makeText(mBaseApplication, "手机格式不正确", Toast.LENGTH_SHORT).show();
            verify = false;
        }
        // Example: shown code "aB3x", typed " AB3X " trims to "AB3X", has length 4 and equals the
        // code ignoring case, so it passes; "aB3" fails on length alone.
        if (code.getText().toString().trim().length() != 4 || !randCode.equalsIgnoreCase(code.getText().toString().trim().toLowerCase())) {
            Log.e(TAG, "next: 验证码：" + code.getText().toString() + "________" + randCode);
            Toast.makeText(mBaseApplication, "验证码输入不正确", Toast.LENGTH_SHORT).show();
            verify = false;
        }
        if (!agree.isChecked()) {
            Toast.makeText(mBaseApplication, "您尚未同意用户协议", Toast.LENGTH_SHORT).show();
            verify = false;
        }

        if (verify) {
            // "reg" tells the server which kind of verification the SMS is for.
            sendSms("reg", phone.getText().toString().trim());
        }
    }

    @Click(R.id.protocol)
    void protocol() {
        mIntent = new Intent(this, WebActivity_.class);
        mIntent.putExtra("url", Constants.ROOT_URL_HTML5 + "protocol/privacy.html");
        startActivity(mIntent);
    }

    /**
     * 短信验证
     *
     * @param key   :验证类型
     * @param phone :手机号
     */
    private void sendSms(String key, final String phone) {
        try {
            // The same timestamp and nonce go both into packagePostData and into execute.
            String timestamp = MessageUtil.getTimeStamp();
            String nonce = MessageUtil.getRandomString(9);
            String postData = "<xml><key><![CDATA[" + key + "]]></key><phone><![CDATA[" + phone + "]]></phone></xml>";
            postData = MessageUtil.packagePostData(postData, timestamp, nonce);
            Log.e(TAG, postData);
            HttpTaskHelperImpl httpTaskHelper = new HttpTaskHelperImpl();
            httpTaskHelper.setTaskType(Constants.TYPE_YNZS_SEND_SMS);
            httpTaskHelper.setSoap_serviceURL(Constants.ROOT_URL_YNZS + Constants.YNZS_SEND_SMS);
            Log.e(TAG, httpTaskHelper.getSoap_serviceURL());
            new AsyncTaskHandler(this, new AsyncTaskCallback() {
                @Override
                public void OnTaskFailed() {
                    DisplayToast("短信验证码发送失败");
                }

                @Override
                public void OnTaskComplete(Object result) {
                    try {
                        // String.valueOf turns a null result into "null", which fails the "ok"
                        // test below and takes the failure branch.
                        String res = String.valueOf(result).trim();
                        Log.e(TAG, "请求结果:" + res);
                        if ("ok".equals(res)) {
                            mIntent = new Intent(mBaseApplication, SubRegisterActivity_.class);
                            mIntent.putExtra("phone", phone);
                            startActivity(mIntent);
                            // Finishing here removes this step from the back stack once the SMS
                            // has been sent.
                            finish();
                        } else {
                            DisplayToast("短信验证码发送失败");
                            //重新获取验证码
                            randBtn.setImageBitmap(RandCodeUtil.getInstance().getBitmap());
                            // Replacing the stored code as well makes the user solve the new
                            // captcha before trying again.
                            randCode =RandCodeUtil.getInstance().getCode();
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
            }, httpTaskHelper).execute(postData, timestamp, nonce);
        } catch (Exception e) {
            // Errors while building the request are only printed; the user gets no message.
            e.printStackTrace();
        }
    }

}
