/*
 * Logs in through the real login screen and checks what the shared MyApplication.mApp holds
 * afterward. The helper fills both fields, presses the type control for a farmer, clicks login and
 * idles so the reply is handled before any assertion. A success finishes with result code 928 and
 * stores the account; a refused or incomplete reply leaves the screen open and the earlier login
 * in place.
 */
package com.dorbero.ynzs.app.trace.activity.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.dorbero.ynzs.app.trace.AppTestBase;
import com.dorbero.ynzs.app.trace.MyApplication;
import com.dorbero.ynzs.app.trace.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Logging in as a company or as a farmer. */
public class LoginActivityTest extends AppTestBase {

    private LoginActivity_ login(String account, String password, boolean farmer) {
        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        ((EditText) login.findViewById(R.id.account_input)).setText(account);
        ((EditText) login.findViewById(R.id.pwd_input)).setText(password);
        if (farmer) {
            // The type control is pressed once for a farmer and not at all for a company, so each
            // new screen is taken to start on the company type.
            login.findViewById(R.id.login_type).performClick();
        }
        login.findViewById(R.id.login_btn).performClick();
        idle();
        return login;
    }

    @Test
    public void companyAndFarmerLogIn() {
        LoginActivity_ company = login("company01", "123456", false);
        assertTrue(company.isFinishing());
        assertEquals(928, shadowOf(company).getResultCode());
        assertEquals("company01", MyApplication.mApp.getLoginAccount().getAccount());
        assertEquals("1", MyApplication.mApp.getCompany());
        assertEquals("云岭茶业有限公司", MyApplication.mApp.getCompanyName());
        assertTrue(MyApplication.mApp.isLoginType_company());

        LoginActivity_ farmer = login("farmer01", "123456", true);
        assertEquals(928, shadowOf(farmer).getResultCode());
        assertEquals("farmer01", MyApplication.mApp.getLoginAccount().getAccount());
        assertEquals("李农", MyApplication.mApp.getLoginAccount().getStaffName());
        assertFalse(MyApplication.mApp.isLoginType_company());
    }

    @Test
    public void shortOrWrongCredentialsAreRefused() {
        // A short account and a five-character password both get the format toast; the reset
        // between them keeps the second check from passing on the first toast.
        assertFalse(login("farm1", "123456", true).isFinishing());
        assertEquals("用户名或密码格式不正确", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        assertFalse(login("farmer01", "12345", true).isFinishing());
        assertEquals("用户名或密码格式不正确", ShadowToast.getTextOfLatestToast());
        LoginActivity_ wrong = login("farmer01", "654321", true);
        assertEquals("用户登录失败", ShadowToast.getTextOfLatestToast());
        assertFalse(wrong.isFinishing());
        // With no earlier login in this test, the refused attempt leaves no account stored.
        assertEquals(null, MyApplication.mApp.getLoginAccount());
    }

    @Test
    public void aReplyMissingAFieldIsRefusedAndKeepsTheLoginType() {
        login("company01", "123456", false);
        // Removing birth from the stored farmer makes the reply lack a field; that login must fail
        // and leave the company session and its type untouched.
        server.table("farmers").get(0).remove("birth");
        LoginActivity_ farmer = login("farmer01", "123456", true);
        assertFalse(farmer.isFinishing());
        assertEquals("用户登录失败", ShadowToast.getTextOfLatestToast());
        assertEquals("company01", MyApplication.mApp.getLoginAccount().getAccount());
        assertTrue(MyApplication.mApp.isLoginType_company());
    }
}
