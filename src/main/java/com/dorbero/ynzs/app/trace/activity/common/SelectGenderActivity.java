/*
 * Gender picker started by MemberInfoActivity: each of the three buttons puts its value under
 * "gender" in the launch intent, returns it with result code 4, which the caller's
 * onActivityResult reads, and closes.
 */
package com.dorbero.ynzs.app.trace.activity.common;

import android.widget.TextView;

import com.dorbero.ynzs.app.trace.R;
import com.dorbero.ynzs.app.trace.config.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 性别选择页面
 */
@EActivity(R.layout.activity_select_gender)
public class SelectGenderActivity extends BaseActivity {

    @ViewById(R.id.gTvMenuTitle)
    TextView mTitle;

    @AfterViews
    void initViews() {
        mTitle.setText("账号管理");
        // The launch intent is reused as the result, so its incoming "gender" extra is overwritten
        // by the choice.
        mIntent = getIntent();
    }

    @Click(R.id.selectMan)
    void man() {
        mIntent.putExtra("gender", "男");
        setResult(4, mIntent);
        finish();
    }

    @Click(R.id.selectWoman)
    void weman() {
        mIntent.putExtra("gender", "女");
        setResult(4, mIntent);
        finish();
    }

    @Click(R.id.selectSM)
    void sm() {
        mIntent.putExtra("gender", "保密");
        setResult(4, mIntent);
        finish();
    }
}
