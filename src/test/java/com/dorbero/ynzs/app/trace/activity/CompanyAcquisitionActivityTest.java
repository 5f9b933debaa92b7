/*
 * Tests the company acquisition list and the recording of a new acquisition as company01. The list
 * shows each acquisition's seller and its total. Adding one first scans the seller's code with the
 * QR scanner, and the scanned code then goes to the create form as an extra. form() builds that
 * screen, runs pending work, fires onPageFinished by hand and waits for the first javascript: URL,
 * so that page() can read what the app handed the page. The scanner and the create form each start
 * for a result, and the test hands each result back to the list itself.
 */
package com.dorbero.ynzs.app.trace.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbero.ynzs.app.trace.AppTestBase;
import com.dorbero.ynzs.app.trace.R;
import com.dorbero.ynzs.app.trace.js.MaterialPlucksJavascriptInterface;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The company's acquisitions and recording one by scanning the seller's code. */
public class CompanyAcquisitionActivityTest extends AppTestBase {
    @Before
    public void company() {
        logIn("company01");
    }

    private static CompanyAcquisitionCreateActivity_ form(Intent started) throws Exception {
        CompanyAcquisitionCreateActivity_ form = Robolectric.buildActivity(CompanyAcquisitionCreateActivity_.class, started).setup().get();
        // idle runs the work the form started in onCreate before the page-finished callback is
        // fired.
        idle();
        final WebView web = form.findViewById(R.id.web_view);
        shadowOf(web).getWebViewClient().onPageFinished(web, started.getStringExtra("url"));
        // Waits for any javascript: call; each caller then checks which call was made.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(web).getLastLoadedUrl().startsWith("javascript:");
            }
        });
        return form;
    }

    private static String page(CompanyAcquisitionCreateActivity_ form) {
        // The last loaded URL, which is the javascript call the form made into its page.
        return shadowOf((WebView) form.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    @Test
    public void listShowsTheAcquisitionsWithTheirTotal() {
        // Builds one materialPlucks row for company 1 and adds it to the server's table before the
        // screen opens, so that it is listed.
        Map<String, Object> pluck = new HashMap<String, Object>();
        for (String[] field : new String[][]{{"company", "1"}, {"time", "2026-02-01"}, {"principal", "张经理"},
                {"amount", "4"}, {"price", "2.5"}, {"farmer", "王农"}, {"phone", "13900000002"}}) {
            pluck.put(field[0], field[1]);
        }
        server.table("materialPlucks").add(pluck);
        CompanyAcquisitionActivity_ screen = Robolectric.buildActivity(CompanyAcquisitionActivity_.class).setup().get();
        idle();
        assertEquals("原料收购", ((TextView) screen.findViewById(R.id.gTvMenuTitle)).getText().toString());
        assertEquals("卖家:王农", row(screen, R.id.pluck_list, 0, R.id.farmer));
        // The total is amount times price: 4 × 2.5 = 10.0, shown after the ￥ sign.
        assertEquals("￥10.0", row(screen, R.id.pluck_list, 0, R.id.pluck_sumprice));
    }

    @Test
    public void scannedFarmerIsRecordedAndShowsFirst() throws Exception {
        CompanyAcquisitionActivity_ screen = Robolectric.buildActivity(CompanyAcquisitionActivity_.class).setup().get();
        idle();
        // The add control opens a popup, and its refined option starts the scanner for a result
        // with request code 900 rather than opening the form.
        screen.findViewById(R.id.create_pluck).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.refined).performClick();
        ShadowActivity.IntentForResult toScan = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(900, toScan.requestCode);
        // The scanner decodes a QR frame of F201 and finishes with that text as its result.
        CaptureActivity_ capture = CaptureActivityTest.scan(toScan.intent, "F201");
        shadowOf(screen).receiveResult(toScan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());

        // With the scan result delivered, the list starts the create form and passes F201 as the
        // elecode extra.
        Intent toCreate = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("F201", toCreate.getStringExtra("elecode"));
        CompanyAcquisitionCreateActivity_ form = form(toCreate);
        // For F201 the form hands loadSupportData the seller's name and phone, the principal and
        // the type "farmer".
        assertEquals("javascript:loadSupportData(\"李农\",\"13900000001\",\"张经理\",\"farmer\")", page(form));
        ((MaterialPlucksJavascriptInterface) shadowOf((WebView) form.findViewById(R.id.web_view)).getJavascriptInterface("jna"))
                .savePlucks("李农", "13900000001", "4", "张经理", "初制所", "鲜叶", "", "", "", "", "2026-03-01 08:00:00", "2.5", "一级", "大叶种");
        idle();
        // A successful save finishes the form, and the stored pluck's belong field is the scanned
        // code.
        assertTrue(form.isFinishing());
        assertEquals("F201", server.table("materialPlucks").get(0).get("belong"));
        shadowOf(screen).receiveResult(toCreate, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        assertEquals("卖家:李农", row(screen, R.id.pluck_list, 0, R.id.farmer));
        // The new acquisition heads the list with 4 × 2.5 = ￥10.0.
        assertEquals("￥10.0", row(screen, R.id.pluck_list, 0, R.id.pluck_sumprice));
    }

    @Test
    public void companyPickingGetsItsAreasAndAnUnknownCodeIsSaid() throws Exception {
        // A company-type intent carrying the page url; each case below adds its own elecode.
        Intent started = new Intent().putExtra("url", server.root + "materialPlucks.html").putExtra("type", "company");
        CompanyAcquisitionCreateActivity_ form = form(new Intent(started).putExtra("elecode", "F202"));
        // For a known code the page gets loadAreaSupportData with an array holding both area
        // names, in that order.
        assertTrue(page(form), page(form).matches("javascript:loadAreaSupportData\\(\\[.*勐海茶园.*景迈山基地.*\\]\\)"));

        // An unknown code, X999: after setup and idle, with no page-finished call, the failure
        // toast is shown.
        Robolectric.buildActivity(CompanyAcquisitionCreateActivity_.class, new Intent(started).putExtra("elecode", "X999")).setup();
        idle();
        assertEquals("数据获取失败", ShadowToast.getTextOfLatestToast());
    }
}
