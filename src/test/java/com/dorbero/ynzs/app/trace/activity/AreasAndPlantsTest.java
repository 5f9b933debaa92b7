/*
 * Drives the area and plant screens as a user would, against the API server that AppTestBase
 * resets before each test. A test logs in, opens a list, taps a row or a grid cell, then opens the
 * screen named by the intent that the tap started, so each screen gets the extras the app itself
 * builds. Web forms are filled by calling their page bridge directly. Results are checked on rows,
 * toasts, finishing state and the server's tables. The last login holds for every screen opened
 * after it in the same test, which is how one test switches between company01 and farmer01.
 */
package com.dorbero.ynzs.app.trace.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbero.ynzs.app.trace.AppTestBase;
import com.dorbero.ynzs.app.trace.R;
import com.dorbero.ynzs.app.trace.js.AuthorJavascriptInterface;
import com.dorbero.ynzs.app.trace.js.MaterialManageJavascriptInterface;
import com.dorbero.ynzs.app.trace.js.SinglePlantJavascriptInterface;
import com.dorbero.ynzs.app.trace.js.SinglePlantManageJavascriptInterface;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** Raw-material areas and single plants, their daily management, records and authorised farmers. */
public class AreasAndPlantsTest extends AppTestBase {

    /**
     * The adapter counts two rows besides the data, one of them the header at position 0, so an
     * adapter count of 4 means 2 data rows.
     */
    private static int count(Activity screen, int list) {
        return ((PullToRefreshListView) screen.findViewById(list)).getRefreshableView().getAdapter().getCount() - 2;
    }

    /** Taps data row i of a pull-to-refresh list and gives the screen it starts. */
    private static Intent tapRow(Activity screen, int list, int i) {
        ListView view = ((PullToRefreshListView) screen.findViewById(list)).getRefreshableView();
        // Position i + 1 skips the header, so i = 0 taps the first data row. No row view is
        // passed, only the position and id.
        view.performItemClick(null, i + 1, 0);
        return shadowOf(screen).getNextStartedActivity();
    }

    private static String grid(Activity screen) {
        GridView grid = screen.findViewById(R.id.manageGridview);
        String names = "";
        // Cells are built fresh with no view to reuse, and each cell's text ends in "|", giving
        // for example "施肥|灌溉|除草|采摘|产区授权|" for the company's area.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names += text(grid.getAdapter().getView(i, null, grid));
        }
        return names;
    }

    /**
     * Grid positions have no header, so i is the cell's own index: 0 is the first action, and 4 on
     * the company's area grid is 产区授权.
     */
    private static Intent tapGrid(Activity screen, int i) {
        ((GridView) screen.findViewById(R.id.manageGridview)).performItemClick(null, i, 0);
        return shadowOf(screen).getNextStartedActivity();
    }

    /** The daily management of the first area (勐海茶园) or plant (古茶树一号), opened from its list as company01. */
    private static Activity manage(Class<? extends Activity> list, int listId, Class<? extends Activity> manage) {
        logIn("company01");
        // The list screen is opened with an empty intent and its first row is tapped; the
        // management screen then starts from the intent that the tap built.
        return open(manage, tapRow(open(list, new Intent()), listId, 0));
    }

    /** Opens a web form, lets its page finish loading and gives what the app sent to the page. */
    private static String page(Activity form) throws Exception {
        final WebView web = form.findViewById(R.id.web_view);
        // Robolectric's WebView loads nothing, so the end of the page load is reported by hand.
        // The app answers by loading a javascript: URL from another thread, which waitFor polls
        // for up to ten seconds.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(web).getLastLoadedUrl().startsWith("javascript:");
            }
        });
        return shadowOf(web).getLastLoadedUrl();
    }

    private static void record(String table, String owner, String serial, String action, String completion) {
        Map<String, Object> record = new HashMap<String, Object>();
        // Key and value pairs, read two at a time below. The owner key (area or plant) holds the
        // serial, the time field ends in the serial's second digit, and the name is the action
        // plus the serial, so ("采摘", "11") is named 采摘11.
        String[] fields = {"company", "1", owner, serial, "time", "2026-03-0" + serial.charAt(1), "principal", "张三",
                "action", action, "completion", completion, "name", action + serial};
        for (int i = 0; i < fields.length; i += 2) {
            record.put(fields[i], fields[i + 1]);
        }
        // Written straight into the server's table rather than through the app; the reset before
        // each test removes it again.
        server.table(table).add(record);
    }

    @Test
    public void areasOfTheCompanyAndOfTheFarmer() {
        logIn("company01");
        MaterialAreaActivity_ areas = open(MaterialAreaActivity_.class, new Intent());
        assertEquals(2, count(areas, R.id.area_list));
        assertEquals("勐海茶园|地址:西双版纳勐海县|面积:120亩|负责人:张经理|", row(areas, R.id.area_list, 0));
        // Logging in again replaces company01, so the same screen now lists only the farmer's
        // area.
        logIn("farmer01");
        areas = open(MaterialAreaActivity_.class, new Intent());
        assertEquals(1, count(areas, R.id.area_list));
        Intent manage = tapRow(areas, R.id.area_list, 0);
        assertEquals(MaterialAreaManageActivity_.class.getName(), manage.getComponent().getClassName());
        // The extras carry the area's serial and its authorised farmers, with farmer01 (李农, F201)
        // first.
        assertEquals("11", manage.getStringExtra("serial"));
        assertTrue(manage.getStringExtra("authors").startsWith("李农:F201:"));
    }

    @Test
    public void areaManagementShowsActionsPlotsAndAuthorisation() {
        Activity manage = manage(MaterialAreaActivity_.class, R.id.area_list, MaterialAreaManageActivity_.class);
        assertEquals("勐海茶园", ((TextView) manage.findViewById(R.id.area_name)).getText().toString());
        // company01 sees a fifth cell, 产区授权, which the farmer's grid lacks.
        assertEquals("施肥|灌溉|除草|采摘|产区授权|", grid(manage));
        assertEquals(2, count(manage, R.id.plots_list));
        assertEquals("一号地块|面积:30亩|作物:大叶种茶|", row(manage, R.id.plots_list, 0));
        // Index 4 is 产区授权; the author list is told the kind of object and its serial.
        Intent authors = tapGrid(manage, 4);
        assertEquals(AuthorListActivity_.class.getName(), authors.getComponent().getClassName());
        assertEquals("area", authors.getStringExtra("dataType"));
        assertEquals("11", authors.getStringExtra("obj"));
    }

    @Test
    public void plotsPulledFromTheEndComeOnceAndThePullEnds() throws Exception {
        Activity manage = manage(MaterialAreaActivity_.class, R.id.area_list, MaterialAreaManageActivity_.class);
        PullToRefreshListView plots = manage.findViewById(R.id.plots_list);
        // Puts the list in its refreshing state without scrolling, as a real pull leaves it, so
        // the check below shows that the screen's reply ends it.
        plots.setRefreshing(false);
        // A pull from the end asks for the next page; with only two plots on the server, the list
        // must not gain copies of them.
        pull(manage, R.id.plots_list, PullToRefreshBase.Mode.PULL_FROM_END);
        assertEquals(2, count(manage, R.id.plots_list));
        assertFalse(plots.isRefreshing());
    }

    @Test
    public void areaActionIsRecorded() throws Exception {
        Activity manage = manage(MaterialAreaActivity_.class, R.id.area_list, MaterialAreaManageActivity_.class);
        MaterialAreaManageRecordCreateActivity_ form = open(MaterialAreaManageRecordCreateActivity_.class, tapGrid(manage, 0));
        // The whole script must be one loadSupportData call on an object holding the action of
        // cell 0, 施肥.
        assertTrue(page(form).matches("javascript:loadSupportData\\(\\{.*\"actionType\":\"施肥\".*\\}\\)"));
        ((MaterialManageJavascriptInterface) jna(form)).saveManageRecord("春施", "有机肥", "2026-03-01", "2026-03-02", "100", "张三", "");
        idle();
        // The toast and the finish come from the reply that idle() delivers, so together they show
        // the save reached the server.
        assertEquals("操作保存成功!", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        assertEquals("11", server.table("areaRecords").get(0).get("area"));
        assertEquals("施肥", server.table("areaRecords").get(0).get("action"));
    }

    @Test
    public void areaRecordsListsOnlyThatArea() {
        // One record per area; the records screen of area 11 must show only the first.
        record("areaRecords", "area", "11", "采摘", "5");
        record("areaRecords", "area", "12", "施肥", "50");
        Activity manage = manage(MaterialAreaActivity_.class, R.id.area_list, MaterialAreaManageActivity_.class);
        manage.findViewById(R.id.other_option).performClick();
        MaterialAreaManageRecordActivity_ records = open(MaterialAreaManageRecordActivity_.class, shadowOf(manage).getNextStartedActivity());
        assertEquals("勐海茶园管理记录", ((TextView) records.findViewById(R.id.gTvMenuTitle)).getText().toString());
        assertEquals(1, count(records, R.id.records_list));
        // For 采摘, the completion field is shown as an amount in Kg, unlike the percentage of plant
        // records.
        assertEquals("操作名称:采摘11|2026-03-01|操作类型:采摘|采摘量:5 Kg|张三|", row(records, R.id.records_list, 0));
    }

    @Test
    public void farmerRecordsOnTheGrantedAreaAndTheCompanyListsIt() {
        logIn("farmer01");
        Activity manage = open(MaterialAreaManageActivity_.class, tapRow(open(MaterialAreaActivity_.class, new Intent()), R.id.area_list, 0));
        // The farmer's grid has no authorisation cell, only the four actions.
        assertEquals("施肥|灌溉|除草|采摘|", grid(manage));
        MaterialAreaManageRecordCreateActivity_ form = open(MaterialAreaManageRecordCreateActivity_.class, tapGrid(manage, 0));
        ((MaterialManageJavascriptInterface) jna(form)).saveManageRecord("春施", "有机肥", "2026-03-01", "2026-03-02", "100", "张三", "");
        idle();
        manage.findViewById(R.id.other_option).performClick();
        // The same intent is reused for both accounts, so both list the records of the same area.
        Intent toRecords = shadowOf(manage).getNextStartedActivity();
        String record = row(open(MaterialAreaManageRecordActivity_.class, toRecords), R.id.records_list, 0);
        assertTrue(record.startsWith("操作名称:春施|"));
        logIn("company01");
        assertEquals(record, row(open(MaterialAreaManageRecordActivity_.class, toRecords), R.id.records_list, 0));
    }

    @Test
    public void scannedFarmerIsAuthorisedAndJoinsTheList() throws Exception {
        Activity manage = manage(MaterialAreaActivity_.class, R.id.area_list, MaterialAreaManageActivity_.class);
        AuthorListActivity_ authors = open(AuthorListActivity_.class, tapGrid(manage, 4));
        assertEquals("李农|13900000001|", row(authors, R.id.author_list, 0));
        authors.findViewById(R.id.create_author).performClick();
        // The add button starts the scanner for a result; answering it with code F202 makes the
        // list start the author form, also for a result.
        IntentForResult toScan = shadowOf(authors).getNextStartedActivityForResult();
        answer(authors, toScan.intent, CaptureActivityTest.scan(toScan.intent, "F202"));
        IntentForResult toAuthor = shadowOf(authors).getNextStartedActivityForResult();
        NewAuthorActivity_ form = open(NewAuthorActivity_.class, toAuthor.intent);
        // The form's page is filled with the name and phone that the server holds for F202.
        assertEquals("javascript:loadSupportData('王农','13900000002','')", page(form));
        ((AuthorJavascriptInterface) jna(form)).saveAuthor("王农", "", "13900000002");
        idle();
        // Handing the form's result back makes the list reload, with the new farmer as its first
        // row.
        answer(authors, toAuthor.intent, form);
        assertEquals("王农|13900000002|", row(authors, R.id.author_list, 0));
        assertEquals("F202", server.table("authorizations").get(0).get("farmer"));

        // farmer01 already holds plant 21
        form = open(NewAuthorActivity_.class, new Intent().putExtra("obj", "21").putExtra("type", "plant").putExtra("elecode", "F201"));
        ((AuthorJavascriptInterface) jna(form)).saveAuthor("李农", "", "13900000001");
        idle();
        // A second grant of the same farmer on the same object is refused with a toast, and the
        // form stays open.
        assertEquals("该用户已授权！", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }

    @Test
    public void aFormWaitingForAnUnknownFarmerStopsWaitingOnReloadAndClose() throws Exception {
        // Timer threads that are already alive, such as those of other screens, are counted first,
        // so only this form's timers are compared.
        final int before = timers().size();
        ActivityController<NewAuthorActivity_> form = Robolectric.buildActivity(NewAuthorActivity_.class,
                new Intent().putExtra("obj", "11").putExtra("type", "area").putExtra("elecode", "X999")).setup();
        idle();
        // X999 is not on the server, so the lookup fails at once and the form is left waiting for
        // its data.
        assertEquals("数据获取失败", ShadowToast.getTextOfLatestToast());
        WebView web = form.get().findViewById(R.id.web_view);
        shadowOf(web).getWebViewClient().onPageFinished(web, "");
        // Two page loads in a row, as on a reload, must still leave just one new timer thread.
        shadowOf(web).getWebViewClient().onPageFinished(web, "");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return timers().size() == before + 1;
            }
        });
        // Destroying the form must end its timer, bringing the count back to where it started.
        form.destroy();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return timers().size() == before;
            }
        });
    }

    @Test
    public void plantsListAndANewPlantShowsFirst() {
        logIn("farmer01");
        SinglePlantActivity_ plants = open(SinglePlantActivity_.class, new Intent());
        assertEquals(1, count(plants, R.id.pluck_list));
        // A farmer gets no create button; only company01 does.
        assertEquals(View.GONE, plants.findViewById(R.id.create_pluck).getVisibility());
        logIn("company01");
        plants = open(SinglePlantActivity_.class, new Intent());
        assertEquals(2, count(plants, R.id.pluck_list));
        assertEquals("古茶树一号|GC-001|勐海茶园|树龄三百年|", row(plants, R.id.pluck_list, 0));
        plants.findViewById(R.id.create_pluck).performClick();
        IntentForResult started = shadowOf(plants).getNextStartedActivityForResult();
        SinglePlantCreateActivity_ form = open(SinglePlantCreateActivity_.class, started.intent);
        ((SinglePlantJavascriptInterface) jna(form)).savePlant("古茶树三号", "GC-003", "11", "树龄一百年", "", "0");
        idle();
        // Sending the form's result back makes the list reload. The plant saved for area 11 shows
        // that area's name, comes first, and raises the count from 2 to 3.
        answer(plants, started.intent, form);
        assertEquals("古茶树三号|GC-003|勐海茶园|树龄一百年|", row(plants, R.id.pluck_list, 0));
        assertEquals(3, count(plants, R.id.pluck_list));
    }

    @Test
    public void plantRecordsListsOnlyThatPlant() {
        record("plantRecords", "plant", "21", "修剪", "80");
        record("plantRecords", "plant", "22", "施肥", "50");
        Activity manage = manage(SinglePlantActivity_.class, R.id.pluck_list, SinglePlantManageActivity_.class);
        manage.findViewById(R.id.other_option).performClick();
        SinglePlantManageRecordActivity_ records = open(SinglePlantManageRecordActivity_.class, shadowOf(manage).getNextStartedActivity());
        assertEquals("古茶树一号管理记录", ((TextView) records.findViewById(R.id.gTvMenuTitle)).getText().toString());
        assertEquals(1, count(records, R.id.records_list));
        // For plant records, the completion field is a percentage.
        assertEquals("操作名称:修剪21|2026-03-01|操作类型:修剪|完成率:80 %|张三|", row(records, R.id.records_list, 0));
    }

    @Test
    public void plantActionIsRecordedAndItsFarmersOpen() throws Exception {
        Activity manage = manage(SinglePlantActivity_.class, R.id.pluck_list, SinglePlantManageActivity_.class);
        assertEquals("修剪|施肥|病虫害防治|单株授权|", grid(manage));
        // Index 3 is 单株授权 on the plant grid; its intent carries the plant's serial 21 and its
        // farmers.
        Intent authors = tapGrid(manage, 3);
        assertEquals("plant", authors.getStringExtra("dataType"));
        assertEquals("21", authors.getStringExtra("obj"));
        assertTrue(authors.getStringExtra("authors").startsWith("李农:F201:"));
        SinglePlantManageRecordCreateActivity_ form = open(SinglePlantManageRecordCreateActivity_.class, tapGrid(manage, 0));
        // The support data names the plant that the form belongs to.
        assertTrue(page(form).contains("\"plantName\":\"古茶树一号\""));
        ((SinglePlantManageJavascriptInterface) jna(form)).saveManageRecord("春剪", "修枝", "2026-03-01", "2026-03-02", "100", "张三", "");
        idle();
        assertEquals("操作保存成功!", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        // The saved record points at plant 21, the plant opened from the list.
        assertEquals("21", server.table("plantRecords").get(0).get("plant"));
    }
}
