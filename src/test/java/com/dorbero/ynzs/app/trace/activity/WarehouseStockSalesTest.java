/*
 * Exercises the company01 screens for warehouses, product stock, stock movements, sales and
 * traceable products against the test server's tables. Lists are read through rows, which unwraps
 * the HeaderViewListAdapter so that counts cover data rows only. Each create flow follows the same
 * order: click the add control, take the intent started for a result, and open the form with it.
 * Then call the page's "jna" bridge, let the replies arrive with idle, hand the result back
 * through answer, and check that the new row comes first.
 */
package com.dorbero.ynzs.app.trace.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbero.ynzs.app.trace.AppTestBase;
import com.dorbero.ynzs.app.trace.R;
import com.dorbero.ynzs.app.trace.js.SalesJavascriptInterface;
import com.dorbero.ynzs.app.trace.js.StockOptionJavascriptInterface;
import com.dorbero.ynzs.app.trace.js.WareHouseJavascriptInterface;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Warehouses, product stock and its movements, sales and traceable products, as company01. */
public class WarehouseStockSalesTest extends AppTestBase {

    @Before
    public void company() {
        logIn("company01");
    }

    private static BaseAdapter rows(Activity screen, int list) {
        // The inner ListView's adapter wraps the real one with header and footer views. The
        // wrapped BaseAdapter counts data rows only.
        ListView view = ((PullToRefreshListView) screen.findViewById(list)).getRefreshableView();
        return (BaseAdapter) ((HeaderViewListAdapter) view.getAdapter()).getWrappedAdapter();
    }

    /** The created activity's result handed back to the screen that asked for it. */
    private static void answer(Activity screen, IntentForResult started, Activity form) {
        // Checking that the form is finishing first means a refused save fails here, instead of
        // later as a missing row.
        assertTrue(form.isFinishing());
        shadowOf(screen).receiveResult(started.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
    }

    @Test
    public void warehousesListAndOneOpensItsStock() {
        WarehouseActivity_ houses = open(WarehouseActivity_.class, new Intent());
        // The server holds one warehouse at the start.
        assertEquals(1, rows(houses, R.id.house_list).getCount());
        assertEquals("一号仓库|负责人:赵库管  13800000003|地址:勐海县工业园|成品仓|", row(houses, R.id.house_list, 0));
        // Position 1 is the first warehouse, because the header takes position 0.
        shadowOf(((PullToRefreshListView) houses.findViewById(R.id.house_list)).getRefreshableView()).performItemClick(1);
        Intent stock = shadowOf(houses).getNextStartedActivity();
        assertEquals(ProductStockActivity_.class.getName(), stock.getComponent().getClassName());
        // The stock screen receives the house mode, the warehouse id 61 and its name, which
        // becomes the title.
        assertEquals("house", stock.getStringExtra("stockType"));
        assertEquals("61", stock.getStringExtra("house"));
        assertEquals("一号仓库", stock.getStringExtra("housename"));
    }

    @Test
    public void createdWarehouseShowsFirst() {
        WarehouseActivity_ houses = open(WarehouseActivity_.class, new Intent());
        houses.findViewById(R.id.creatHouse).performClick();
        IntentForResult started = shadowOf(houses).getNextStartedActivityForResult();
        // 9201 is the request code the warehouse list uses for its form.
        assertEquals(9201, started.requestCode);
        assertEquals(server.root + "wareHouse.html", started.intent.getStringExtra("url"));
        WarehouseCreateActivity_ form = open(WarehouseCreateActivity_.class, started.intent);
        ((WareHouseJavascriptInterface) jna(form)).saveWareHouse("二号仓库", "钱库管", "13800000009", "景洪市", "", "原料仓");
        idle();
        answer(houses, started, form);
        assertEquals(2, rows(houses, R.id.house_list).getCount());
        assertTrue(row(houses, R.id.house_list, 0).startsWith("二号仓库|负责人:钱库管"));
        // The new warehouse is row 0 of the table, holding the address passed as the fourth
        // argument.
        assertEquals("景洪市", server.table("warehouses").get(0).get("address"));
    }

    @Test
    public void warehouseStockAndCompanyWideStock() {
        // Copies the third stock row into warehouse 62. The copy must not appear in warehouse 61's
        // list, but it counts toward the company-wide view.
        Map<String, Object> elsewhere = new HashMap<>(server.table("stocks").get(2));
        elsewhere.put("house", "62");
        server.table("stocks").add(elsewhere);
        ProductStockActivity_ one = open(ProductStockActivity_.class, new Intent()
                .putExtra("stockType", "house").putExtra("house", "61").putExtra("housename", "一号仓库"));
        assertEquals("一号仓库", ((TextView) one.findViewById(R.id.gTvMenuTitle)).getText());
        // Warehouse 61 lists two stock rows, each showing its amount to one decimal place followed
        // by its unit.
        assertEquals(2, rows(one, R.id.stock_list).getCount());
        assertEquals("普洱生茶|库存:80.0 饼|", row(one, R.id.stock_list, 0));
        assertEquals("晒青毛茶|库存:50.0 kg|", row(one, R.id.stock_list, 1));

        WarehouseActivity_ houses = open(WarehouseActivity_.class, new Intent());
        houses.findViewById(R.id.productAllStock).performClick();
        // The all-stock button starts the same stock activity, and its intent is opened directly.
        ProductStockActivity_ all = open(ProductStockActivity_.class, shadowOf(houses).getNextStartedActivity());
        assertEquals("产品总库存", ((TextView) all.findViewById(R.id.gTvMenuTitle)).getText());
        assertTrue(row(all, R.id.stock_list, 0).contains("库存:80.0 饼"));
        // The company-wide figure for the second product is expected to be 100.0 kg, against 50.0
        // kg in warehouse 61 alone, so stock in other warehouses is included.
        assertTrue(row(all, R.id.stock_list, 1).contains("库存:100.0 kg"));
    }

    @Test
    public void stockRecordsOfTheCompanyStockByTheFourFilters() {
        ProductStockActivity_ all = open(ProductStockActivity_.class, new Intent().putExtra("stockType", "all"));
        all.findViewById(R.id.other_option).performClick();
        Intent started = shadowOf(all).getNextStartedActivity();
        // With stockType all, the records screen gets house 0 instead of a warehouse id.
        assertEquals(0, started.getIntExtra("house", -1));
        StockOptionActivity_ records = open(StockOptionActivity_.class, started);
        assertEquals("库存记录", ((TextView) records.findViewById(R.id.gTvMenuTitle)).getText());
        assertEquals("普洱生茶|100.0 Kg|2026-11-01 10:00:00|负责人:张经理|赵库管|备注:首批入库|", row(records, R.id.stock_options_list, 0));
        // Each filter button is paired by index with the remark its single row should contain. A
        // null means the filter finds nothing; for example, cz_output expects 0 rows and a visible
        // placeholder.
        int[] filters = {R.id.jz_output, R.id.cz_input, R.id.cz_output, R.id.jz_input};
        String[] shown = {"发往门店", "毛茶入库", null, "首批入库"};
        for (int i = 0; i < filters.length; i++) {
            records.findViewById(filters[i]).performClick();
            // Each click reloads the list, and idle waits for the reply.
            idle();
            assertEquals(shown[i] == null ? 0 : 1, rows(records, R.id.stock_options_list).getCount());
            assertEquals(shown[i] == null ? View.VISIBLE : View.GONE, records.findViewById(R.id.none_list_img).getVisibility());
            // When the expected remark is null, the check short-circuits and the empty list is
            // never read.
            assertTrue(shown[i] == null || row(records, R.id.stock_options_list, 0).contains(shown[i]));
        }
    }

    @Test
    public void recordedMovementShowsFirstAndAWordyAmountIsRefused() throws Exception {
        // The house is passed here as the int 61, not as a string extra.
        StockOptionActivity_ records = open(StockOptionActivity_.class, new Intent().putExtra("house", 61));
        records.findViewById(R.id.add_stock_option).performClick();
        // The add button opens a popup, and its junior item starts the form for a result.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.junior).performClick();
        IntentForResult started = shadowOf(records).getNextStartedActivityForResult();
        assertEquals(9353, started.requestCode);
        StockOptionCreateActivity_ form = open(StockOptionCreateActivity_.class, started.intent);
        final WebView web = form.findViewById(R.id.web_view);
        // The page is finished by hand, and the test waits for the loadSupportData call this sets
        // off.
        shadowOf(web).getWebViewClient().onPageFinished(web, started.intent.getStringExtra("url"));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith("javascript:loadSupportData(");
            }
        });
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("晒青毛茶"));
        // After the junior choice, the supplied data lists 晒青毛茶 but not 普洱生茶.
        assertTrue(!shadowOf(web).getLastLoadedUrl().contains("普洱生茶"));

        StockOptionJavascriptInterface jna = (StockOptionJavascriptInterface) jna(form);
        try {
            // The amount 十斤 is not a number, so NumberFormatException comes out of the bridge call
            // itself, and fail() ends the test if the call returns instead. The table keeps its
            // three rows, so nothing was sent.
            jna.saveStockOption("31", "0", "十斤", "赵库管", "2026-12-01 09:00", "", "新茶入库");
            fail();
        } catch (NumberFormatException refused) {
            assertEquals(3, server.table("stocks").size());
        }
        // 12.5 parses, so this save goes through.
        jna.saveStockOption("31", "0", "12.5", "赵库管", "2026-12-01 09:00", "", "新茶入库");
        idle();
        answer(records, started, form);
        assertEquals("晒青毛茶|12.5 Kg|2026-12-01 09:00|负责人:张经理|赵库管|备注:新茶入库|", row(records, R.id.stock_options_list, 0));
        Map<String, Object> saved = server.table("stocks").get(0);
        // The saved row holds house 61 from the intent, type 1 and modified 0, joined so that one
        // assertion covers all three.
        assertEquals("61|1|0", saved.get("house") + "|" + saved.get("type") + "|" + saved.get("modified"));
    }

    @Test
    public void salesListAndANewSaleWithItsCourier() {
        SalesActivity_ sales = open(SalesActivity_.class, new Intent());
        assertEquals("产品销售", ((TextView) sales.findViewById(R.id.gTvMenuTitle)).getText());
        // The sale in row 0 is one the server already holds.
        assertEquals("普洱生茶|2026-11-04|销量:10件|总价:￥1500|客户:李老板|13900000001|", row(sales, R.id.sales_list, 0));
        sales.findViewById(R.id.createSale).performClick();
        IntentForResult started = shadowOf(sales).getNextStartedActivityForResult();
        // 9261 is the request code the sales list uses for its form.
        assertEquals(9261, started.requestCode);
        SalesCreateActivity_ form = open(SalesCreateActivity_.class, started.intent);
        WebView web = form.findViewById(R.id.web_view);
        assertEquals(server.root + "sales.html", shadowOf(web).getLastLoadedUrl());

        SalesJavascriptInterface jna = (SalesJavascriptInterface) jna(form);
        // courierPicker starts a picker for a result. The test answers it with result code 1 and a
        // name extra, and the form passes that name to the page through loadCourier.
        jna.courierPicker();
        IntentForResult courier = shadowOf(form).getNextStartedActivityForResult();
        shadowOf(form).receiveResult(courier.intent, 1, new Intent().putExtra("name", "顺丰速运"));
        assertEquals("javascript:loadCourier(\"顺丰速运\")", shadowOf(web).getLastLoadedUrl());
        jna.saveSales("31", "", "王先生", "13900000002", "2026-12-02", "5", "300", "大理市", "SF0002", "顺丰速运");
        idle();
        answer(sales, started, form);
        // Two rows: the sale already held plus the new one, which comes first.
        assertEquals(2, rows(sales, R.id.sales_list).getCount());
        assertEquals("晒青毛茶|2026-12-02|销量:5件|总价:￥300|客户:王先生|13900000002|", row(sales, R.id.sales_list, 0));
    }

    @Test
    public void traceableProductsArePaged() throws Exception {
        // Ten copies of the first product, with new serials and names, added after the products
        // already held.
        for (int i = 0; i < 10; i++) {
            Map<String, Object> product = new HashMap<>(server.table("products").get(0));
            product.put("serial", "90" + i);
            product.put("name", "新品" + i);
            server.table("products").add(product);
        }
        ZSProductActivity_ products = open(ZSProductActivity_.class, new Intent());
        // The first page shows 10 of the 12 products.
        assertEquals(10, rows(products, R.id.product_list).getCount());
        assertEquals("晒青毛茶|规格:散装  单位:kg|初制品|", row(products, R.id.product_list, 0));
        pull(products, R.id.product_list, PullToRefreshBase.Mode.PULL_FROM_END);
        // Pulling up adds the remaining two, making 12, with 新品9 last.
        assertEquals(12, rows(products, R.id.product_list).getCount());
        assertTrue(row(products, R.id.product_list, 11).startsWith("新品9|"));
        // Pulling down reloads the first page and replaces the list rather than adding to it, so
        // the count returns to 10.
        pull(products, R.id.product_list, PullToRefreshBase.Mode.PULL_FROM_START);
        assertEquals(10, rows(products, R.id.product_list).getCount());
    }
}
