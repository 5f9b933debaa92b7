/*
 * Tests the splash screen, the home activity and its four tabs against the test server. The home
 * field is shared by every helper: openHome sets it and clears the intents started at launch, and
 * tab clicks a TabWidget child and idles. click and item tap a view or a grid row and report what
 * was started as "ScreenClass page", with the server root removed. logInFrom completes a login
 * screen that a tab started for a result. Each test reads an intent right after the tap that
 * starts it, since each getNext… call takes one intent off the queue.
 */
package com.dorbero.ynzs.app.trace.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.dorbero.ynzs.app.trace.AppTestBase;
import com.dorbero.ynzs.app.trace.R;
import com.dorbero.ynzs.app.trace.activity.common.LoginActivity_;
import com.dorbero.ynzs.app.trace.js.CommunityJavascriptInterface;

import java.time.Duration;
import java.util.Set;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The start, the home screen and its four tabs. */
public class HomeTest extends AppTestBase {
    /**
     * Set by openHome, by the splash test and by the timer test; every helper reads it.
     */
    private HomeActivity_ home;

    /** Home, past its permission request. */
    private void openHome() {
        // Home starts one activity for a result and one plainly at launch, and reading both here
        // clears them so later reads see only what the test's taps start.
        home = open(HomeActivity_.class, new Intent());
        shadowOf(home).getNextStartedActivityForResult();
        shadowOf(home).getNextStartedActivity();
    }

    private void tab(int i) {
        ((TabWidget) home.findViewById(android.R.id.tabs)).getChildAt(i).performClick();
        idle();
    }

    /** The screen (and page) a started intent opens. */
    private String opened(Intent intent) {
        String url = intent.getStringExtra("url");
        // Everything up to the last dot is dropped from the short class name, and the url extra,
        // if any, is appended without the server root. For example, ".activity.WebActivity_" with
        // server.root + "topic/1.html" gives "WebActivity_ topic/1.html".
        return intent.getComponent().getShortClassName().replaceFirst(".*\\.", "") + (url == null ? "" : " " + url.replace(server.root, ""));
    }

    private String click(int id) {
        home.findViewById(id).performClick();
        idle();
        return opened(shadowOf(home).getNextStartedActivity());
    }

    private String item(int grid, int position) {
        shadowOf((AbsListView) home.findViewById(grid)).performItemClick(position);
        idle();
        return opened(shadowOf(home).getNextStartedActivity());
    }

    private static void press(View view, String text) {
        // Walks the view tree depth first and clicks every TextView whose text equals the label;
        // it is used to press dialog buttons by their text.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            press(((ViewGroup) view).getChildAt(i), text);
        }
        idle();
    }

    /** Logs in on the screen a tab opened for a result and hands the result back. */
    private void logInFrom(IntentForResult started, String name) {
        LoginActivity_ login = open(LoginActivity_.class, started.intent);
        logIn(login, name);
        answer(home, started.intent, login);
        idle();
    }

    private void waitForTicker(final int id, final String text) throws Exception {
        // Waits up to 10 s of wall time for the ticker text. Each round sleeps 100 ms and advances
        // the main looper by 600 ms so the ticker's scheduled changes run, and the assertion fails
        // once the deadline has passed.
        for (long end = System.currentTimeMillis() + 10000; !text.equals(((TextView) home.findViewById(id)).getText().toString()); Thread.sleep(100)) {
            assertTrue("ticker", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        }
    }

    @Test
    public void splashOpensHomeWithFourTabsAndBackAsksBeforeClosing() {
        SplashActivity_ splash = open(SplashActivity_.class, new Intent());
        // 600 ms of main-looper time lets the splash run its delayed start of home and finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(splash.isFinishing());
        home = open(HomeActivity_.class, shadowOf(splash).getNextStartedActivity());
        assertEquals("首页|追溯|交流|我的|", text(home.findViewById(android.R.id.tabs)));
        // Back goes through onKeyDown and shows a confirm dialog instead of closing home.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(text(dialog.getWindow().getDecorView()).startsWith("退出|你确定要退出云南追溯？|"));
        // "否" closes the dialog without finishing home; a second back and "是" does finish it.
        press(dialog.getWindow().getDecorView(), "否");
        assertFalse(dialog.isShowing() || home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        press(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是");
        assertTrue(home.isFinishing());
    }

    @Test
    public void newerVersionShowsTheDownloadNotice() {
        openHome();
        NotificationManager notices = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        // The new-version notice is posted during openHome, and it is the first notification the
        // manager holds.
        assertEquals("发现新版本", shadowOf(notices).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void bannersComeFromTheServerAndOpenTheirPage() {
        openHome();
        // One dot after the first open and two after the second, so the server's banner answer
        // differs between the two home screens.
        assertEquals(1, ((ViewGroup) home.findViewById(R.id.dot_tips)).getChildCount());
        openHome();
        assertEquals(2, ((ViewGroup) home.findViewById(R.id.dot_tips)).getChildCount());
        ((ViewGroup) home.findViewById(R.id.view_pager)).getChildAt(0).performClick();
        assertEquals("WebActivity_ topic/1.html", opened(shadowOf(home).getNextStartedActivity()));
    }

    @Test
    public void liveTickerShowsTheServersHeadlines() throws Exception {
        openHome();
        waitForTicker(R.id.live_title, "勐海茶区春茶开采");
        assertEquals("直播 12-04 09:00", ((TextView) home.findViewById(R.id.live_tab)).getText().toString());
    }

    @Test
    public void bannerAndTickerTimersEndWithTheHomeScreen() throws Exception {
        // A snapshot of the running timers before home exists; after destroy, the test waits until
        // every remaining timer is one from that snapshot.
        final Set<String> before = timers();
        ActivityController<HomeActivity_> screen = Robolectric.buildActivity(HomeActivity_.class).setup();
        home = screen.get();
        idle();
        // Switching to tab 1 and back is included, so timers restarted by tab changes must also
        // end with the screen.
        tab(1);
        tab(0);
        screen.pause().stop().destroy();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return before.containsAll(timers());
            }
        });
    }

    @Test
    public void articlesAreListedAndOpen() {
        openHome();
        assertEquals("茶园春季施肥要点|有机肥与复合肥的搭配|2026-11-10|", row(home, R.id.knowledge_list, 0));
        assertEquals("WebActivity_ material/2.html", item(R.id.knowledge_list, 1));
        ListView list = home.findViewById(R.id.knowledge_list);
        // Rows are drawn into recycled views. Row 1 drawn into row 0's view hides the image, and
        // row 2 drawn into that view shows it again, so each bind has to set the visibility.
        View withPicture = list.getAdapter().getView(0, null, list);
        View without = list.getAdapter().getView(1, withPicture, list);
        assertEquals(View.GONE, without.findViewById(R.id.item_image).getVisibility());
        assertEquals(View.VISIBLE, list.getAdapter().getView(2, without, list).findViewById(R.id.item_image).getVisibility());
    }

    @Test
    public void shortcutsAndServiceGridOpenTheirPages() {
        openHome();
        // Shortcuts and the four service grid items each open WebActivity_ with their own page.
        assertEquals("WebActivity_ purchase.html", click(R.id.purchase));
        assertEquals("WebActivity_ activity.html", click(R.id.activity));
        assertEquals("WebActivity_ service/syfw.html", item(R.id.menuGridview, 0));
        assertEquals("WebActivity_ service/sczx.html", item(R.id.menuGridview, 1));
        assertEquals("WebActivity_ service/qyyy.html", item(R.id.menuGridview, 2));
        assertEquals("WebActivity_ service/zypx.html", item(R.id.menuGridview, 3));
    }

    @Test
    public void scanFromHomeOpensTheScannedAddress() throws Exception {
        openHome();
        home.findViewById(R.id.scan).performClick();
        // Scanning a QR code of a server page URL makes the scanner start WebActivity_ for that
        // page.
        CaptureActivity_ scanner = CaptureActivityTest.scan(shadowOf(home).getNextStartedActivity(), server.root + "trace/1.html");
        assertEquals("WebActivity_ trace/1.html", opened(shadowOf(scanner).getNextStartedActivity()));
    }

    @Test
    public void communityTabShowsItsPageWithItsBridge() {
        openHome();
        TabWidget tabs = home.findViewById(android.R.id.tabs);
        assertTrue(tabs.getChildAt(0).isSelected());
        tab(2);
        assertTrue(tabs.getChildAt(2).isSelected());
        assertFalse(tabs.getChildAt(0).isSelected());
        WebView page = home.findViewById(R.id.view_page);
        assertEquals(server.root + "community.html", shadowOf(page).getLastLoadedUrl());
        assertTrue(shadowOf(page).getJavascriptInterface("jna") instanceof CommunityJavascriptInterface);
        assertEquals("社区", ((TextView) home.findViewById(R.id.gTvMenuTitle)).getText().toString());
        // notice_message reloads the community page exactly once.
        home.findViewById(R.id.notice_message).performClick();
        assertEquals(1, shadowOf(page).getReloadInvocations());
        assertEquals("MyNoticeActivity_", click(R.id.msg));
        WebViewClient client = shadowOf(page).getWebViewClient();
        // An error reported for the request built from an image URL must leave the page visible.
        client.onReceivedError(page, part(server.root + "img/none.png"), null);
        assertEquals(View.VISIBLE, page.getVisibility());
        // URLs under the server root load inside the page. Any other URL leaves the page unchanged
        // and goes out as an ACTION_VIEW intent.
        client.shouldOverrideUrlLoading(page, server.root + "topic/1.html");
        assertEquals(server.root + "topic/1.html", shadowOf(page).getLastLoadedUrl());
        client.shouldOverrideUrlLoading(page, "http://other.example/");
        assertEquals(server.root + "topic/1.html", shadowOf(page).getLastLoadedUrl());
        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " http://other.example/", browser.getAction() + " " + browser.getDataString());
    }

    @Test
    public void tracePanelShowsAfterACompanyLoginWithItsCounters() throws Exception {
        logIn("company01");
        openHome();
        tab(1);
        // Once logged in, the login banner is hidden, and each counter shows 1 before its label.
        assertEquals(View.GONE, home.findViewById(R.id.kzt_banner).getVisibility());
        assertEquals("1|溯源订单|", text(home.findViewById(R.id.CodeApply)));
        assertEquals("1|我的工单|", text(home.findViewById(R.id.WorkOrder)));
        assertEquals("CodeApplyActivity_", click(R.id.CodeApply));
        assertEquals("ZhsjShowActivity_ zhsj.html", click(R.id.TraceData));
        assertEquals("WorkOrderActivity_", click(R.id.WorkOrder));
        // The news ticker shows the server's headline once the trace tab is open.
        waitForTicker(R.id.news_title, "移动端溯源管理平台值得试用");
    }

    @Test
    public void loggedOutTracePanelAsksForLoginThenShowsThePanel() {
        openHome();
        tab(1);
        assertEquals(View.VISIBLE, home.findViewById(R.id.kzt_banner).getVisibility());
        // Logged out, CodeApply starts login for request 900 instead of its screen, and the
        // counter reads 0. After the login result, the panel shows and the counter reads 1.
        home.findViewById(R.id.CodeApply).performClick();
        IntentForResult login = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(900, login.requestCode);
        assertEquals("0|溯源订单|", text(home.findViewById(R.id.CodeApply)));
        logInFrom(login, "company01");
        assertEquals(View.VISIBLE, home.findViewById(R.id.kzt).getVisibility());
        assertEquals("1|溯源订单|", text(home.findViewById(R.id.CodeApply)));
    }

    @Test
    public void managementGridShowsWhatTheLoginMayUseAndOpensIt() {
        openHome();
        tab(1);
        // All ten entries show both logged out and for company01; manager01 sees three and
        // farmer01 two.
        String all = "原料产区|单株产品|单株采摘|原料收购|原料调配|生产管理|初品采购|企业仓库|产品销售|追溯产品|";
        assertEquals(all, text(home.findViewById(R.id.traceManageGridview)));
        // Logged out, item 3 starts login for request 900 instead of its screen.
        shadowOf((AbsListView) home.findViewById(R.id.traceManageGridview)).performItemClick(3);
        IntentForResult login = shadowOf(home).getNextStartedActivityForResult();
        assertEquals("LoginActivity_ 900", opened(login.intent) + " " + login.requestCode);
        logInFrom(login, "manager01");
        // With only three entries left, position 2 is now the warehouse.
        assertEquals("原料产区|单株采摘|企业仓库|", text(home.findViewById(R.id.traceManageGridview)));
        assertEquals("WarehouseActivity_", item(R.id.traceManageGridview, 2));

        logIn("company01");
        openHome();
        tab(1);
        // screens[i] is the screen that grid item i opens for company01, in grid order.
        String[] screens = {"MaterialAreaActivity_", "SinglePlantActivity_", "PlucksActivity_", "CompanyAcquisitionActivity_",
                "ConsumesActivity_", "BatchActivity_", "MaterialPurchaseActivity_", "WarehouseActivity_", "SalesActivity_", "ZSProductActivity_"};
        assertEquals(all, text(home.findViewById(R.id.traceManageGridview)));
        for (int i = 0; i < screens.length; i++) {
            assertEquals(screens[i], item(R.id.traceManageGridview, i));
        }

        logIn("farmer01");
        openHome();
        tab(1);
        assertEquals("原料产区|单株产品|", text(home.findViewById(R.id.traceManageGridview)));
        assertEquals("SinglePlantActivity_", item(R.id.traceManageGridview, 1));
        home.findViewById(R.id.WorkOrder).performClick();
        // Work orders are refused for a farmer login with a toast instead of opening.
        assertEquals("很抱歉，该功能只对企业用户开放！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myTabHeaderFollowsTheLoginAndEachEntryOpensItsScreen() {
        openHome();
        tab(3);
        assertEquals("登录/注册|云南追溯|", text(home.findViewById(R.id.login_tex)));
        // Logged out, My entries start login; the same start also sits in the for-result queue,
        // which the next line clears so the following read is the login_tex one.
        assertEquals("LoginActivity_", click(R.id.my_collect));
        shadowOf(home).getNextStartedActivityForResult();
        home.findViewById(R.id.login_tex).performClick();
        logInFrom(shadowOf(home).getNextStartedActivityForResult(), "farmer01");
        assertEquals("farmer01|你好，亲爱的农户。|", text(home.findViewById(R.id.login_tex)));
        assertEquals("MyQRCodeActivity_", click(R.id.QRcode));
        assertEquals("MyMarketActivity_", click(R.id.my_sales));
        assertEquals("MyBeAcquisitionActivity_", click(R.id.my_saled));
        assertEquals("MyCollectionActivity_", click(R.id.my_collect));
        assertEquals("MyNoticeActivity_", click(R.id.my_notice));
        assertEquals("WebActivity_ metting.html", click(R.id.Meeting));
        assertEquals("WebActivity_ service.html", click(R.id.Service));
        assertEquals("SettingActivity_", click(R.id.settings));
        assertEquals("SetFindPwdActivity_", click(R.id.my_scurity));
        home.findViewById(R.id.my_info).performClick();
        IntentForResult info = shadowOf(home).getNextStartedActivityForResult();
        // my_info starts MemberInfoActivity_ for request 929. Result code 1 returns the header to
        // the logged-out text, and QRcode then asks for login again.
        assertEquals("MemberInfoActivity_ 929", opened(info.intent) + " " + info.requestCode);
        shadowOf(home).receiveResult(info.intent, 1, null);
        idle();
        assertEquals("登录/注册|云南追溯|", text(home.findViewById(R.id.login_tex)));
        assertEquals("LoginActivity_", click(R.id.QRcode));
    }
}
