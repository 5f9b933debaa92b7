package com.dorbero.ynzs.app.trace;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.dorbero.ynzs.app.trace.activity.common.LoginActivity_;
import com.dorbero.ynzs.app.trace.http.Constants;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
     * Logs in with an account of the stand-in's data (company01, manager01, farmer01; password 123456) as a
     * user does on LoginActivity: the toggle off for a farmer.
     */
    protected static void logIn(String name) {
        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        ((EditText) login.findViewById(R.id.account_input)).setText(name);
        ((EditText) login.findViewById(R.id.pwd_input)).setText("123456");
        ((ToggleButton) login.findViewById(R.id.login_type)).setChecked(!name.startsWith("farmer"));
        login.findViewById(R.id.login_btn).performClick();
        idle();
        if (!login.isFinishing()) {
            throw new AssertionError("login failed: " + name);
        }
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
