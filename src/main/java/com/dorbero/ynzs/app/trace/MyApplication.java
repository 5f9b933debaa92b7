/*
 * Holds process-wide state: onCreate publishes the instance in mApp, opens the shared cache and
 * sets up the image loader and gallery picker. The login fields are plain in-memory values that
 * stay null or false until some screen sets them.
 */
package com.dorbero.ynzs.app.trace;

import android.app.Application;

import cn.finalteam.galleryfinal.GalleryFinal;

import com.dorbero.ynzs.app.trace.pojo.LoginAccount;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.afinal.simplecache.ACache;

/**
 * The app's state: the cache every screen shares and who is logged in (the account, whether it is a
 * company's, and the company).
 */
public class MyApplication extends Application {
    /**
     * Null until onCreate runs; it is static so code without a Context can reach the shared state.
     */
    public static MyApplication mApp;
    public ACache mCache;
    private String company;
    private String companyName;
    private LoginAccount loginAccount;
    private boolean loginType_company;

    @Override
    public void onCreate() {
        super.onCreate();
        mApp = this;
        mCache = ACache.get(this);
        // The image loader must be set up here, with the library's default configuration, before
        // any screen asks ImageLoader for an image.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        GalleryFinal.init(this);
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public LoginAccount getLoginAccount() {
        return loginAccount;
    }

    public void setLoginAccount(LoginAccount loginAccount) {
        this.loginAccount = loginAccount;
    }

    public boolean isLoginType_company() {
        return loginType_company;
    }

    public void setLoginType_company(boolean loginType_company) {
        this.loginType_company = loginType_company;
    }
}
