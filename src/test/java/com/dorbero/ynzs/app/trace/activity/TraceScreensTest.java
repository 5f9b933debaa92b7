/*
 * Covers company01's 追溯 screens: trace-code orders with paging, the trace-data page and its
 * javascript calls, and the work-order list and form. PageCalls replaces Robolectric's WebView
 * shadow for one test, so that every URL loaded can be checked and not only the last. The
 * work-order tests use the page bridge, plus an unreachable root URL, to check both the success
 * path and the failure path.
 */
package com.dorbero.ynzs.app.trace.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.dorbero.ynzs.app.trace.AppTestBase;
import com.dorbero.ynzs.app.trace.R;
import com.dorbero.ynzs.app.trace.http.Constants;
import com.dorbero.ynzs.app.trace.js.WorkJavascriptInterface;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The 追溯 screens of company01: trace-code orders, trace data and work orders. */
public class TraceScreensTest extends AppTestBase {
    @Before
    public void company() {
        logIn("company01");
    }

    /** Keeps every call the app makes to the page, not only the last. */
    @Implements(WebView.class)
    public static class PageCalls extends ShadowWebView {
        /**
         * Static, so it outlives a single test and is cleared where it is used. A copy-on-write
         * list can be read by waitFor's polling and by toString while calls are still being added.
         */
        static final List<String> urls = new CopyOnWriteArrayList<String>();

        /**
         * Only the loadUrl overload that takes headers is intercepted. Each URL is recorded and
         * then passed on, so the base shadow still tracks the last one.
         */
        @Implementation
        protected void loadUrl(String url, Map<String, String> headers) {
            urls.add(url);
            super.loadUrl(url, headers);
        }
    }

    private static int rows(android.app.Activity screen, int list) {
        // Subtracts the two extra rows the refreshable list adds around its data.
        return ((PullToRefreshListView) screen.findViewById(list)).getRefreshableView().getAdapter().getCount() - 2;
    }

    @Test
    public void codeOrdersShowBatchAndRemarkAndPage() throws Exception {
        // Each of the eleven orders sets every field to its key plus the index, so order 10 reads
        // batch10, amount10 and so on.
        for (int i = 0; i < 11; i++) {
            Map<String, Object> code = new HashMap<String, Object>();
            for (String key : new String[]{"amount", "verify", "deliver", "payment", "remark", "batch"}) {
                code.put(key, key + i);
            }
            code.put("company", "1");
            server.table("codes").add(code);
        }
        CodeApplyActivity_ codes = open(CodeApplyActivity_.class, new Intent());
        // A page holds ten rows. Row 0 is an order already held by the server, not one of the
        // eleven added.
        assertEquals(10, rows(codes, R.id.code_list));
        assertEquals("2026春茶一批|500|已审核|已发货|已付款|首批追溯码|", row(codes, R.id.code_list, 0));
        // Pulling up brings in the other two, making 12 rows, with batch10 last at position 11.
        pull(codes, R.id.code_list, PullToRefreshBase.Mode.PULL_FROM_END);
        assertEquals(12, rows(codes, R.id.code_list));
        // The row shows the batch first, then the amount, verify, deliver, payment and remark
        // fields.
        assertEquals("batch10|amount10|verify10|deliver10|payment10|remark10|", row(codes, R.id.code_list, 11));
    }

    @Test
    @Config(shadows = PageCalls.class)
    public void traceDataReachesThePage() throws Exception {
        PageCalls.urls.clear();
        Intent intent = new Intent().putExtra("url", server.root + "zhsj.html");
        ZhsjShowActivity_ show = open(ZhsjShowActivity_.class, intent);
        final WebView web = show.findViewById(R.id.web_view);
        // The page is finished by hand so the app starts sending its data calls.
        shadowOf(web).getWebViewClient().onPageFinished(web, server.root + "zhsj.html");
        // The data calls follow the server replies, so the test waits until five URLs are recorded
        // before asserting.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return PageCalls.urls.size() == 5;
            }
        });
        assertTrue(PageCalls.urls.contains("javascript:loadCompanyData('云岭茶业有限公司','" + server.root + "img/logo.png','2','1')"));
        assertTrue(PageCalls.urls.contains("javascript:loadScanData('4')"));
        String all = PageCalls.urls.toString();
        // Product and area data arrive as JSON array text, so only the call's opening and one
        // known value are checked.
        assertTrue(all.contains("javascript:loadProductScanData('[{") && all.contains("普洱生茶"));
        // The area names arrive shortened: 云南 must appear and 云南省 must not.
        assertTrue(all.contains("javascript:loadAreaScanData('[{") && all.contains("云南") && !all.contains("云南省"));
    }

    @Test
    public void workOrdersList() {
        WorkOrderActivity_ works = open(WorkOrderActivity_.class, new Intent());
        // One work order is already held by the server.
        assertEquals(1, rows(works, R.id.work_list));
        assertEquals("扫码枪故障|问题类型:设备|仓库扫码枪无法识别追溯码|电话:13800000003|2026-11-05 14:00:00|",
                row(works, R.id.work_list, 0));
    }

    @Test
    public void createdWorkOrderShowsFirst() {
        // Emptying the table makes the list start empty, so the new order is its only row.
        server.table("works").clear();
        WorkOrderActivity_ works = open(WorkOrderActivity_.class, new Intent());
        assertEquals(View.VISIBLE, works.findViewById(R.id.none_list_img).getVisibility());
        works.findViewById(R.id.creatWork).performClick();
        IntentForResult started = shadowOf(works).getNextStartedActivityForResult();
        assertEquals(100, started.requestCode);
        assertEquals(server.root + "work.html", started.intent.getStringExtra("url"));
        WorkCreateActivity_ form = open(WorkCreateActivity_.class, started.intent);
        WorkJavascriptInterface page = (WorkJavascriptInterface) jna(form);
        // An empty first argument is refused with the submit-failed toast.
        page.saveWorkOrder("", "没有标题", "13800000009", "", 1, "其他");
        idle();
        assertEquals("工单提交失败", ShadowToast.getTextOfLatestToast());
        page.saveWorkOrder("打印机缺纸", "标签打印机没有纸了", "13800000009", "", 1, "耗材");
        idle();
        assertTrue(form.isFinishing());
        assertEquals("工单提交成功，请耐心等待处理！", ShadowToast.getTextOfLatestToast());
        // The staff value 101 is not among the arguments to saveWorkOrder, so it comes from the
        // logged-in account.
        assertEquals("101", server.table("works").get(0).get("staff"));
        answer(works, started.intent, form);
        // Only the start of the row is compared, because the time field follows.
        assertTrue(row(works, R.id.work_list, 0).startsWith("打印机缺纸|问题类型:耗材|标签打印机没有纸了|电话:13800000009|"));
        assertEquals(View.GONE, works.findViewById(R.id.none_list_img).getVisibility());
    }

    @Test
    public void workOrderThatDidNotReachTheServerIsNotReportedSent() {
        WorkCreateActivity_ form = open(WorkCreateActivity_.class, new Intent().putExtra("url", server.root + "work.html"));
        // Pointing the root URL at local port 9 makes the request fail without a server reply. The
        // form must then show the failure toast and stay open rather than report the order as
        // sent.
        Constants.ROOT_URL_YNZS = "http://127.0.0.1:9/";
        ((WorkJavascriptInterface) jna(form)).saveWorkOrder("打印机缺纸", "标签打印机没有纸了", "13800000009", "", 1, "耗材");
        idle();
        assertEquals("工单提交失败", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }
}
