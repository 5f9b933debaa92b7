/*
 * Runs the first step of password recovery. The user enters a phone number and the code shown in a
 * generated picture. When both checks pass, two wrapped XML posts start independently: one asks
 * the server to send an SMS code under the key "findpwd", and one looks up the farmer account by
 * that phone. The SMS reply only ever produces a failure toast. A lookup reply other than "failed"
 * opens SetRegisterInfoActivity_ with the farmer id, name and phone, then closes this screen.
 */
package com.dorbero.ynzs.app.trace.activity.common;

import android.content.Intent;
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

import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_set_find_pwd)
public class SetFindPwdActivity extends BaseActivity{

	@ViewById(R.id.gTvMenuTitle) TextView mTitle;
	@ViewById(R.id.phone) EditText phone;
	@ViewById(R.id.randcode) ImageView randBtn;
	@ViewById(R.id.code) EditText code;

	private String TAG=getActivityName();
	/**
	 * Holds the code of the picture currently on screen. It starts as an empty string and is set
	 * in initActivity, so the compare in nextStep never runs against null.
	 */
	private String randCode="";
	
	@AfterViews
	void initActivity()
	{
		//初始化界面
		mTitle.setText("账户安全");
		
		// The bitmap and its code are read together from the same RandCodeUtil instance, here and
		// in randCode(), so the stored code follows each new picture.
		randBtn.setImageBitmap(RandCodeUtil.getInstance().getBitmap());
		randCode=RandCodeUtil.getInstance().getCode();

	}
	
	@Click(R.id.randcode)
	void randCode()
	{
		randBtn.setImageBitmap(RandCodeUtil.getInstance().getBitmap());
		randCode=RandCodeUtil.getInstance().getCode();
	}
	
	/**
	 * The phone must be exactly 11 characters after trimming, and the code must be the picture's code,
	 * ignoring case. Each failed check shows its own toast, so both can appear together.
	 */
	@Click(R.id.nextstep)
	void nextStep()
	{
		boolean verify=true;

		//手机号检测
		if(phone.getText().toString().trim().length()!=11)
		{
			Toast.makeText(mBaseApplication, "手机格式不正确", Toast.LENGTH_LONG).show();
			verify=false;
		}
		
		// Only a 4-character entry is compared, and case is ignored, so typing "ab3x" matches a
		// picture code "AB3X".
		if(code.getText().toString().trim().length()!=4||!randCode.equalsIgnoreCase(code.getText().toString().trim()))
		{
			Toast.makeText(mBaseApplication, "验证码输入不正确", Toast.LENGTH_LONG).show();
			verify=false;
		}

		if(verify)
		{
			// The trimmed text is sent, as the length check reads it.
			final String p=phone.getText().toString().trim();
			// The SMS request does not gate the lookup. A failed SMS send only shows a toast,
			// while a good lookup still moves on to the next screen.
			sendSms("findpwd", p);
			getFamerByPhone(p);
		}
	}
	
	@Click(R.id.back)
	void backBtn()
	{
		finish();
	}

	/**
	 * Splits any "]]>" so a value cannot end its CDATA section early. For example, "a]]>b" becomes
	 * "a]]]]><![CDATA[>b", which an XML reader joins back into "a]]>b". A null value passes
	 * through, and the string concatenation then writes it as "null".
	 */
	private static String cdataText(String value)
	{
		return value == null ? null : value.replace("]]>", "]]]]><![CDATA[>");
	}


	private void sendSms(String key,String phone)
	{
		try {
			String ts = MessageUtil.getTimeStamp();
			String en = MessageUtil.getRandomString(9);
			// The plain XML is wrapped by packagePostData using ts and en. The same ts and en are
			// passed to execute, so these three values must come from the same call.
			String data = "<xml><key><![CDATA[" + cdataText(key) + "]]></key><phone><![CDATA[" + cdataText(phone) + "]]></phone></xml>";
			data = MessageUtil.packagePostData(data, ts, en);

			Log.e(TAG, data);
			HttpTaskHelperImpl helper = new HttpTaskHelperImpl();
			helper.setTaskType(Constants.TYPE_YNZS_SEND_SMS);
			helper.setSoap_serviceURL(Constants.ROOT_URL_YNZS + Constants.YNZS_SEND_SMS);

			Log.e(TAG, helper.getSoap_serviceURL());
			AsyncTaskHandler ataskhelper = new AsyncTaskHandler(SetFindPwdActivity.this,
					new AsyncTaskCallback() {
						@Override
						public void OnTaskComplete(Object result) {
							try {
								String json = String.valueOf(result).trim();
								Log.e(TAG, "请求结果:" + json);

								// After trimming, any reply other than exactly "ok" is treated as
								// a failed send.
								if (!"ok".equals(json))
								{
									DisplayToast("短信验证码发送失败");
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
							DisplayToast("短信验证码发送失败");
						}

					}, helper);
			ataskhelper.execute(data, ts, en);



		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	private void getFamerByPhone(final String phone)
	{
		try {
			String ts = MessageUtil.getTimeStamp();
			String en = MessageUtil.getRandomString(9);
			String data = "<xml><phone><![CDATA[" + cdataText(phone) + "]]></phone></xml>";
			data = MessageUtil.packagePostData(data, ts, en);
			Log.e(TAG, data);
			HttpTaskHelperImpl helper = new HttpTaskHelperImpl();
			helper.setTaskType(Constants.TYPE_FARMER_BY_PHONE);
			helper.setSoap_serviceURL(Constants.ROOT_URL_YNZS + Constants.FARMER_BY_PHONE);

			Log.e(TAG, helper.getSoap_serviceURL());
			AsyncTaskHandler ataskhelper = new AsyncTaskHandler(SetFindPwdActivity.this,
					new AsyncTaskCallback() {
						@Override
						public void OnTaskComplete(Object result) {
							try {
								String json = String.valueOf(result).trim();
								Log.e(TAG, "请求结果:" + json);

								// Only the literal reply "failed" counts as an error; any other
								// reply is parsed into a map. If "farmer" or "farmerName" is
								// missing, toString throws, the catch below prints the exception,
								// and the screen stays open with no message.
								if ("failed".equals(json))
								{
									DisplayToast("请重新获取用户数据");
								}else{
									Map<String,Object> map=MessageUtil.packageMapFromHttpResult(gson,json);
									mIntent=new Intent(mBaseApplication,SetRegisterInfoActivity_.class);
									mIntent.putExtra("farmer",map.get("farmer").toString());
									mIntent.putExtra("farmerName",map.get("farmerName").toString());
									// The phone passed in is the trimmed number captured in
									// nextStep, so the next screen receives the same value that
									// was checked.
									mIntent.putExtra("phone",phone);
									startActivity(mIntent);
									finish();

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
							DisplayToast("短信验证码发送失败");
						}

					}, helper);
			ataskhelper.execute(data, ts, en);



		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
}
