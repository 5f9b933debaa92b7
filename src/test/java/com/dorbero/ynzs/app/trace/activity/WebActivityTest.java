/*
 * Checks the plain viewer activity: it loads the url extra into its WebView with JavaScript off,
 * switches to an error state when the page reports a not-found title, and on back either walks the
 * WebView history or finishes once none is left.
 */
package com.dorbero.ynzs.app.trace.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.dorbero.ynzs.app.trace.AppTestBase;
import com.dorbero.ynzs.app.trace.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The plain web viewer. */
public class WebActivityTest extends AppTestBase {
    @Test
    public void showsThePageAndBackWalksHistoryThenCloses() {
        WebActivity_ page = Robolectric.buildActivity(WebActivity_.class,
                new Intent().putExtra("url", server.root + "club.html")).setup().get();
        WebView web = page.findViewById(R.id.web_view);
        assertEquals(server.root + "club.html", shadowOf(web).getLastLoadedUrl());
        assertFalse(web.getSettings().getJavaScriptEnabled());
        // The chrome client is called directly, as the WebView would on a new title; this exact
        // title must show net_error and replace the menu title text.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "找不到网页");
        assertEquals(View.VISIBLE, page.findViewById(R.id.net_error).getVisibility());
        assertEquals("网页无法打开", ((android.widget.TextView) page.findViewById(R.id.gTvMenuTitle)).getText().toString());

        // The shadow's back-history flag decides which branch onKeyDown takes: with history the
        // key is consumed by one goBack, without it the activity finishes.
        shadowOf(web).setCanGoBack(true);
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(page.isFinishing());
        shadowOf(web).setCanGoBack(false);
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
    }
}
