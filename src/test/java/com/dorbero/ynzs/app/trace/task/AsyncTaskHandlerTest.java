/*
 * Runs AsyncTaskHandler under Robolectric and checks which callback events and toasts each helper
 * outcome yields, read from strings that every run of one test appends to calls.
 */
package com.dorbero.ynzs.app.trace.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AsyncTaskHandlerTest {
    private final List<String> calls = new ArrayList<>();

    private void run(final Boolean done, final String result, final boolean throwing) throws Exception {
        AsyncTaskCallback callback = new AsyncTaskCallback() {
            public void OnTaskBegin() { calls.add("begin"); }
            public void OnTaskComplete(Object param) { calls.add("complete:" + param); }
            public void OnTaskFailed() { calls.add("failed"); }
            public void OnTaskCancle() { calls.add("cancel"); }
        };
        BasicTaskHelper helper = new BasicTaskHelper() {
            public Boolean doTask(Object... params) {
                if (throwing) throw new IllegalStateException("boom");
                return done;
            }
            public Object getResult() { return result; }
            public void cancel() { }
        };
        // get() waits for the background work, and idling the main looper then runs what was
        // posted to it, so calls is complete before any assert.
        new AsyncTaskHandler(RuntimeEnvironment.getApplication(), callback, helper).execute("a", "b", "c").get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void falseResultAndExceptionReachOnTaskFailed() throws Exception {
        run(false, "ok", false);
        // A helper that throws is reported as failed, like one that returns false, even though
        // done is true here.
        run(true, "ok", true);
        assertEquals("[begin, failed, begin, failed]", calls.toString());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void networkErrorShowsToastAndStillCompletes() throws Exception {
        run(true, "NetWork error!", false);
        assertEquals("[begin, complete:NetWork error!]", calls.toString());
        assertEquals("网络异常，请稍后再试", ShadowToast.getTextOfLatestToast());
        run(true, "ok", false);
        // Index 3 is the second run's completion: indices 0 and 1 hold the first run's begin and
        // complete, and 2 holds the second begin.
        assertEquals("complete:ok", calls.get(3));
    }
}
