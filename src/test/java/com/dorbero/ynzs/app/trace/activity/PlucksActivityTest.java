/*
 * Checks the single-plant pickings list of company01 in two ways: paging through twelve seeded
 * picks, and recording a new pick by scanning a plant code. The scan path runs from the list to
 * the capture screen, back to the list, into the create form, and back to the list. receiveResult
 * hands each result back, since Robolectric does not deliver it. The create form's web page learns
 * the plant from a javascript: call made once the page finishes, and the save goes through the
 * page's "jna" bridge.
 */
package com.dorbero.ynzs.app.trace.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbero.ynzs.app.trace.AppTestBase;
import com.dorbero.ynzs.app.trace.R;
import com.dorbero.ynzs.app.trace.js.PlucksJavascriptInterface;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** The single-plant pickings and recording one by scanning the plant's code. */
public class PlucksActivityTest extends AppTestBase {
    @Before
    public void company() {
        logIn("company01");
    }

    private static ListView list(PlucksActivity_ plucks) {
        return ((PullToRefreshListView) plucks.findViewById(R.id.pluck_list)).getRefreshableView();
    }

    @Test
    public void pullingUpLoadsTheNextPage() throws Exception {
        // The twelve picks have principals 张0 to 张11, so the last one can be found by name after
        // paging.
        for (int i = 0; i < 12; i++) {
            Map<String, Object> pluck = new HashMap<String, Object>();
            pluck.put("company", "1");
            pluck.put("time", "2026-01-" + (10 + i));
            pluck.put("principal", "张" + i);
            pluck.put("amount", "" + i);
            pluck.put("origin", "古茶树一号");
            pluck.put("flowDirection", "仓库");
            server.table("plucks").add(pluck);
        }
        PlucksActivity_ plucks = Robolectric.buildActivity(PlucksActivity_.class).setup().get();
        idle();
        // The adapter count includes two extra rows around the data, so the first page shows 10 of
        // the 12 picks.
        assertEquals(10, list(plucks).getAdapter().getCount() - 2);
        assertEquals("来源:古茶树一号", row(plucks, R.id.pluck_list, 0, R.id.pluck_origin));
        PullToRefreshListView ptr = plucks.findViewById(R.id.pluck_list);
        // The pull-up is simulated without touch events. The library's private mode field is set
        // to PULL_FROM_END and its stored refresh listener is called, which takes the load-more
        // branch.
        Field mode = PullToRefreshBase.class.getDeclaredField("mCurrentMode");
        Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
        mode.setAccessible(true);
        listener.setAccessible(true);
        mode.set(ptr, PullToRefreshBase.Mode.PULL_FROM_END);
        ((PullToRefreshBase.OnRefreshListener<ListView>) listener.get(ptr)).onRefresh(ptr);
        idle();
        // The second page adds the remaining 2, making 12; 张11 sits at data position 11.
        assertEquals(12, list(plucks).getAdapter().getCount() - 2);
        assertEquals("张11", row(plucks, R.id.pluck_list, 11, R.id.pluck_principal));
    }

    @Test
    public void scannedPlantIsPickedAndShowsFirst() throws Exception {
        PlucksActivity_ plucks = Robolectric.buildActivity(PlucksActivity_.class).setup().get();
        idle();
        plucks.findViewById(R.id.create_btn).performClick();
        ShadowActivity.IntentForResult toScan = shadowOf(plucks).getNextStartedActivityForResult();
        // The scan starts with scanType plucks, which tells the capture screen which flow asked
        // for it.
        assertEquals("plucks", toScan.intent.getStringExtra("scanType"));
        // CaptureActivityTest.scan supplies 21 as the scanned text and returns the capture
        // activity, whose result is then passed back.
        CaptureActivity_ capture = CaptureActivityTest.scan(toScan.intent, "21");
        shadowOf(plucks).receiveResult(toScan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());

        Intent toCreate = shadowOf(plucks).getNextStartedActivityForResult().intent;
        // The plant code from the scan reaches the create form as the plant extra.
        assertEquals("21", toCreate.getStringExtra("plant"));
        PluckCreateActivity_ create = Robolectric.buildActivity(PluckCreateActivity_.class, toCreate).setup().get();
        final WebView web = create.findViewById(R.id.web_view);
        assertEquals(server.root + "plucks.html", shadowOf(web).getLastLoadedUrl());
        // Robolectric does not load pages, so the finished callback is called by hand. It leads to
        // the setLoadData call that gives the page the plant code.
        shadowOf(web).getWebViewClient().onPageFinished(web, server.root + "plucks.html");
        idle();
        assertEquals("javascript:setLoadData('21')", shadowOf(web).getLastLoadedUrl());
        ((PlucksJavascriptInterface) shadowOf(web).getJavascriptInterface("jna")).savePlucks("8", "张三", "初制所",
                "晴天采摘", "", "21", "", "2026-03-01 08:00:00", "一级", "大叶种");
        idle();
        assertTrue(create.isFinishing());
        // The new pick is row 0 of the table, holding the amount 8 that was passed.
        assertEquals("8", server.table("plucks").get(0).get("amount"));
        shadowOf(plucks).receiveResult(toCreate, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
        assertEquals("张三", row(plucks, R.id.pluck_list, 0, R.id.pluck_principal));
        // The row shows the origin 古茶树一号 and not the scanned code 21, so the origin comes from the
        // server's record for plant 21.
        assertEquals("来源:古茶树一号", row(plucks, R.id.pluck_list, 0, R.id.pluck_origin));
        assertEquals(View.GONE, plucks.findViewById(R.id.none_list_img).getVisibility());
    }
}
