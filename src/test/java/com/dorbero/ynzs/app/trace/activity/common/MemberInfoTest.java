/*
 * Opens the profile screen for a logged-in farmer and checks it is filled from the account. Edits
 * to gender, birth date and avatar show on screen and reach the server's farmers table and the
 * stored account once the activity is torn down. The club row opens the web viewer, and logging
 * out finishes with result 1 without saving the edit made before it. The controller is kept so
 * tests drive pause, stop and destroy themselves, then idle before checking.
 */
package com.dorbero.ynzs.app.trace.activity.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import cn.finalteam.galleryfinal.GalleryFinal;

import com.dorbero.ynzs.app.trace.AppTestBase;
import com.dorbero.ynzs.app.trace.MyApplication;
import com.dorbero.ynzs.app.trace.R;
import com.dorbero.ynzs.app.trace.activity.WebActivity_;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The profile, its changes saved on leaving; the club page; logging out. */
public class MemberInfoTest extends AppTestBase {
    private ActivityController<MemberInfoActivity_> controller;
    private MemberInfoActivity_ screen;

    @Before
    public void open() {
        logIn("farmer01");
        controller = Robolectric.buildActivity(MemberInfoActivity_.class).setup();
        screen = controller.get();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * The farmer logged in is the first row of this table, so assertions read it back to see what
     * was saved.
     */
    private Map<String, Object> farmer01() {
        return server.table("farmers").get(0);
    }

    /** Chooses 女 on the gender screen and brings its answer back. */
    private void chooseWoman() {
        screen.findViewById(R.id.gender_lay).performClick();
        // The gender screen is started for a result with the current gender, male before any
        // change, and its result is handed back by hand.
        Intent started = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("男", started.getStringExtra("gender"));
        SelectGenderActivity_ genders = Robolectric.buildActivity(SelectGenderActivity_.class, started).setup().get();
        genders.findViewById(R.id.selectWoman).performClick();
        shadowOf(screen).receiveResult(started, shadowOf(genders).getResultCode(), shadowOf(genders).getResultIntent());
    }

    @Test
    public void profileChangesAreSavedOnLeaving() throws Exception {
        // The avatar url is exposed as the icon's content description, which is how the test tells
        // which image is shown.
        assertEquals(server.root + "img/avatar3.png", screen.findViewById(R.id.main_persionIcon).getContentDescription());
        assertEquals("李农", text(R.id.realname));
        assertEquals("13900000001", text(R.id.phone));
        assertEquals("1975-05-05", text(R.id.birth));
        chooseWoman();
        assertEquals("女", text(R.id.gender));

        screen.findViewById(R.id.birth_lay).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month index 5 is June, so the field shows month 06 and day 07.
        date.updateDate(1976, 5, 7);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("1976-06-07", text(R.id.birth));

        File photo = File.createTempFile("photo", ".jpg");
        FileOutputStream out = new FileOutputStream(photo);
        out.write(new byte[]{1, 2, 3});
        out.close();
        screen.findViewById(R.id.icon_lay).performClick();
        Activity pick = Robolectric.buildActivity(GalleryFinal.PickActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        shadowOf(pick).receiveResult(shadowOf(pick).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The description changes from the server avatar path to an uploaded one under
                // files/ when the upload completes.
                return screen.findViewById(R.id.main_persionIcon).getContentDescription().toString().contains("files/");
            }
        });
        String url = screen.findViewById(R.id.main_persionIcon).getContentDescription().toString();

        // Tearing the activity down is what triggers the save; the idle lets its reply and toast
        // arrive.
        controller.pause().stop().destroy();
        idle();
        assertEquals("您的资料修改成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("女", farmer01().get("gender"));
        assertEquals("1976-06-07", farmer01().get("birth"));
        assertEquals(url, farmer01().get("accountPic"));
        assertEquals(url, MyApplication.mApp.getLoginAccount().getAccountPic());
    }

    @Test
    public void clubPageOpens() {
        screen.findViewById(R.id.member_lay).performClick();
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebActivity_.class.getName(), page.getComponent().getClassName());
        assertEquals(server.root + "club.html", page.getStringExtra("url"));
    }

    @Test
    public void logOutReturnsOneAndSavesNothing() {
        chooseWoman();
        // Logging out with a woman chosen must still leave male in the table after the same
        // teardown that saves in the other test.
        screen.findViewById(R.id.loginout).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(1, shadowOf(screen).getResultCode());
        controller.pause().stop().destroy();
        idle();
        assertEquals("男", farmer01().get("gender"));
    }
}
