/*
 * Drives the primary-product purchase list and its create form through Robolectric against the
 * test server's "purchases" table, logged in as company01. Each test builds the list screen, lets
 * queued work finish with idle, and then reads rows or the empty-list image. The create test
 * follows the click into the form, calls the page's "jna" bridge directly, and hands the form's
 * result back to the list by hand. The failure tests break a save with an empty name, or a refresh
 * with an unreachable root URL, and check what stays on screen.
 */
package com.dorbero.ynzs.app.trace.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbero.ynzs.app.trace.AppTestBase;
import com.dorbero.ynzs.app.trace.R;
import com.dorbero.ynzs.app.trace.http.Constants;
import com.dorbero.ynzs.app.trace.js.MaterialPurchaseJavascriptInterface;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The primary-product purchases and recording one on the purchase page. */
public class MaterialPurchaseActivityTest extends AppTestBase {
    /**
     * Runs before each test, so the list load and every save go out as company01.
     */
    @Before
    public void company() {
        logIn("company01");
    }

    /**
     * Seeds one purchase for company 1 straight into the server table from key and value pairs. A
     * test that calls this before building the screen expects it as row 0 of the first load.
     */
    private static void purchase() {
        Map<String, Object> purchase = new HashMap<String, Object>();
        for (String[] field : new String[][]{{"company", "1"}, {"time", "2026-02-01"}, {"principal", "张经理"},
                {"amount", "30"}, {"price", "12"}, {"name", "晒青毛茶"}, {"flowDirection", "一号仓"}, {"address", "勐海"}}) {
            purchase.put(field[0], field[1]);
        }
        server.table("purchases").add(purchase);
    }

    @Test
    public void listShowsTheCompanysPurchases() {
        purchase();
        MaterialPurchaseActivity_ screen = Robolectric.buildActivity(MaterialPurchaseActivity_.class).setup().get();
        idle();
        assertEquals("晒青毛茶", row(screen, R.id.pluck_list, 0, R.id.purchase_name));
        // The address row puts a label before the stored value 勐海.
        assertEquals("采购地址:勐海", row(screen, R.id.pluck_list, 0, R.id.purchase_address));
        assertEquals(View.GONE, screen.findViewById(R.id.none_list_img).getVisibility());
    }

    @Test
    public void savedPurchaseShowsFirstAndAFailedSaveKeepsThePage() {
        MaterialPurchaseActivity_ screen = Robolectric.buildActivity(MaterialPurchaseActivity_.class).setup().get();
        idle();
        // With no seeded purchase the first load is empty, so the placeholder image is visible.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.none_list_img).getVisibility());
        screen.findViewById(R.id.create_pluck).performClick();
        Intent toCreate = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(server.root + "materialPurchase.html", toCreate.getStringExtra("url"));
        MaterialPurchaseCreateActivity_ form = Robolectric.buildActivity(MaterialPurchaseCreateActivity_.class, toCreate).setup().get();
        MaterialPurchaseJavascriptInterface jna = (MaterialPurchaseJavascriptInterface)
                shadowOf((WebView) form.findViewById(R.id.web_view)).getJavascriptInterface("jna");
        // The eighth argument is the name. Left empty, the save is refused with a toast and the
        // form stays open.
        jna.savePurchase("30", "12", "张经理", "一号仓", "", "", "勐海", "", "一级", "2026-03-01");
        idle();
        assertEquals("数据保存失败", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        // The same call with the name filled in finishes the form. Robolectric does not pass
        // results between activities, so the result is then delivered to the list by hand.
        jna.savePurchase("30", "12", "张经理", "一号仓", "", "", "勐海", "晒青毛茶", "一级", "2026-03-01");
        idle();
        assertTrue(form.isFinishing());
        shadowOf(screen).receiveResult(toCreate, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        assertEquals("晒青毛茶", row(screen, R.id.pluck_list, 0, R.id.purchase_name));
        assertEquals(View.GONE, screen.findViewById(R.id.none_list_img).getVisibility());
        // Only the second save reached the table; the refused attempt left no row behind.
        assertEquals(1, server.table("purchases").size());
    }

    @Test
    public void aFailedPullDownLeavesAnEmptyListTheListViewKnowsOf() throws Exception {
        purchase();
        MaterialPurchaseActivity_ screen = Robolectric.buildActivity(MaterialPurchaseActivity_.class).setup().get();
        idle();
        // No connection takes this port: the request throws and the task fails.
        Constants.ROOT_URL_YNZS = "http://127.0.0.1:99999/";
        pull(screen, R.id.pluck_list, PullToRefreshBase.Mode.PULL_FROM_START);
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.pluck_list)).getRefreshableView();
        // Laid out again before any reply: the list view must know its rows are gone.
        list.layout(0, 0, list.getWidth(), list.getHeight() + 1);
        // Only the two rows the refreshable list adds around its data remain. The seeded purchase
        // was dropped by the failed reload and not kept from the earlier load.
        assertEquals(2, list.getCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.none_list_img).getVisibility());
    }

    @Test
    public void aNameHoldingTheCdataEndIsSavedAsTyped() {
        // The form is opened directly with the page URL, without going through the list.
        MaterialPurchaseCreateActivity_ form = open(MaterialPurchaseCreateActivity_.class,
                new Intent().putExtra("url", server.root + "materialPurchase.html"));
        ((MaterialPurchaseJavascriptInterface) jna(form)).savePurchase("30", "12", "张经理", "一号仓", "", "", "勐海", "晒青]]>毛茶", "一级", "2026-03-01");
        // The name contains "]]>", the sequence that closes an XML CDATA section. The server row
        // must hold it exactly as typed.
        idle();
        assertTrue(form.isFinishing());
        assertEquals("晒青]]>毛茶", server.table("purchases").get(0).get("name"));
    }
}
