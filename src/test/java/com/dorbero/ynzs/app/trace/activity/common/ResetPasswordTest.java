/*
 * Runs a farmer's password reset through two screens. The phone step checks phone and captcha,
 * looks up the farmer and sends an SMS code, then opens the password step with a farmer extra,
 * where password, confirmation, SMS code and captcha are checked before saving. phoneStep returns
 * the intent it started or null, so a refused step is checked with assertNull. A separate
 * phone-only entry opens the password step with no farmer extra.
 */
package com.dorbero.ynzs.app.trace.activity.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dorbero.ynzs.app.trace.AppTestBase;
import com.dorbero.ynzs.app.trace.R;
import com.dorbero.ynzs.app.trace.common.RandCodeUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** A farmer's new password by phone, captcha and SMS code. */
public class ResetPasswordTest extends AppTestBase {
    /**
     * The phone of the first farmers row, whose password starts as 123456.
     */
    private static final String PHONE = "13900000001";

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The phone step with the captcha (null: the one shown); it answers the intent of the screen it opened, or null. */
    private Intent phoneStep(String phone, String captcha) {
        SetFindPwdActivity_ step = Robolectric.buildActivity(SetFindPwdActivity_.class).setup().get();
        type(step, R.id.phone, phone);
        // Null types the captcha the singleton drew for this screen.
        type(step, R.id.code, captcha == null ? RandCodeUtil.getInstance().getCode() : captcha);
        step.findViewById(R.id.nextstep).performClick();
        idle();
        // Null here means the step started nothing, which the refusal test asserts.
        return shadowOf(step).getNextStartedActivity();
    }

    private SetRegisterInfoActivity_ passwordStep(Intent intent, String password, String again, String smsCode, String captcha) {
        SetRegisterInfoActivity_ step = Robolectric.buildActivity(SetRegisterInfoActivity_.class, intent).setup().get();
        type(step, R.id.password, password);
        type(step, R.id.againpwd, again);
        type(step, R.id.smscode, smsCode);
        // The drawn captcha is typed upper-cased and the reset still succeeds, so this step
        // compares it without case.
        type(step, R.id.code, captcha == null ? RandCodeUtil.getInstance().getCode().toUpperCase() : captcha);
        step.findViewById(R.id.ok).performClick();
        idle();
        return step;
    }

    @Test
    public void farmerSetsANewPasswordAndLogsInWithIt() {
        Intent next = phoneStep(PHONE, null);
        assertEquals(SetRegisterInfoActivity_.class.getName(), next.getComponent().getClassName());
        // The farmer extra carries the value the password step uses to show the account's name.
        assertEquals("201", next.getStringExtra("farmer"));
        SetRegisterInfoActivity_ step = passwordStep(next, "654321", "654321", server.smsCode(PHONE), null);
        assertEquals("李农", ((TextView) step.findViewById(R.id.account)).getText().toString());
        assertTrue(step.isFinishing());

        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        type(login, R.id.account_input, "farmer01");
        type(login, R.id.pwd_input, "654321");
        login.findViewById(R.id.login_type).performClick();
        login.findViewById(R.id.login_btn).performClick();
        idle();
        assertEquals(928, shadowOf(login).getResultCode());
    }

    @Test
    public void checksAndRefusals() {
        assertNull(phoneStep("1390000000", null));
        assertEquals("手机格式不正确", ShadowToast.getTextOfLatestToast());
        // An unknown phone gets two toasts, one for the failed SMS and one asking to fetch the
        // user data again, so both are searched for.
        assertNull(phoneStep("13900000009", null));
        assertTrue(ShadowToast.showedToast("短信验证码发送失败"));
        assertTrue(ShadowToast.showedToast("请重新获取用户数据"));
        // Cleared so the next latest-toast check cannot see these.
        ShadowToast.reset();
        assertNull(phoneStep(PHONE, "zzzz"));
        assertEquals("验证码输入不正确", ShadowToast.getTextOfLatestToast());

        Intent next = phoneStep(PHONE, null);
        SetRegisterInfoActivity_ step = passwordStep(next, "65432", "654321", "12345", "zzzz");
        for (String message : new String[]{"密码长度至少为6位", "两次输入的密码不一致", "短信验证码输入不正确", "验证码输入不正确"}) {
            assertTrue(message, ShadowToast.showedToast(message));
        }
        // Picks whichever of two fixed six-digit codes differs from the real one, so the server
        // refuses the change on every run.
        String wrong = server.smsCode(PHONE).equals("000000") ? "111111" : "000000";
        step = passwordStep(next, "654321", "654321", wrong, null);
        assertEquals("密码修改失败！", ShadowToast.getTextOfLatestToast());
        assertFalse(step.isFinishing());
        // Both failed submits left the stored password as it was.
        assertEquals("123456", server.table("farmers").get(0).get("password"));
    }

    @Test
    public void phoneOnlyEntryOpensTheNewPasswordScreen() {
        SetPhoneActivity_ entry = Robolectric.buildActivity(SetPhoneActivity_.class).setup().get();
        type(entry, R.id.phone, PHONE);
        entry.findViewById(R.id.nextstep).performClick();
        Intent next = shadowOf(entry).getNextStartedActivity();
        assertEquals(SetRegisterInfoActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals(PHONE, next.getStringExtra("phone"));
        // Without a farmer extra the password screen shows an empty account name.
        assertNull(next.getStringExtra("farmer"));
        SetRegisterInfoActivity_ step = Robolectric.buildActivity(SetRegisterInfoActivity_.class, next).setup().get();
        assertEquals("", ((TextView) step.findViewById(R.id.account)).getText().toString());
    }
}
