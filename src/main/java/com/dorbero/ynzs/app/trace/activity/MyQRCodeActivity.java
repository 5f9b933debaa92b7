/*
 * Shows the signed-in staff member's name and renders the account's elec code as a 1024 by 1024
 * pixel QR image.
 */
package com.dorbero.ynzs.app.trace.activity;

import android.widget.ImageView;
import android.widget.TextView;

import com.dorbero.ynzs.app.trace.R;
import com.dorbero.ynzs.app.trace.common.ZxingEncoderHandler;
import com.dorbero.ynzs.app.trace.config.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_my_qrcode)
public class MyQRCodeActivity extends BaseActivity {

    @ViewById(R.id.gTvMenuTitle)
    TextView titleView;

    @ViewById(R.id.qr_account)
    ImageView QRCodeImage;

    @ViewById(R.id.farmer_name)
    TextView farmerName;

    @Click(R.id.gImgMenuClose)
    void closeActivity() {
        finish();
    }

    @AfterViews
    public void initViews() {
        titleView.setText("我的电子码");
        farmerName.setText(mBaseApplication.getLoginAccount().getStaffName());
        // The encoded content is the same elec code that the collection screen sends as its belong
        // value, so this image stands for that account.
        ZxingEncoderHandler.createQRImage(QRCodeImage, mBaseApplication.getLoginAccount().getElecCode(), 1024, 1024);
    }
}
