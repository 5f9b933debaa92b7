/*
 * Runs the second step of password recovery. It shows the account name passed in, then collects a
 * new password twice, the SMS code and the picture code. All intent extras are read once in
 * initActivity. When every check passes, updatePwd posts the farmer id, phone, new password, SMS
 * code and typed picture code as wrapped XML. Only an "ok" reply closes the screen.
 */
package com.dorbero.ynzs.app.trace.activity.common;

import android.util.Log;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorbero.ynzs.app.trace.R;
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

@EActivity(R.layout.activity_set_resetpwd)
public class SetRegisterInfoActivity extends BaseActivity{

	@ViewById(R.id.gTvMenuTitle) TextView mTitle;
	@ViewById(R.id.account)TextView account;
	@ViewById(R.id.password) EditText password;
	@ViewById(R.id.againpwd) EditText againpwd;
	@ViewById(R.id.smscode) EditText smscode;
	@ViewById(R.id.code) EditText code;
	@ViewById(R.id.rancodeImg) ImageView rancodeImg;

	private String randCode;
	private String phone;
	private String TAG=getActivityName();
	/**
	 * These defaults are replaced in initActivity by getStringExtra, which returns null when an
	 * extra is absent. cdataText passes a null through, and the XML then carries the text "null".
	 */
	private String farmer="";
	private String farmerName="";

	private Date date=new Date();
	
	@AfterViews
	void initActivity()
	{
		//初始化界面
		mTitle.setText("账户安全");
		phone=getIntent().getStringExtra("phone");
		farmer=getIntent().getStringExtra("farmer");
		farmerName=getIntent().getStringExtra("farmerName");
		account.setText(farmerName);

		//生成验证码
		rancodeImg.setImageBitmap(RandCodeUtil.getInstance().getBitmap());
		randCode=RandCodeUtil.getInstance().getCode();
	}
	
	@Click(R.id.rancodeImg)
	void randCodeImgClick()
	{
		rancodeImg.setImageBitmap(RandCodeUtil.getInstance().getBitmap());
		randCode=RandCodeUtil.getInstance().getCode();
    }
	
	@Click(R.id.back)
	void backBtn()
	{
		finish();
	}

	private static String cdataText(String value)
	{
		return value == null ? null : value.replace("]]>", "]]]]><![CDATA[>");
	}
	
	@Click(R.id.ok)
	void ok()
	{
		boolean verify=true;
		// Length is counted without trimming, so spaces count: "12345" fails and "123456" passes.
		if(password.getText().toString().length()<6)
		{
			verify=false;
			Toast.makeText(mBaseApplication, "密码长度至少为6位", Toast.LENGTH_LONG).show();
		}

		if(!password.getText().toString().equals(againpwd.getText().toString()))
		{
			verify=false;
			Toast.makeText(mBaseApplication, "两次输入的密码不一致", Toast.LENGTH_LONG).show();
		}

		// Only the length of the trimmed SMS code is checked here; its value is left to the
		// server.
		if(smscode.getText().toString().trim().length()!=6)
		{
			verify=false;
			Toast.makeText(mBaseApplication, "短信验证码输入不正确", Toast.LENGTH_LONG).show();
		}

		// The typed text is trimmed and lowercased, then compared exactly with randCode. For
		// example, " AB3X " becomes "ab3x" before the compare.
		if(code.getText().toString().trim().length()!=4
				||(!randCode.equals(code.getText().toString().trim().toLowerCase())))
		{
			verify=false;
			Toast.makeText(mBaseApplication, "验证码输入不正确", Toast.LENGTH_SHORT).show();
		}

		if(verify)
		{
			// The SMS code and picture code are sent as typed, untrimmed, although the checks
			// above read trimmed text.
			updatePwd(farmer,phone,password.getText().toString(),smscode.getText().toString(),
					code.getText().toString());
		}
	}



	/**
	 * The farmer id goes into the serial element. The XML is wrapped with ts and en, and the same
	 * pair is passed to execute.
	 */
	private void updatePwd(String farmer,String phone,String pwd,String smscode,String randcode)
	{
		try {
			String ts = MessageUtil.getTimeStamp();
			String en = MessageUtil.getRandomString(9);
			String data = "<xml><serial><![CDATA[" + cdataText(farmer) +
					"]]></serial><password><![CDATA[" + cdataText(pwd) + "]]></password>"+
					"<smscode><![CDATA[" + cdataText(smscode) + "]]></smscode>" +
					"<phone><![CDATA[" + cdataText(phone) + "]]></phone>" +
					"<randCode><![CDATA[" + cdataText(randcode) + "]]></randCode></xml>";
			data = MessageUtil.packagePostData(data, ts, en);

			Log.e(TAG, data);
			HttpTaskHelperImpl helper = new HttpTaskHelperImpl();
			helper.setTaskType(Constants.TYPE_FARMER_UPDATE_PWD);
			helper.setSoap_serviceURL(Constants.ROOT_URL_YNZS + Constants.FARMER_UPDATTE_PWD);

			Log.e(TAG, helper.getSoap_serviceURL());
			AsyncTaskHandler ataskhelper = new AsyncTaskHandler(SetRegisterInfoActivity.this,
					new AsyncTaskCallback() {
						@Override
						public void OnTaskComplete(Object result) {
							try {
								String json = String.valueOf(result).trim();
								Log.e(TAG, "请求结果:" + json);

								// Any reply other than "ok" keeps the form open with its inputs,
								// so the user can retry.
								if ("ok".equals(json))
								{
									finish();
								}else{
									DisplayToast("密码修改失败！");
								}


							} catch (Exception ex) {
								ex.printStackTrace();
							}

						}

						@Override
						public void OnTaskCancle() {
						}

						@Override
						public void OnTaskBegin() {
						}

						@Override
						public void OnTaskFailed() {
							DisplayToast("用户密码更新失败！");
						}

					}, helper);
			ataskhelper.execute(data, ts, en);



		}catch(Exception ex){
			ex.printStackTrace();
		}
	}



	
}
