/*
 * Login screen for two account kinds, company and farmer, picked with a toggle. A tap validates
 * the lengths of account and password, blocks repeat taps with the loging flag, and sends an XML
 * login to an endpoint chosen by the account kind. A successful reply is parsed into a
 * LoginAccount that, with the login type and, for companies, the company name and id, is stored on
 * the shared application object; the screen then returns result 928 and closes. Saved account and
 * password from MySharePreferences prefill the fields.
 */
package com.dorbero.ynzs.app.trace.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.dorbero.ynzs.app.trace.R;
import com.dorbero.ynzs.app.trace.aes.MessageUtil;
import com.dorbero.ynzs.app.trace.common.MySharePreferences;
import com.dorbero.ynzs.app.trace.config.BaseActivity;
import com.dorbero.ynzs.app.trace.http.Constants;
import com.dorbero.ynzs.app.trace.http.HttpTaskHelperImpl;
import com.dorbero.ynzs.app.trace.pojo.LoginAccount;
import com.dorbero.ynzs.app.trace.task.AsyncTaskCallback;
import com.dorbero.ynzs.app.trace.task.AsyncTaskHandler;

import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 登录页面
 */
@EActivity(R.layout.activity_login)
public class LoginActivity extends BaseActivity {

    //获取类名
    private String TAG = getActivityName();

    @ViewById(R.id.account_input)
    EditText account;
    @ViewById(R.id.pwd_input)
    EditText password;
    @ViewById(R.id.login_type)
    ToggleButton toggleButton;
    @ViewById(R.id.login_btn)
    Button loginBtn;

    /**
     * Created in initViews and used there to prefill the account and password fields.
     */
    private MySharePreferences mySharePreferences;

    //是否正在登陆中
    private boolean loging = false;
    //登录类型
    private boolean loginType_company = true;


    @AfterViews
    void initViews() {

        mySharePreferences = new MySharePreferences(getApplicationContext());

        account.setText(mySharePreferences.getUser());
        password.setText(mySharePreferences.getUSERPWD());

        toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                loginType_company = isChecked;
                // Setting the state the button already has does not fire the listener again, so
                // this call causes no loop.
                toggleButton.setChecked(loginType_company);
            }
        });
    }

    /**
     * 登录
     */
    @Click(R.id.login_btn)
    void loin() {
        String acc = account.getText().toString();
        String pass = password.getText().toString();
        // Both fields need at least 6 characters: "abc12" with any password shows the format toast
        // and sends nothing.
        if (acc.length() < 6 || pass.length() < 6) {
            Toast.makeText(mBaseApplication, "用户名或密码格式不正确", Toast.LENGTH_LONG).show();
        } else {
            if (!loging) {
                loging = true;
                Log.w(TAG, "登录类型:" + loginType_company);
                // The activity is passed so the callback can set its result and close it.
                login(acc, pass, loginType_company, this);
            }
        }
    }

    /**
     * 注册入口
     */
    @Click(R.id.register)
    void register() {
        mIntent = new Intent(this, FarmerRegisterActivity_.class);
        startActivity(mIntent);
    }

    /**
     * 找回密码
     */
    @Click(R.id.forget_pwd)
    void resetPwd() {
        mIntent = new Intent(this, SetFindPwdActivity_.class);
        startActivity(mIntent);
    }

    /**
     * 用户登录
     *
     * @param account
     * @param password
     * @param loginType true：企业  false：农户
     * @param activity
     */
    private void login(String account, String password, final boolean loginType, final Activity activity) {
        try {
            String timestamp = MessageUtil.getTimeStamp();
            String nonce = MessageUtil.getRandomString(9);
            //拆分输入中的CDATA结束符，防止破坏XML结构
            String postData = "<xml><account><![CDATA[" + account.replace("]]>", "]]]]><![CDATA[>") + "]]></account><password><![CDATA[" + password.replace("]]>", "]]]]><![CDATA[>") + "]]></password></xml>";
            // With the split above, an input a]]>b becomes a]]]]><![CDATA[>b, which an XML parser
            // reads back as a]]>b.
            postData = MessageUtil.packagePostData(postData, timestamp, nonce);
            Log.e(TAG, postData);
            HttpTaskHelperImpl httpTaskHelper = new HttpTaskHelperImpl();
            // One flag picks both task type and endpoint: true uses the company pair, false the
            // farmer pair.
            httpTaskHelper.setTaskType(loginType ? Constants.TYPE_LOGIN_COMPANY : Constants.TYPE_LOGIN_FARMER);
            httpTaskHelper.setSoap_serviceURL(Constants.ROOT_URL_YNZS + (loginType ? Constants.LOGIN_COMPANY : Constants.LOGIN_FARMER));
            Log.e(TAG, httpTaskHelper.getSoap_serviceURL());
            new AsyncTaskHandler(this, new AsyncTaskCallback() {
                @Override
                public void OnTaskFailed() {
                    loging = false;
                    DisplayToast("数据加载失败");
                }

                @Override
                public void OnTaskComplete(Object result) {
                    try {
                        String res = String.valueOf(result);
                        Log.e(TAG, "请求结果:" + res);
                        // Only the exact text "failed", after trimming, counts as a rejected
                        // login; any other reply is parsed as the account data.
                        if ("failed".equals(res.trim())) {
                            DisplayToast("用户登录失败");
                        } else {
                            Map<String, Object> content = MessageUtil.packageMapFromHttpResult(gson, res);
                            LoginAccount account = new LoginAccount();
                            // A missing key makes get() return null, and toString() then throws.
                            // The catch below then tells the user, and neither the account nor the
                            // login type is stored.
                            account.setSerial(content.get("serial").toString());
                            account.setAccount(content.get("account").toString());
                            account.setAccountPic(content.get("accountPic").toString());
                            account.setPhone(content.get("phone").toString());
                            account.setElecCode(content.get("elecCode").toString());
                            account.setBirth(content.get("birth").toString());
                            account.setGender(content.get("gender").toString());
                            if (loginType) {//企业
                                // Parsed as a Double and truncated, so "3" and "3.0" give 3 and
                                // "3.9" also gives 3.
                                account.setAvaiable(Double.valueOf(content.get("avaiable").toString()).intValue());
                                mBaseApplication.setCompanyName(content.get("companyName").toString());
                                mBaseApplication.setCompany(content.get("companyID").toString());
                                account.setStaffName(content.get("staffName").toString());
                                // Boolean.valueOf gives true only for "true" in any case; any
                                // other text gives false.
                                account.setAppManger(Boolean.valueOf(content.get("appManager").toString()));
                                account.setAppPermission(content.get("appPermission").toString());
                            } else {
                                // Farmer accounts store their realName as the staff name and read
                                // no company fields.
                                account.setStaffName(content.get("realName").toString());
                            }
                            // Reached only after every field has been read, so a failed parse
                            // leaves the stored login type and account as they were.
                            mBaseApplication.setLoginType_company(loginType);
                            mBaseApplication.setLoginAccount(account);
                            // Reports 928 to the activity that started this screen, then closes
                            // it.
                            activity.setResult(928);
                            activity.finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        DisplayToast("用户登录失败");
                    } finally {
                        // Clears the flag on success, rejection and parse errors alike, so the
                        // user can try again.
                        loging = false;
                    }
                }

                @Override
                public void OnTaskCancle() {
                    loging = false;
                }

                @Override
                public void OnTaskBegin() {

                }
            }, httpTaskHelper).execute(postData, timestamp, nonce);
        } catch (Exception e) {
            // Errors raised before execute are only printed.
            e.printStackTrace();
        }
    }

}
