/*
 * Sends push-service broadcasts to the application and checks how received and opened
 * notifications are stored and acted on. push builds the extras JSON that the receiver reads.
 * Received notifications are kept and later listed by the my-messages screen, newest first, while
 * an opened one starts the web page screen with the notification's url. The last test opens,
 * deletes and reloads that list.
 */
package com.dorbero.ynzs.app.trace.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.dorbero.ynzs.app.trace.AppTestBase;
import com.dorbero.ynzs.app.trace.R;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Pushed notifications are kept and opened; my messages lists, opens and deletes them. */
public class MyNoticeTest extends AppTestBase {

    /** A notification as the push service broadcasts it to the app. */
    private static void push(String action, int i) {
        // The JSON is assembled as text with i in the title, brief, date and page path. A
        // single-digit i keeps the date well formed and lets each row be matched by its number.
        Intent intent = new Intent(action).putExtra(JPushInterface.EXTRA_EXTRA, "{\"showPic\":\"false\",\"title\":\"通知" + i
                + "\",\"brief\":\"内容" + i + "\",\"time\":\"2026-11-0" + i + "\",\"url\":\"" + server.root + "notice/" + i + ".html\"}");
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // The broadcast is only queued; idle lets the receiver handle it before the caller checks
        // the results.
        idle();
    }

    @Test
    public void notificationIsKeptAndOpensItsPage() {
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, 1);
        MyNoticeActivity_ notices = open(MyNoticeActivity_.class, new Intent());
        assertEquals("通知1|内容1|2026-11-01|", row(notices, R.id.notice_list, 0));
        // An opened notification starts WebActivity_ from the application context, so the started
        // intent is read from the application's shadow, not from the notices screen.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, 2);
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebActivity_.class.getName(), web.getComponent().getClassName());
        assertEquals(server.root + "notice/2.html", web.getStringExtra("url"));
    }

    @Test
    public void notificationWithoutExtrasOpensThePageScreen() {
        // With empty extras there is no JSON to read, yet the web screen is still started, only
        // without a url extra.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_EXTRA, ""));
        idle();
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebActivity_.class.getName(), web.getComponent().getClassName());
        assertNull(web.getStringExtra("url"));
    }

    @Test
    public void messagesOpenAndDelete() {
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, 1);
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, 2);
        MyNoticeActivity_ notices = open(MyNoticeActivity_.class, new Intent());
        ListView list = notices.findViewById(R.id.notice_list);
        assertEquals(2, list.getCount());
        // The later push is row 0, because the list is newest first.
        assertEquals("通知2|内容2|2026-11-02|", row(notices, R.id.notice_list, 0));
        // Position 1 is the second row, the older 通知1, so its page is the one opened.
        shadowOf(list).performItemClick(1);
        assertEquals(server.root + "notice/1.html", shadowOf(notices).getNextStartedActivity().getStringExtra("url"));
        // A long press on position 0 deletes 通知2. Reopening the screen shows that the deletion was
        // stored, not only removed from the view.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        assertEquals("消息删除成功！", ShadowToast.getTextOfLatestToast());
        notices = open(MyNoticeActivity_.class, new Intent());
        assertEquals(1, ((ListView) notices.findViewById(R.id.notice_list)).getCount());
        assertEquals("通知1|内容1|2026-11-01|", row(notices, R.id.notice_list, 0));
    }
}
