/*
 * Builds the account tab. When its views are ready it shows either a login/register prompt or the
 * logged-in account's name, subtitle and avatar, all read from the shared MyApplication instance.
 * The QR code, market, acquisition and collection entries open their screens only when logged in,
 * and otherwise open the login screen. They use startActivityForResult with request code 928 so
 * that a return can refresh the header. The member-info entry uses 929 instead, and a positive
 * result from it clears the account and company state. The meeting, service, settings and notice
 * entries open their screens directly without any login check.
 */
package com.dorbero.ynzs.app.trace.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorbero.ynzs.app.trace.MyApplication;
import com.dorbero.ynzs.app.trace.R;
import com.dorbero.ynzs.app.trace.activity.MyBeAcquisitionActivity_;
import com.dorbero.ynzs.app.trace.activity.MyCollectionActivity_;
import com.dorbero.ynzs.app.trace.activity.MyMarketActivity_;
import com.dorbero.ynzs.app.trace.activity.MyNoticeActivity_;
import com.dorbero.ynzs.app.trace.activity.MyQRCodeActivity_;
import com.dorbero.ynzs.app.trace.activity.SettingActivity_;
import com.dorbero.ynzs.app.trace.activity.WebActivity_;
import com.dorbero.ynzs.app.trace.activity.common.LoginActivity_;
import com.dorbero.ynzs.app.trace.activity.common.MemberInfoActivity_;
import com.dorbero.ynzs.app.trace.activity.common.SetFindPwdActivity_;
import com.dorbero.ynzs.app.trace.common.ToolsUtil;
import com.dorbero.ynzs.app.trace.http.Constants;
import com.dorbero.ynzs.app.trace.pojo.LoginAccount;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_tab_page_fourth)
public class TabFourthFragment extends Fragment{

    @ViewById(R.id.login_icon)
    ImageView personImg;
    @ViewById(R.id.login_name)
    TextView loginName;
    @ViewById(R.id.login_type_name)
    TextView loginTypeName;
    /**
     * Captured once at construction from the static application field; every login check and
     * account read in this tab goes through it.
     */
    private MyApplication mApp=MyApplication.mApp;

    @AfterViews
    void initViews(){
        personImg.setScaleType(ImageView.ScaleType.FIT_XY);

        // The prompt is set first and overwritten only when logged in, so a logged-out user always
        // sees it.
        loginName.setText("登录/注册");
        if(ToolsUtil.isLogin(mApp)){
            LoginAccount loginAccount=mApp.getLoginAccount();
            loginName.setText(loginAccount.getAccount());
            // Company logins show the stored company name as the subtitle; any other login shows a
            // fixed greeting.
            loginTypeName.setText(
                    mApp.isLoginType_company()?mApp.getCompanyName():"你好，亲爱的农户。"
            );
            // Loads the avatar URL asynchronously into personImg through the Universal Image
            // Loader singleton.
            ImageLoader.getInstance().displayImage(loginAccount.getAccountPic(),personImg);
        }
    }

    @Click(R.id.login_tex)
    public void loginTexClick(){
        // When already logged in the tap does nothing.
        if(!ToolsUtil.isLogin(mApp)) {
            Intent mIntent=new Intent(getActivity(),LoginActivity_.class);
            startActivityForResult(mIntent,928);
        }
    }

    @Click(R.id.my_info)
    public void myInfo(){
        Intent mIntent=new Intent(getActivity(), ToolsUtil
                .isLogin(mApp)?MemberInfoActivity_.class:LoginActivity_.class);
        // The request code follows the chosen screen: 929 for member info, whose positive result
        // means logout below, and 928 for login.
        startActivityForResult(mIntent,ToolsUtil.isLogin(mApp)?929:928);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only positive result codes reach the switch; Activity.RESULT_OK is -1 and
        // RESULT_CANCELED is 0, so neither triggers a branch.
        if(resultCode>0)
        switch (requestCode){
            case 928:
                // Relies on the returning screen having stored the account in MyApplication before
                // it returned a positive code.
                LoginAccount loginAccount=mApp.getLoginAccount();
                loginName.setText(loginAccount.getAccount());
                loginTypeName.setText(
                        mApp.isLoginType_company()?mApp.getCompanyName():"你好，亲爱的农户。"
                );
                ImageLoader.getInstance().displayImage(loginAccount.getAccountPic(),personImg);
                break;
            case 929:
                // Resets the header to the logged-out defaults and the bundled default image.
                loginName.setText("登录/注册");
                loginTypeName.setText("云南追溯");
                personImg.setImageResource(R.mipmap.bgdef);

                // Clears the account and both company values on the shared application object, so
                // later isLogin checks in any tab read this state.
                mApp.setLoginAccount(null);
                mApp.setCompanyName(null);
                mApp.setCompany(null);
                Toast.makeText(getActivity(),"您已退出登录！", Toast.LENGTH_SHORT).show();
                break;
        }
    }
    @Click(R.id.QRcode)
    public void QRcodeClick(){
        Intent mIntent=new Intent(getActivity(),
                (ToolsUtil.isLogin(mApp))?MyQRCodeActivity_.class:LoginActivity_.class);
        // Both possible targets share 928, so a positive return from the QR code screen also
        // refreshes the header from the current account.
        startActivityForResult(mIntent,928);
    }

    @Click(R.id.my_sales)
    public void mysales(){
        Intent mIntent=new Intent(getActivity(),
                (ToolsUtil.isLogin(mApp))?MyMarketActivity_.class:LoginActivity_.class);
        startActivityForResult(mIntent,928);
    }

    @Click(R.id.my_saled)
    public void mysaled(){
        Intent mIntent=new Intent(getActivity(),
                (ToolsUtil.isLogin(mApp))?MyBeAcquisitionActivity_.class:LoginActivity_.class);
        startActivityForResult(mIntent,928);
    }

    @Click(R.id.my_collect)
    public void myCollect(){
        Intent mIntent=new Intent(getActivity(),
                (ToolsUtil.isLogin(mApp))?MyCollectionActivity_.class:LoginActivity_.class);
        startActivityForResult(mIntent,928);
    }

    @Click(R.id.Meeting)
    public void MeetingClick(){
        Intent mIntent=new Intent(getActivity(), WebActivity_.class);
        // The page name is appended to the HTML5 root and passed as the "url" extra that
        // WebActivity_ reads.
        mIntent.putExtra("url",Constants.ROOT_URL_HTML5 + "metting.html");
        startActivity(mIntent);
    }

    @Click(R.id.Service)
    public void ServiceClick(){
        Intent mIntent=new Intent(getActivity(), WebActivity_.class);
        mIntent.putExtra("url",Constants.ROOT_URL_HTML5 + "service.html");
        startActivity(mIntent);
    }

    @Click(R.id.settings)
    public void settingsClick(){
        Intent mIntent=new Intent(getActivity(), SettingActivity_.class);
        startActivity(mIntent);
    }

    @Click(R.id.my_notice)
    public void myNoticeClick(){
        Intent mIntent=new Intent(getActivity(), MyNoticeActivity_.class);
        startActivity(mIntent);
    }

    @Click(R.id.my_scurity)
    public void myScurityClick(){
        Intent mIntent=new Intent(getActivity(), (ToolsUtil.isLogin(mApp))?SetFindPwdActivity_.class:LoginActivity_.class);
        // Started without a request code, so onActivityResult is not called when this screen
        // returns.
        startActivity(mIntent);
    }
}
