/*
 * Profile screen of the logged-in account: fields are filled from the account held by the
 * application object and can be changed in place. A new avatar is picked with GalleryFinal,
 * uploaded on a worker thread, and its first returned URL is handed to mHandler, which shows it
 * and stores it in the image view's content description. Gender comes back from
 * SelectGenderActivity with result code 4, and birth is set through DatePickerUtil. Any change
 * sets ischange, and onDestroy then posts icon, gender, birth, serial and login type; on success
 * the shared account takes the new values. Logging out clears ischange, so no update is sent.
 */
package com.dorbero.ynzs.app.trace.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorbero.ynzs.app.trace.R;
import com.dorbero.ynzs.app.trace.activity.WebActivity_;
import com.dorbero.ynzs.app.trace.aes.MessageUtil;
import com.dorbero.ynzs.app.trace.common.DatePickerUtil;
import com.dorbero.ynzs.app.trace.common.FileUploadUtil;
import com.dorbero.ynzs.app.trace.common.GalleryFinalUtil;
import com.dorbero.ynzs.app.trace.config.BaseActivity;
import com.dorbero.ynzs.app.trace.http.Constants;
import com.dorbero.ynzs.app.trace.http.HttpTaskHelperImpl;
import com.dorbero.ynzs.app.trace.pojo.LoginAccount;
import com.dorbero.ynzs.app.trace.task.AsyncTaskCallback;
import com.dorbero.ynzs.app.trace.task.AsyncTaskHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 个人资料
 */
@EActivity(R.layout.activity_member_info)
public class MemberInfoActivity extends BaseActivity {

    /**
     * Passed to openGallerySingle and matched in the upload switch, so only replies for this
     * request update the avatar.
     */
    private static final int REQUEST_CODE_GALLERY = 100;

    //获取类名
    private String TAG = getActivityName();
    /**
     * Set in initViews; used as the context for the update request and its toasts, which finish
     * after onDestroy has run.
     */
    private Activity activity;
    @ViewById(R.id.gTvMenuTitle)
    TextView titleView;
    @ViewById(R.id.main_persionIcon)
    ImageView personIcon;
    @ViewById(R.id.realname)
    TextView realName;
    @ViewById(R.id.phone)
    TextView phone;
    @ViewById(R.id.gender)
    TextView gender;
    @ViewById(R.id.birth)
    TextView birth;


    /**
     * Set by an avatar upload, a birth tap or a gender result, cleared by logout, and read once in
     * onDestroy.
     */
    private boolean ischange = false;//用户信息是否修改过


    /**
     * 返回
     */
    @Click(R.id.gTvMenuBack)
    void closeActivity() {
        finish();
    }

    /**
     * 更换头像
     */
    @Click(R.id.icon_lay)
    void setIcon() {
        GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
            @Override
            public void onHanlderSuccess(final int reqeustCode, List<PhotoInfo> resultList) {
                final ArrayList<String> filePaths = new ArrayList<>();
                for (PhotoInfo info : resultList) {
                    filePaths.add(info.getPhotoPath());
                }
                // The upload runs on its own thread; the view is changed only through mHandler,
                // which was created on the main thread and so runs its messages there.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // An empty selection sends no upload.
                            if (filePaths.size() > 0) {
                                String postRes = FileUploadUtil.uploadFile(Constants.ROOT_URL_YNZS + "app/images/upload.html", filePaths);
                                Log.e(TAG, "onHanlderSuccess: " + postRes);
                                switch (reqeustCode) {
                                    case REQUEST_CODE_GALLERY:
                                        Gson gson = new Gson();
                                        // The reply must be a JSON object; "request" equal to "ok"
                                        // marks success and "data" holds the list of stored image
                                        // URLs.
                                        Map<String, Object> res = gson.fromJson(postRes, new TypeToken<Map<String, Object>>() {
                                        }.getType());
                                        if ("ok".equals(res.get("request"))) {
                                            List<String> pics = (List<String>) res.get("data");
                                            Log.e("什么鬼:", res.get("request") + ";" + pics.size());
                                            if (pics.size() > 0) {
                                                ischange = true;
                                                Message message = Message.obtain();
                                                // Only the first URL is used even if more are
                                                // returned.
                                                message.obj = pics.get(0);
                                                mHandler.sendMessage(message);
                                            }
                                        }
                                        break;

                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).

                        start();
            }

            @Override
            public void onHanlderFailure(int requestCode, String errorMsg) {
                DisplayToast("图片选取失败！");
            }
        };
        // One image is picked; the same request code comes back as reqeustCode in the callback.
        GalleryFinal.openGallerySingle(REQUEST_CODE_GALLERY, GalleryFinalUtil.getFunctionConfig(1), mOnHanlderResultCallback);
    }

    /**
     * 用户在线更新头像
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The content description stores the current avatar URL, and putHttpData reads it from
            // there as the icon value.
            personIcon.setContentDescription(msg.obj.toString());
            ImageLoader.getInstance().displayImage(msg.obj.toString(), personIcon);
        }
    };

    /**
     * 修改性别
     */
    @Click(R.id.gender_lay)
    void selectGender() {
        mIntent = new Intent(this, SelectGenderActivity_.class);
        mIntent.putExtra("gender", gender.getText().toString());
        // onActivityResult switches on the result code, not this request code 0.
        startActivityForResult(mIntent, 0);
    }

    /**
     * 修改生日
     */
    @Click(R.id.birth_lay)
    void selectBirth() {
        // Set before the dialog opens, so even if the date is left as it was, the current birth
        // text is sent on destroy.
        ischange = true;
        DatePickerUtil.datePicKDialog(this, birth, 1);
    }

    /**
     * 进入俱乐部
     */
    @Click(R.id.member_lay)
    void toClub() {
        mIntent = new Intent(this, WebActivity_.class);
        mIntent.putExtra("url", Constants.ROOT_URL_HTML5 + "club.html");
        startActivity(mIntent);
    }

    /**
     * 初始化视图
     */
    @AfterViews
    void initViews() {
        activity = this;
        titleView.setText("我的资料");
        LoginAccount account = mBaseApplication.getLoginAccount();
        // Starting from the stored picture means an unchanged avatar is sent back as it was.
        personIcon.setContentDescription(account.getAccountPic());
        ImageLoader.getInstance().displayImage(account.getAccountPic(), personIcon);
        realName.setText(account.getStaffName());
        phone.setText(account.getPhone());
        gender.setText(account.getGender());
        birth.setText(account.getBirth());
    }

    /**
     * 退出登录
     */
    @Click(R.id.loginout)
    public void loginOut() {
        // Clearing the flag stops onDestroy from sending an update; result 1 tells the caller the
        // user logged out.
        ischange = false;
        setResult(1);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Leaving the gender screen with back gives RESULT_CANCELED (0), which matches no case, so
        // data, which may then be null, is not read.
        switch (resultCode) {
            case 4:
                gender.setText(data.getStringExtra("gender"));
                ischange = true;
                break;
        }
    }

    /**
     * 数据更新
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ischange) {
            // The update starts as the screen is destroyed, so its reply is shown as a toast over
            // whatever screen comes next.
            putHttpData();
        }
    }

    /**
     * 发送修改请求
     */
    private void putHttpData() {

        try {
            String timestamp = MessageUtil.getTimeStamp();
            String nonce = MessageUtil.getRandomString(9);
            // The type value is the login flag written as the text "true" or "false".
            String postData = "<xml><icon><![CDATA[" + personIcon.getContentDescription().toString() + "]]></icon>" +
                    "<gender><![CDATA[" + gender.getText().toString() + "]]></gender>" +
                    "<birth><![CDATA[" + birth.getText().toString() + "]]></birth>" +
                    "<serial><![CDATA[" + mBaseApplication.getLoginAccount().getSerial() + "]]></serial>" +
                    "<type><![CDATA[" + mBaseApplication.isLoginType_company() + "]]></type>" +
                    "</xml>";
            postData = MessageUtil.packagePostData(postData, timestamp, nonce);
            Log.e(TAG, postData);
            HttpTaskHelperImpl httpTaskHelper = new HttpTaskHelperImpl();
            httpTaskHelper.setTaskType(Constants.TYPE_UPDATE_LOGIN_ACCOUNT);
            httpTaskHelper.setSoap_serviceURL(Constants.ROOT_URL_YNZS + Constants.UPDATE_LOGIN_ACCOUNT);
            Log.e(TAG, httpTaskHelper.getSoap_serviceURL());
            new AsyncTaskHandler(activity, new AsyncTaskCallback() {
                @Override
                public void OnTaskFailed() {

                }

                @Override
                public void OnTaskComplete(Object result) {
                    try {
                        String postRes = String.valueOf(result).trim();
                        Log.e(TAG, "请求结果:" + postRes);
                        // Only "failed", in any case, is a rejection; any other reply, including
                        // "null" for a null result, counts as success.
                        if ("failed".equalsIgnoreCase(postRes)) {
                            Toast.makeText(activity, "您的资料修改失败", Toast.LENGTH_LONG).show();
                        } else {
                            // The shared account is updated only here, from the values in the
                            // views when they were sent.
                            mBaseApplication.getLoginAccount().setAccountPic(personIcon.getContentDescription().toString());
                            mBaseApplication.getLoginAccount().setBirth(birth.getText().toString());
                            mBaseApplication.getLoginAccount().setGender(gender.getText().toString());
                            Toast.makeText(activity, "您的资料修改成功！", Toast.LENGTH_LONG).show();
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
            e.printStackTrace();
        }
    }

}
