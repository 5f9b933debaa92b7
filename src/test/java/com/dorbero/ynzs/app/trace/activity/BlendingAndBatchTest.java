/*
 * Drives the blending and production-batch screens as company01 against the test server's tables.
 * Most tests open a list screen, tap its add control, and pick a popup option. They then follow
 * the started intent into a form whose WebView page calls back through its "jna" bridge object.
 * The form's result is handed back to the list, and the list's rows are checked. The helpers keep
 * no state of their own; they only chain shadow calls. Intents have to be read right after the tap
 * that starts them, because each getNext… call takes one intent off the shadow's queue.
 */
package com.dorbero.ynzs.app.trace.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbero.ynzs.app.trace.AppTestBase;
import com.dorbero.ynzs.app.trace.R;
import com.dorbero.ynzs.app.trace.js.BatchJavascriptInterface;
import com.dorbero.ynzs.app.trace.js.BatchProcessJavascriptInterface;
import com.dorbero.ynzs.app.trace.js.ConsumeJavascriptInterface;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Blendings, their materials, production batches, their processes and trace codes. */
public class BlendingAndBatchTest extends AppTestBase {

    /**
     * Runs before every test, so each test starts logged in as company01 and the list screens load
     * that account's rows.
     */
    @Before
    public void company() {
        logIn("company01");
    }

    /** Taps the add control and an option of the type popup; the form it starts. */
    private static Intent add(Activity list, int addId, int option) {
        // The add control opens a type popup rather than a form, and the form starts only once an
        // option inside that popup is clicked.
        list.findViewById(addId).performClick();
        // The popup is found as the application's latest popup window, so it must be the most
        // recent one shown; option is a view id inside its content.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(option).performClick();
        return shadowOf(list).getNextStartedActivityForResult().intent;
    }

    private static ListView list(Activity screen, int id) {
        // The id names a PullToRefreshListView wrapper; item clicks and row reads go to the inner
        // ListView it returns.
        return ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
    }

    private static String page(final WebView web, final String call) throws Exception {
        // Polls until the WebView's last loaded URL begins with the call prefix, for example
        // "javascript:loadSupportData(". It then returns that whole URL so callers can search the
        // data the app passed into the page.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // String.valueOf turns a null URL, from before any load, into the text "null",
                // which never matches a javascript: prefix, so the poll keeps waiting instead of
                // throwing.
                return String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith(call);
            }
        });
        return shadowOf(web).getLastLoadedUrl();
    }

    /** The picker started by the page's call, with the first material chosen (if tick) and confirmed. */
    private static ConsumeMaterialPickerActivity_ pick(ConsumeCreateActivity_ form, boolean tick) {
        // The picker was started for a result by the bridge call that ran just before; its intent
        // is opened as the picker screen.
        Intent started = shadowOf(form).getNextStartedActivityForResult().intent;
        ConsumeMaterialPickerActivity_ picker = open(ConsumeMaterialPickerActivity_.class, started);
        ListView materials = picker.findViewById(R.id.material_list);
        // With tick false no row is clicked, so confirming returns the picker's selection
        // unchanged.
        if (tick) {
            shadowOf(materials).performItemClick(0);
        }
        // Confirm ends the picker, and answer then passes its result to the form under the intent
        // that started it.
        picker.findViewById(R.id.material_confirm).performClick();
        answer(form, started, picker);
        return picker;
    }

    @Test
    public void consumesListShowsTheCompanysBlendings() {
        ConsumesActivity_ consumes = open(ConsumesActivity_.class, new Intent());
        // Row 0 is a blending already on the server for company01; the empty-list image must be
        // hidden once rows exist.
        assertEquals("秋茶初制", row(consumes, R.id.consume_list, 0, R.id.consume_purpose));
        assertEquals("原料描述:一芽两叶", row(consumes, R.id.consume_list, 0, R.id.consume_pluckAdditional));
        assertEquals(View.GONE, consumes.findViewById(R.id.none_list_img).getVisibility());
    }

    @Test
    public void juniorAndRefinedBlendingsAreSavedWithTheirMaterialsAndShowFirst() throws Exception {
        ConsumesActivity_ consumes = open(ConsumesActivity_.class, new Intent());
        // Each case pairs the type extra the popup option must set with the material name expected
        // first in the picker for that type.
        String[][] cases = {{"junior", "一号地块鲜叶"}, {"refined", "勐海晒青毛茶"}};
        for (int i = 0; i < 2; i++) {
            // i == 0 takes the junior option and i == 1 the refined one, matching cases[i].
            Intent started = add(consumes, R.id.create_consume, i == 0 ? R.id.junior : R.id.refined);
            assertEquals(cases[i][0], started.getStringExtra("type"));
            ConsumeCreateActivity_ form = open(ConsumeCreateActivity_.class, started);
            WebView web = form.findViewById(R.id.web_view);
            assertEquals(server.root + "consum.html", shadowOf(web).getLastLoadedUrl());
            // Robolectric's WebView loads nothing, so the page-finished callback is fired by hand
            // to make the form push its support data into the page.
            shadowOf(web).getWebViewClient().onPageFinished(web, server.root + "consum.html");
            // The data passed to loadSupportPlantsData must include the plant name, which proves
            // the support request reached the page.
            assertTrue(page(web, "javascript:loadSupportPlantsData(").contains("古茶树一号"));
            ConsumeJavascriptInterface jna = (ConsumeJavascriptInterface) shadowOf(web).getJavascriptInterface("jna");
            // Simulates the page asking for the material picker with these arguments, which are
            // passed to the bridge as they stand.
            jna.materialPicker("11", "", "2026-11-01", "2026-11-30");
            ConsumeMaterialPickerActivity_ picker = pick(form, true);
            assertEquals(cases[i][1], ((TextView) picker.findViewById(R.id.material_name)).getText().toString());
            // The toast ends in 1 after one row is ticked; the reopened-picker test shows it
            // ending in 0 after the same row is ticked a second time.
            assertEquals("呵呵:1", ShadowToast.getTextOfLatestToast());
            // Purposes 春茶0 and 春茶1 differ per pass, so the final check can tell which save shows
            // first.
            jna.saveMaterialConsume("春茶" + i, "", "无", "0");
            // idle lets the save request and its callback finish before the form's result goes
            // back to the list.
            idle();
            answer(consumes, started, form);
        }
        // Newest first: the refined blending saved on the second pass (春茶1) heads the list, and
        // the junior one sits at row 1.
        assertEquals("春茶1", row(consumes, R.id.consume_list, 0, R.id.consume_purpose));
        assertEquals("勐海晒青毛茶", row(consumes, R.id.consume_list, 0, R.id.consume_used));
        assertEquals("精加工", row(consumes, R.id.consume_list, 0, R.id.consume_type));
        assertEquals("初加工", row(consumes, R.id.consume_list, 1, R.id.consume_type));
        // The second stored consume row's mcutstocks is 51, the same value as the serial of the
        // first material in the picker test.
        assertEquals("51", server.table("consumes").get(1).get("mcutstocks"));
    }

    /** The page hands the picker its selection as a LinkedList; what comes back is still read. */
    @Test
    public void reopenedPickerKeepsOrNarrowsTheSelection() {
        // Opens the form directly with the url and type extras the popup would set, without going
        // through the list or a page-finished call.
        ConsumeCreateActivity_ form = open(ConsumeCreateActivity_.class,
                new Intent().putExtra("url", server.root + "consum.html").putExtra("type", "junior"));
        ConsumeJavascriptInterface jna = (ConsumeJavascriptInterface) shadowOf((WebView) form.findViewById(R.id.web_view)).getJavascriptInterface("jna");
        jna.materialPicker("", "", "", "");
        pick(form, true);
        jna.showMaterialPicker();
        // Reopening and confirming without a tick keeps the earlier selection: one row, serial 51.
        pick(form, false);
        assertEquals(1, form.getSelected().size());
        assertEquals("51", form.getSelected().get(0).get("serial"));
        jna.showMaterialPicker();
        // Ticking row 0 again after it was already chosen ends with the toast "呵呵:0".
        pick(form, true);
        assertEquals("呵呵:0", ShadowToast.getTextOfLatestToast());
    }

    /** Makes a batch of the popup's option through the batch form; it shows first in the list. */
    private static void createBatch(BatchActivity_ batches, int option, String name) throws Exception {
        // Same flow as the blending form: the popup option, then the batch form, then a
        // page-finished call by hand with the intent's url extra.
        Intent started = add(batches, R.id.create_batch, option);
        BatchCreateActivity_ form = open(BatchCreateActivity_.class, started);
        WebView web = form.findViewById(R.id.web_view);
        shadowOf(web).getWebViewClient().onPageFinished(web, started.getStringExtra("url"));
        // The support data must carry each listed name; the data string is the assertion message,
        // so a failure shows what actually arrived.
        String support = page(web, "javascript:loadSupportData(");
        for (String shown : new String[]{"晒青毛茶", "勐海茶厂", "勐海茶园", "秋茶初制"}) {
            assertTrue(support, support.contains(shown));
        }
        ((BatchJavascriptInterface) shadowOf(web).getJavascriptInterface("jna")).saveBatch("31", "91", name, "B1", "100", "kg", "11", "41", "散装", "李四", "2026-11-30");
        // idle lets the save finish before the result is handed back, so the list reloads with the
        // new batch.
        idle();
        answer(batches, started, form);
    }

    /** The process screen that a tap on data row i opens. */
    private static BatchProcessActivity_ processes(BatchActivity_ batches, int i) {
        ListView list = list(batches, R.id.batch_list);
        // Position i + 1 because the pull-to-refresh list holds a header row at position 0, which
        // puts data row i one position lower.
        shadowOf(list).performItemClick(i + 1);
        // Rows open the process screen with a plain start, so its intent comes from
        // getNextStartedActivity, not the for-result queue.
        return open(BatchProcessActivity_.class, shadowOf(batches).getNextStartedActivity());
    }

    @Test
    public void batchesListOpensABatchsProcesses() {
        BatchActivity_ batches = open(BatchActivity_.class, new Intent());
        assertEquals("2026春茶一批", row(batches, R.id.batch_list, 0, R.id.batch_name));
        assertEquals("生产量:500 饼", row(batches, R.id.batch_list, 0, R.id.batch_amount));
        // Tapping the first batch opens its processes, whose row 0 must show that batch's first
        // process and its factor.
        BatchProcessActivity_ processes = processes(batches, 0);
        assertEquals("杀青", row(processes, R.id.process_list, 0, R.id.process_name));
        assertEquals("环节类型:关键环节", row(processes, R.id.process_list, 0, R.id.process_factor));
    }

    @Test
    public void juniorAndRefinedBatchesAreSavedAndShowFirst() throws Exception {
        BatchActivity_ batches = open(BatchActivity_.class, new Intent());
        // Junior is created first and refined second, so the refined batch is expected at row 0
        // and the junior one at row 1, with its code not yet applied.
        createBatch(batches, R.id.junior, "秋茶一批");
        createBatch(batches, R.id.refined, "秋茶精制");
        assertEquals("秋茶精制", row(batches, R.id.batch_list, 0, R.id.batch_name));
        assertEquals("加工类型:精加工", row(batches, R.id.batch_list, 0, R.id.batch_batchType));
        assertEquals("加工类型:初加工", row(batches, R.id.batch_list, 1, R.id.batch_batchType));
        assertEquals("码状态:未申请", row(batches, R.id.batch_list, 1, R.id.batch_makeType));
    }

    @Test
    public void onlyARefinedBatchTakesANewProcess() throws Exception {
        BatchActivity_ batches = open(BatchActivity_.class, new Intent());
        createBatch(batches, R.id.junior, "秋茶一批");
        // Row 0 is the junior batch just made, and its can_apply control is hidden.
        assertEquals(View.GONE, processes(batches, 0).findViewById(R.id.can_apply).getVisibility());
        // Row 1 is a batch already on the server, and its screen shows can_apply.
        BatchProcessActivity_ processes = processes(batches, 1);
        assertEquals(View.VISIBLE, processes.findViewById(R.id.can_apply).getVisibility());
        processes.findViewById(R.id.can_apply).performClick();
        Intent started = shadowOf(processes).getNextStartedActivityForResult().intent;
        BatchProcessCreateActivity_ form = open(BatchProcessCreateActivity_.class, started);
        WebView web = form.findViewById(R.id.web_view);
        // The process form loads batchProcess.html; the save below goes straight through the
        // bridge without a page-finished call.
        assertEquals(server.root + "batchProcess.html", shadowOf(web).getLastLoadedUrl());
        ((BatchProcessJavascriptInterface) shadowOf(web).getJavascriptInterface("jna")).saveBatchProcess("揉捻", "机器揉捻", "李四", "2026-04-02 09:00", "勐海茶厂", "", "1");
        idle();
        answer(processes, started, form);
        // The new process heads the list, and its factor text comes from the last save argument
        // "1".
        assertEquals("揉捻", row(processes, R.id.process_list, 0, R.id.process_name));
        assertEquals("环节类型:重要环节", row(processes, R.id.process_list, 0, R.id.process_factor));
        assertEquals("81", server.table("processes").get(0).get("batch"));
    }

    @Test
    public void traceCodesAreAppliedForOnce() throws Exception {
        BatchActivity_ batches = open(BatchActivity_.class, new Intent());
        createBatch(batches, R.id.junior, "秋茶一批");
        BatchProcessActivity_ processes = processes(batches, 0);
        // The first tap applies for codes for the batch at row 0; a second tap on the same batch
        // must get the already-applied toast, so the server keeps that state between requests.
        processes.findViewById(R.id.can_applied).performClick();
        idle();
        assertEquals("追溯码申请成功！", ShadowToast.getTextOfLatestToast());
        processes.findViewById(R.id.can_applied).performClick();
        idle();
        assertEquals("该批次已申请追溯码，请勿重新申请！", ShadowToast.getTextOfLatestToast());
    }
}
