/*
 * Drives the warehouse form through the JavaScript bridge it registers as jna, making the calls a
 * loaded page would make. Each tool answers by loading a javascript: url into the WebView, so
 * every assertion compares the exact script call the page would receive. The courier and album
 * tools go through further activities whose results are fed back by hand. The dialog tools are
 * confirmed by clicking their positive buttons and then idling so posted work runs.
 */
package com.dorbero.ynzs.app.trace.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import cn.finalteam.galleryfinal.GalleryFinal;

import com.dorbero.ynzs.app.trace.AppTestBase;
import com.dorbero.ynzs.app.trace.R;
import com.dorbero.ynzs.app.trace.activity.tools.CourierActivity_;
import com.dorbero.ynzs.app.trace.js.OfficeJavascriptInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The tools every web form's page calls, through the warehouse form. */
public class WebFormToolsTest extends AppTestBase {
    /**
     * Rebuilt by openForm before each test, so loads and dialogs from one test do not carry into
     * the next.
     */
    private WarehouseCreateActivity_ form;
    private WebView web;
    private OfficeJavascriptInterface jna;

    @Before
    public void openForm() {
        form = Robolectric.buildActivity(WarehouseCreateActivity_.class,
                new Intent().putExtra("url", server.root + "wareHouse.html")).setup().get();
        web = form.findViewById(R.id.web_view);
        // The bridge is fetched under jna, the name page scripts call it by, so the test calls the
        // same object the page would.
        jna = (OfficeJavascriptInterface) shadowOf(web).getJavascriptInterface("jna");
    }

    /**
     * Each bridge answer is a loaded javascript: url, so the last loaded url is the latest answer.
     */
    private String page() {
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void courierChosenInTheListReachesThePage() {
        assertTrue(web.getSettings().getJavaScriptEnabled());
        jna.courierPicker();
        // The same intent is passed to receiveResult below so the result matches the request the
        // form made.
        Intent started = shadowOf(form).getNextStartedActivityForResult().intent;
        CourierActivity_ couriers = Robolectric.buildActivity(CourierActivity_.class, started).setup().get();
        ListView list = couriers.findViewById(R.id.courier_list);
        // Clicking the first of six couriers both sets the list's result and finishes it.
        assertEquals(6, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        assertTrue(couriers.isFinishing());
        shadowOf(form).receiveResult(started, shadowOf(couriers).getResultCode(), shadowOf(couriers).getResultIntent());
        assertEquals("javascript:loadCourier(\"顺丰速运\")", page());
    }

    @Test
    public void otherSitesOpenInTheBrowserAndAFailedPartKeepsThePage() {
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onReceivedError(web, part(server.root + "img/none.png"), null);
        assertEquals(View.VISIBLE, web.getVisibility());
        // A url under the same server root loads in place; one elsewhere leaves the loaded url
        // unchanged and starts an activity carrying it as data.
        client.shouldOverrideUrlLoading(web, server.root + "wareHouse.html?page=2");
        assertEquals(server.root + "wareHouse.html?page=2", page());
        client.shouldOverrideUrlLoading(web, "http://other.example/");
        assertEquals(server.root + "wareHouse.html?page=2", page());
        assertEquals("http://other.example/", shadowOf(form).getNextStartedActivity().getDataString());
    }

    @Test
    public void pickersToastAndImageRemovalAnswerThePage() {
        jna.showValue("已保存");
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
        jna.datePicker("starTime");
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based: month 0 and day 5 come back padded as 01 and 05, with
        // the field name passed through as the second argument.
        date.updateDate(2026, 0, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("javascript:loadDate(\"2026-01-05\",\"starTime\")", page());
        // The date dialog is followed by a time dialog, and the answer checked after both joins
        // the date with the zero-padded time, 9 and 30 becoming 09:30.
        jna.dateTimePicker();
        date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2026, 1, 3);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("javascript:loadDateTime(\"2026-02-03 09:30\")", page());
        jna.removeImageItem("pic1");
        // Removal waits on a confirm alert; after its positive button the id reaches removePhoto
        // in single quotes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("javascript:removePhoto('pic1')", page());
    }

    @Test
    public void albumPickIsUploadedAndTheUrlsReachThePage() throws Exception {
        File photo = File.createTempFile("photo", ".jpg");
        FileOutputStream out = new FileOutputStream(photo);
        out.write(new byte[]{1, 2, 3});
        out.close();
        jna.openAlbum("box", "lab");
        // The gallery pick is started from the application context, so its intent is read from the
        // application shadow, not the form's.
        Activity pick = Robolectric.buildActivity(GalleryFinal.PickActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        Intent chooser = shadowOf(pick).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
        shadowOf(pick).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The upload is awaited by polling until a loadPhoto call is loaded, instead of the single
        // idle the dialog steps use.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return page().startsWith("javascript:loadPhoto(");
            }
        });
        // The result must be an http url under files ending in jpg, then the two names given to
        // openAlbum in order.
        assertTrue(page(), page().matches("javascript:loadPhoto\\('http.*files.*jpg','box','lab'\\)"));
    }
}
