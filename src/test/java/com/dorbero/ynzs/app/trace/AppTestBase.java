package com.dorbero.ynzs.app.trace;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dorbero.ynzs.app.trace.activity.common.LoginActivity_;
import com.dorbero.ynzs.app.trace.http.Constants;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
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
        // The field is static, so the server is made once per run and kept across tests.
        if (server == null) {
            server = new ApiServer(new File("stubs/server/data.json"), 0);
        }
        // Records a test adds are dropped here, so no test sees another's data.
        server.reset();
        // The root URLs are static, so they are set again for every test.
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
        logIn(Robolectric.buildActivity(LoginActivity_.class).setup().get(), name);
    }

    /** Logs in on a login screen that another screen opened. */
    protected static void logIn(Activity login, String name) {
        ((EditText) login.findViewById(R.id.account_input)).setText(name);
        ((EditText) login.findViewById(R.id.pwd_input)).setText("123456");
        ((ToggleButton) login.findViewById(R.id.login_type)).setChecked(!name.startsWith("farmer"));
        login.findViewById(R.id.login_btn).performClick();
        idle();
        // A login the server accepts finishes the login screen, so one still open means it was
        // refused.
        if (!login.isFinishing()) {
            throw new AssertionError("login failed: " + name);
        }
    }

    /** Waits for work on other threads (uploads, page timers) until the condition holds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls every 20 ms for up to 10 s. Idling between tries delivers replies other threads
        // post to the main looper.
        for (long end = System.currentTimeMillis() + 10000; !condition.call(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle();
        }
    }

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** The result of a screen started for a result, handed back to the screen that started it. */
    protected static void answer(Activity host, Intent started, Activity child) {
        // The child's result code and intent are read from its shadow, so call this after the
        // child has set its result.
        shadowOf(host).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** The page bridge of a web screen. */
    protected static Object jna(Activity form) {
        return shadowOf((WebView) form.findViewById(R.id.web_view)).getJavascriptInterface("jna");
    }

    /** The names of the live java.util.Timer threads (web forms' data waits, the home screen's banner and ticker). */
    protected static Set<String> timers() {
        Set<String> names = new HashSet<String>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Each java.util.Timer thread is named "Timer-N". Tests compare the count before and
            // after, since other tests' timers may still be alive.
            if (thread.getName().startsWith("Timer-") && thread.isAlive()) {
                names.add(thread.getName());
            }
        }
        return names;
    }

    /** A page's request for one of its parts (an image, a script), as a WebView reports it to its client. */
    protected static WebResourceRequest part(final String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<String, String>(); }
        };
    }

    /** The texts of data row i of a list (a pull-to-refresh list's row 0 is its header), joined by "|". */
    protected static String row(Activity screen, int listId, int i) {
        return text(rowView(screen, listId, i));
    }

    /** The text one view of data row i shows. */
    protected static String row(Activity screen, int listId, int i, int viewId) {
        return ((TextView) rowView(screen, listId, i).findViewById(viewId)).getText().toString();
    }

    private static View rowView(Activity screen, int listId, int i) {
        View view = screen.findViewById(listId);
        ListView list = view instanceof PullToRefreshListView ? ((PullToRefreshListView) view).getRefreshableView() : (ListView) view;
        // Position 0 of a pull-to-refresh list is its header, so data row i is at i + 1.
        int header = view instanceof PullToRefreshListView ? 1 : 0;
        return list.getAdapter().getView(i + header, null, list);
    }

    /** The texts a view and the views in it show, joined by "|". */
    protected static String text(View view) {
        // The walk is depth-first, each TextView adding its text and "|". A row showing "A" then
        // "B" gives "A|B|".
        String text = view instanceof TextView ? ((TextView) view).getText() + "|" : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text += text(((ViewGroup) view).getChildAt(i));
        }
        return text;
    }

    /** A pull of a pull-to-refresh list from that end, as the list's own refresh listener takes it. */
    @SuppressWarnings("unchecked")
    protected static void pull(Activity screen, int listId, PullToRefreshBase.Mode from) throws Exception {
        PullToRefreshListView list = screen.findViewById(listId);
        // The list offers no getter for its refresh listener, so the private field is read. A
        // rename in the library breaks this.
        Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
        listener.setAccessible(true);
        // The mode is set first so the listener sees which end was pulled.
        list.setMode(from);
        ((PullToRefreshBase.OnRefreshListener<ListView>) listener.get(list)).onRefresh(list);
        idle();
    }
}
