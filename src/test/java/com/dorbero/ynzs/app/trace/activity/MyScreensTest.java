/*
 * Covers the 我的 screens: the market list loaded by pulling, the reconciliation list of farmer01's
 * sales, the collections list with opening and deleting, and the settings page with feedback. Rows
 * are seeded straight into the server tables and screens are opened through open. List lengths
 * come from the refreshable list's inner ListView, whose count includes two rows beyond the data.
 * Deletion goes through the long-click listener and then the confirm dialog's positive button.
 */
package com.dorbero.ynzs.app.trace.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dorbero.ynzs.app.trace.AppTestBase;
import com.dorbero.ynzs.app.trace.R;
import com.dorbero.ynzs.app.trace.activity.common.SetPhoneActivity_;
import com.dorbero.ynzs.app.trace.js.FeedBackJavascriptInterface;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The 我的 screens: 供销, 对账, my collections and the settings with feedback. */
public class MyScreensTest extends AppTestBase {

    /**
     * Builds a row from alternating key and value strings. An odd number of arguments throws
     * ArrayIndexOutOfBoundsException when the last key has no value.
     */
    private static Map<String, Object> record(String... pairs) {
        Map<String, Object> row = new HashMap<String, Object>();
        for (int i = 0; i < pairs.length; i += 2) {
            row.put(pairs[i], pairs[i + 1]);
        }
        return row;
    }

    /**
     * Returns the inner ListView, so counts and item clicks see the adapter together with its
     * extra rows.
     */
    private static ListView list(Activity screen, int id) {
        return ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
    }

    @Test
    public void marketLoadsOnPull() throws Exception {
        logIn("company01");
        server.table("plucks").add(record("company", "1", "avater", "", "name", "古茶树一号", "time", "2026-03-01", "status", "在售",
                "area", "勐海", "price", "80", "amount", "8", "species", "大叶种", "content", "春茶"));
        MyMarketActivity_ market = open(MyMarketActivity_.class, new Intent());
        // The market does not load when it opens; the placeholder shows until the first pull.
        assertEquals(View.VISIBLE, market.findViewById(R.id.none_list_img).getVisibility());
        pull(market, R.id.market_list, PullToRefreshBase.Mode.PULL_FROM_START);
        // Three items are the one seeded row plus the two extra rows.
        assertEquals(3, list(market, R.id.market_list).getCount());
        assertEquals("古茶树一号|在售|2026-03-01|种类:大叶种|地区:勐海|价格:80|8|说明:春茶|", row(market, R.id.market_list, 0));
        market.findViewById(R.id.addMarket).performClick();
        // The add button only shows a toast saying the feature is not open.
        assertEquals("该功能暂未开放", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reconciliationShowsMySalesPaged() throws Exception {
        logIn("farmer01");
        // Eleven of the twelve rows belong to F201, farmer01's code, and the twelfth belongs to
        // F999.
        for (int i = 0; i < 12; i++) {
            server.table("materialPlucks").add(record("company", "1", "belong", i < 11 ? "F201" : "F999", "time", "2026-02-" + (10 + i),
                    "principal", "张经理", "amount", "4", "price", "2.5", "farmer", "李农" + i, "phone", "13900000001"));
        }
        MyBeAcquisitionActivity_ mine = open(MyBeAcquisitionActivity_.class, new Intent());
        // For a farmer this list hides the create button.
        assertEquals(View.GONE, mine.findViewById(R.id.create_pluck).getVisibility());
        // The first page shows ten rows plus the two extra ones, 12 in all.
        assertEquals(12, list(mine, R.id.pluck_list).getCount());
        // The last field is the total: 4 × 2.5 = 10.0.
        assertEquals("卖家:李农0|2026-02-10|电话:13900000001|负责人:张经理|4 Kg|￥2.5|￥10.0|", row(mine, R.id.pluck_list, 0));
        pull(mine, R.id.pluck_list, PullToRefreshBase.Mode.PULL_FROM_END);
        // The next page adds only the eleventh F201 row: 11 + 2 = 13. The F999 row never shows.
        assertEquals(13, list(mine, R.id.pluck_list).getCount());
    }

    private static void delete(MyCollectionActivity_ screen, int i) {
        ListView list = list(screen, R.id.collection_list);
        // Positions are shifted by one because the list's first item is its header row. The
        // listener is called directly, with a null view.
        list.getOnItemLongClickListener().onItemLongClick(list, null, i + 1, i + 1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle lets the delete reply arrive before the caller checks the toast.
        idle();
    }

    @Test
    public void collectionsPagedOpenedAndDeleted() throws Exception {
        logIn("farmer01");
        MyCollectionActivity_ mine = open(MyCollectionActivity_.class, new Intent());
        // The collections come from the server's own data: a first page of 10 plus 2.
        assertEquals(12, list(mine, R.id.collection_list).getCount());
        pull(mine, R.id.collection_list, PullToRefreshBase.Mode.PULL_FROM_END);
        // 14 means the second page brought two more, so there are twelve collections in all.
        assertEquals(14, list(mine, R.id.collection_list).getCount());
        assertEquals("收藏文章1|我收藏的第1篇文章|2026-10-01|", row(mine, R.id.collection_list, 0));
        // Position 1 is the first data row under the header, so it opens material/1.
        shadowOf(list(mine, R.id.collection_list)).performItemClick(1);
        assertEquals(server.root + "material/1.html", shadowOf(mine).getNextStartedActivity().getStringExtra("url"));
        delete(mine, 0);
        assertEquals("收藏删除成功！", ShadowToast.getTextOfLatestToast());
        // The server drops one of its twelve rows, and the list drops one too, from 14 to 13.
        assertEquals(11, server.table("collections").size());
        assertEquals(13, list(mine, R.id.collection_list).getCount());
        // With the table emptied, the next delete finds nothing. The failure toast shows and the
        // list keeps its 13 items.
        server.table("collections").clear();
        delete(mine, 0);
        assertEquals("删除失败！", ShadowToast.getTextOfLatestToast());
        assertEquals(13, list(mine, R.id.collection_list).getCount());
    }

    @Test
    public void settingsSendFeedbackAndReachAccountSecurity() {
        SettingActivity_ settings = open(SettingActivity_.class, new Intent());
        settings.findViewById(R.id.account_safe).performClick();
        assertEquals(SetPhoneActivity_.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.feedback).performClick();
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(server.root + "feedback.html", started.getStringExtra("url"));
        FeedBackActivity_ form = open(FeedBackActivity_.class, started);
        FeedBackJavascriptInterface page = (FeedBackJavascriptInterface) jna(form);
        // The second argument stays empty; the first is the content that the server stores.
        page.saveFeedBack("希望能导出报表", "");
        idle();
        assertEquals("感谢您的反馈！", ShadowToast.getTextOfLatestToast());
        assertEquals("希望能导出报表", server.table("feedbacks").get(0).get("content"));
        // Empty content is refused with the save-failed toast.
        page.saveFeedBack("", "");
        idle();
        assertEquals("数据保存失败", ShadowToast.getTextOfLatestToast());
    }
}
