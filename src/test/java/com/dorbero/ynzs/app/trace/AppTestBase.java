package com.dorbero.ynzs.app.trace;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorbero.ynzs.app.trace.http.Constants;
import com.dorbero.ynzs.app.trace.pojo.LoginAccount;

import java.io.File;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.ApiServer;

/**
 * Runs the app against the stand-in API server: one server for the run, back to its data file before each
 * test, with every root URL of the app pointed at it. AsyncTasks run in place, so a request is answered
 * when the code that starts it returns; idle() then delivers the reply on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static ApiServer server;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = new ApiServer(new File("stubs/server/data.json"), 0);
        }
        server.reset();
        Constants.ROOT_URL_COLLEGE = Constants.ROOT_URL_YNZS = Constants.ROOT_URL_TRACE = Constants.ROOT_URL_HTML5 = server.root;
        ShadowPausedAsyncTask.overrideExecutor(new java.util.concurrent.Executor() {
            public void execute(Runnable command) {
                command.run();
            }
        });
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Logs in with an account of the stand-in's data (company01, manager01, farmer01), keeping what
     * LoginActivity keeps.
     */
    protected static void logIn(String name) {
        boolean company = !name.startsWith("farmer");
        Map<String, Object> row = null;
        for (Map<String, Object> account : server.table(company ? "companyAccounts" : "farmers")) {
            row = name.equals(account.get("account")) ? account : row;
        }
        LoginAccount account = new LoginAccount();
        account.setSerial(row.get("serial").toString());
        account.setAccount(name);
        account.setAccountPic(row.get("accountPic").toString());
        account.setPhone(row.get("phone").toString());
        account.setElecCode(row.get("elecCode").toString());
        account.setBirth(row.get("birth").toString());
        account.setGender(row.get("gender").toString());
        account.setStaffName(row.get(company ? "staffName" : "realName").toString());
        if (company) {
            account.setAppManger(Boolean.valueOf(row.get("appManager").toString()));
            account.setAppPermission(row.get("appPermission").toString());
            MyApplication.mApp.setCompany(row.get("companyID").toString());
            MyApplication.mApp.setCompanyName(row.get("companyName").toString());
        }
        MyApplication.mApp.setLoginType_company(company);
        MyApplication.mApp.setLoginAccount(account);
    }

    /** Waits for work on other threads (uploads, page timers) until the condition holds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !condition.call(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle();
        }
    }
}
