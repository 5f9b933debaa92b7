/*
 * Collects a phone number and forwards it untrimmed and unchecked as the "phone" extra to
 * SetRegisterInfoActivity_, without closing this screen.
 */
package com.dorbero.ynzs.app.trace.activity.common;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dorbero.ynzs.app.trace.R;
import com.dorbero.ynzs.app.trace.config.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_set_phone)
public class SetPhoneActivity extends BaseActivity{

	@ViewById(R.id.gTvMenuTitle) TextView mTitle;
	@ViewById(R.id.phone) EditText phone;
	
	@AfterViews
	void initActivity()
	{
		//初始化界面
		mTitle.setText("账户安全");

	}
	
	@Click(R.id.back)
	void backBtn()
	{
		finish();
	}
	
	@Click(R.id.nextstep)
	void nextStep()
	{
		mIntent=new Intent(getApplicationContext(),SetRegisterInfoActivity_.class);
		// Only "phone" is sent. On the next screen, getStringExtra returns null for "farmer" and
		// "farmerName".
		mIntent.putExtra("phone", phone.getText().toString());
		startActivity(mIntent);
	}
	
}
