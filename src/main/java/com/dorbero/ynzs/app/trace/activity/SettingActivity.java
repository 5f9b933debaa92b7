/*
 * Settings screen that sets its title on creation and opens the feedback web page or the
 * phone-number screen from its two entries.
 */
package com.dorbero.ynzs.app.trace.activity;

import android.content.Intent;
import android.widget.TextView;

import com.dorbero.ynzs.app.trace.R;
import com.dorbero.ynzs.app.trace.activity.common.SetPhoneActivity_;
import com.dorbero.ynzs.app.trace.config.BaseActivity;
import com.dorbero.ynzs.app.trace.http.Constants;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 设置: opens the feedback page and the account security screen.
 */
@EActivity(R.layout.activity_setting)
public class SettingActivity extends BaseActivity {
    @ViewById(R.id.gTvMenuTitle)
    TextView titleView;

    @Click(R.id.gImgMenuClose)
    void closeActivity() {
        finish();
    }

    @AfterViews
    void initViews() {
        titleView.setText("设置");
    }

    @Click(R.id.feedback)
    void feedBack() {
        // FeedBackActivity_ gets the feedback page address in the "url" extra.
        mIntent = new Intent(this, FeedBackActivity_.class);
        mIntent.putExtra("url", Constants.ROOT_URL_HTML5 + "feedback.html");
        startActivity(mIntent);
    }

    @Click(R.id.account_safe)
    void accountSafe() {
        // SetPhoneActivity_ is started without extras, and no result is read back.
        startActivity(new Intent(this, SetPhoneActivity_.class));
    }
}
