/*
 * Walks farmer registration through its two screens. The phone step checks phone, captcha and
 * agreement and requests an SMS code; the details step checks nickname, passwords, real name, SMS
 * code and captcha and creates the account. Each helper builds a fresh screen, types the inputs,
 * clicks and idles so the reply is handled. The captcha is read from the RandCodeUtil singleton
 * the screen drew, and the SMS code from the server's record for the phone.
 */
package com.dorbero.ynzs.app.trace.activity.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dorbero.ynzs.app.trace.AppTestBase;
import com.dorbero.ynzs.app.trace.MyApplication;
import com.dorbero.ynzs.app.trace.R;
import com.dorbero.ynzs.app.trace.activity.WebActivity_;
import com.dorbero.ynzs.app.trace.common.RandCodeUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Registering a farmer by phone, SMS code and account details; the user agreement. */
public class RegisterTest extends AppTestBase {
    /**
     * A phone with no account yet, which the success test registers.
     */
    private static final String PHONE = "13900000009";

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The captcha as the user reads it off the picture. */
    private static String captcha() {
        // Reads the code the singleton drew last, so it must be called after the screen showing
        // that captcha is set up.
        return RandCodeUtil.getInstance().getCode();
    }

    /** code null: the captcha shown. */
    private FarmerRegisterActivity_ phoneStep(String phone, String code, boolean agree) {
        FarmerRegisterActivity_ step = Robolectric.buildActivity(FarmerRegisterActivity_.class).setup().get();
        type(step, R.id.phone, phone);
        // A null code types the real captcha and any other string is typed as given, so refusals
        // can be provoked.
        type(step, R.id.code, code == null ? captcha() : code);
        ((CheckBox) step.findViewById(R.id.agree)).setChecked(agree);
        step.findViewById(R.id.next).performClick();
        idle();
        return step;
    }

    private SubRegisterActivity_ detailsStep(String nickname, String password, String again, String realName, String captcha) {
        // The details screen is built directly with the phone extra, as the phone step would pass
        // it.
        SubRegisterActivity_ step = Robolectric.buildActivity(SubRegisterActivity_.class,
                new Intent().putExtra("phone", PHONE)).setup().get();
        type(step, R.id.nickname, nickname);
        type(step, R.id.password, password);
        type(step, R.id.againpwd, again);
        type(step, R.id.realname, realName);
        // The SMS code is looked up for PHONE, so a phone step for that number must have run
        // earlier in the test.
        type(step, R.id.code, server.smsCode(PHONE));
        // The captcha is typed upper-cased and registration still succeeds, so this step's
        // comparison must ignore case.
        type(step, R.id.randcode, captcha == null ? captcha().toUpperCase() : captcha);
        step.findViewById(R.id.ok).performClick();
        idle();
        return step;
    }

    @Test
    public void newFarmerRegistersAndLogsIn() {
        FarmerRegisterActivity_ phoneStep = phoneStep(PHONE, null, true);
        assertTrue(phoneStep.isFinishing());
        Intent next = shadowOf(phoneStep).getNextStartedActivity();
        assertEquals(SubRegisterActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals(PHONE, next.getStringExtra("phone"));
        assertEquals(6, server.smsCode(PHONE).length());

        SubRegisterActivity_ details = detailsStep("farmer09", "654321", "654321", "赵农", null);
        assertEquals("用户注册成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(details.isFinishing());

        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        type(login, R.id.account_input, "farmer09");
        type(login, R.id.pwd_input, "654321");
        login.findViewById(R.id.login_type).performClick();
        login.findViewById(R.id.login_btn).performClick();
        idle();
        assertEquals(928, shadowOf(login).getResultCode());
        assertEquals("赵农", MyApplication.mApp.getLoginAccount().getStaffName());
    }

    @Test
    public void phoneStepChecksAndRefusals() {
        FarmerRegisterActivity_ step = phoneStep("1390000", "zzzz", false);
        // All three faults are reported on one click, so each toast is searched for rather than
        // only the latest.
        assertTrue(ShadowToast.showedToast("手机格式不正确"));
        assertTrue(ShadowToast.showedToast("验证码输入不正确"));
        assertTrue(ShadowToast.showedToast("您尚未同意用户协议"));
        assertFalse(step.isFinishing());
        // No code is recorded for the bad phone, so no SMS was requested.
        assertEquals(null, server.smsCode("1390000"));

        // farmer01's phone is already registered: no SMS, and a new captcha
        step = phoneStep("13900000001", null, true);
        assertEquals("短信验证码发送失败", ShadowToast.getTextOfLatestToast());
        assertFalse(step.isFinishing());
        // The refusal draws a new captcha, so it is read again before the second try.
        type(step, R.id.code, captcha());
        step.findViewById(R.id.next).performClick();
        idle();
        assertEquals("短信验证码发送失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detailsStepChecksAndRefusals() {
        phoneStep(PHONE, null, true);
        SubRegisterActivity_ step = detailsStep("a", "12345", "123456", "赵钱孙李周吴", "zzzz");
        // Five faults in one submit give five toasts, each looked up by message.
        for (String message : new String[]{"昵称长度必须在2-20位之间", "密码长度至少为6位", "真实姓名不正确", "验证码输入不正确", "两次输入的密码不一致"}) {
            assertTrue(message, ShadowToast.showedToast(message));
        }
        // A space in the nickname breaks the character rule; the table still holds only its two
        // original farmers.
        detailsStep("farmer 09", "654321", "654321", "", null);
        assertTrue(ShadowToast.showedToast("昵称只能为数字，字母，下划线，汉字组成"));
        assertFalse(step.isFinishing());
        assertEquals(2, server.table("farmers").size());

        // an account name that is taken: the server refuses, the screen stays for another try
        step = detailsStep("farmer01", "654321", "654321", "赵农", null);
        assertEquals("用户注册失败", ShadowToast.getTextOfLatestToast());
        assertFalse(step.isFinishing());
    }

    @Test
    public void agreementOpensThePrivacyPage() {
        FarmerRegisterActivity_ step = Robolectric.buildActivity(FarmerRegisterActivity_.class).setup().get();
        step.findViewById(R.id.protocol).performClick();
        Intent page = shadowOf(step).getNextStartedActivity();
        assertEquals(WebActivity_.class.getName(), page.getComponent().getClassName());
        assertEquals(server.root + "protocol/privacy.html", page.getStringExtra("url"));
    }
}
