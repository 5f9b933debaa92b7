/*
 * Runs farmer registration for a phone number received from the previous screen. The user enters a
 * nickname, real name, password twice and the picture code. Each failed check shows its own short
 * toast, so several can appear at once. When all checks pass, register posts account, code, phone,
 * password and real name as wrapped XML. The screen closes only on an "ok" reply.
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_set_subregister)
public class SubRegisterActivity extends BaseActivity{
	
	@ViewById(R.id.gTvMenuTitle) TextView title;
	@ViewById(R.id.randcodeimg) ImageView rancodeImg;
	@ViewById(R.id.randcode) EditText rancode;
	@ViewById(R.id.nickname) EditText nickname;
	@ViewById(R.id.password) EditText password;
	@ViewById(R.id.againpwd) EditText againpwd;
	@ViewById(R.id.realname) EditText realname;
		@ViewById(R.id.code) EditText code;

	private String randCode;
	private String phone;
	private String TAG=getActivityName();
	private Date date=new Date();

	@AfterViews
	void initView()
	{
		title.setText("农户注册");
		// A "phone" extra is required here; without it, toString is called on null and throws.
		phone=getIntent().getSerializableExtra("phone").toString();

		rancodeImg.setImageBitmap(RandCodeUtil.getInstance().getBitmap());
		randCode=RandCodeUtil.getInstance().getCode();

	}
	
	@Click(R.id.randcodeimg)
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
	void OK()
	{
		boolean verify=true;
		// Accepted nickname lengths are 2 through 19, so "ab" passes and a 20-character nickname
		// fails. The pattern check runs only when the length passes, so at most one nickname toast
		// appears.
		if(nickname.getText().toString().length()<2
		||nickname.getText().toString().length()>=20)
	{
		verify=false;
		Toast.makeText(mBaseApplication, "昵称长度必须在2-20位之间", Toast.LENGTH_SHORT).show();
	}
	else
	{
			String patternStr = "^[A-Za-z0-9_\\-\\u4e00-\\u9fa5]+$";
			Pattern nicknamePattern = Pattern.compile(patternStr);
			Matcher nicknameMatcher = nicknamePattern.matcher(nickname.getText().toString());
			boolean nicknameValidate = nicknameMatcher.matches();
			if(!nicknameValidate)
			{
				Toast.makeText(mBaseApplication, "昵称只能为数字，字母，下划线，汉字组成", Toast.LENGTH_SHORT).show();
				verify=false;
			}
	}
		if(password.getText().toString().length()<6)
	{
		verify=false;
		Toast.makeText(mBaseApplication, "密码长度至少为6位", Toast.LENGTH_SHORT).show();
	}
		// Length is counted on untrimmed text, so it must be 1 to 5 characters; a name of six
		// characters fails.
		if(realname.getText().length()<1||realname.getText().length()>5)
	{
		verify=false;
		Toast.makeText(mBaseApplication, "真实姓名不正确", Toast.LENGTH_SHORT).show();
	}
	// The lowercasing has no effect on the result, because equalsIgnoreCase already ignores case.
	if(rancode.getText().toString().trim().length()!=4
			||(!randCode.equalsIgnoreCase(rancode.getText().toString().trim().toLowerCase())))
	{
		verify=false;
		Toast.makeText(mBaseApplication, "验证码输入不正确", Toast.LENGTH_SHORT).show();
	}
	if(rancode.getText().length()<0)
	{
		verify=false;
		Toast.makeText(mBaseApplication, "请输入验证码", Toast.LENGTH_SHORT).show();
	}
		if(!password.getText().toString().equals(againpwd.getText().toString()))
		{
			verify=false;
			Toast.makeText(mBaseApplication, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
		}
		if(verify)
		{
			// The nickname is sent as account. The value sent as code comes from the code field,
			// not from the rancode field checked above.
			register(phone,nickname.getText().toString(),password.getText().toString(),code.getText().toString(),
					realname.getText().toString());
		}
	}

	private void register(String phone,String account,String pwd,String code,String realName)
	{
		try {
			String ts = MessageUtil.getTimeStamp();
			String en = MessageUtil.getRandomString(9);
			String data = "<xml><account><![CDATA[" + cdataText(account) +
					"]]></account><code><![CDATA[" + cdataText(code) + "]]></code>"+
					"<phone><![CDATA[" + cdataText(phone) + "]]></phone>" +
					"<password><![CDATA[" + cdataText(pwd) + "]]></password>" +
					"<realName><![CDATA[" + cdataText(realName) + "]]></realName></xml>";
			data = MessageUtil.packagePostData(data, ts, en);


			Log.e(TAG, data);
			HttpTaskHelperImpl helper = new HttpTaskHelperImpl();
			helper.setTaskType(Constants.TYPE_FARMER_REGISTER);
			helper.setSoap_serviceURL(Constants.ROOT_URL_YNZS + Constants.FARMER_REGISTER);

			Log.e(TAG, helper.getSoap_serviceURL());
			AsyncTaskHandler ataskhelper = new AsyncTaskHandler(SubRegisterActivity.this,
					new AsyncTaskCallback() {
						@Override
						public void OnTaskComplete(Object result) {
							try {
								String json = String.valueOf(result).trim();
								Log.e(TAG, "请求结果:" + json);

								// After trimming, only an exact "ok" shows success and closes the
								// screen. Any other reply leaves the form filled in for another
								// try.
								if ("ok".equals(json))
								{
									DisplayToast("用户注册成功！");
									finish();
								}else{
									DisplayToast("用户注册失败");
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
							DisplayToast("用户注册失败");
						}

					}, helper);
			ataskhelper.execute(data, ts, en);



		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
}
