/*
 * Opens the web screen with a title, a URL and the two flag extras. It checks the title and the
 * loaded URL, then presses back on a WebView that reports history. The two tests differ only in
 * the flags. They check whether back stepped through the page's history or closed the screen, and
 * which status bar colour the flags produced.
 */
package com.soldevex.cmjb.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.webkit.WebView;
import android.widget.TextView;

import com.shxq.lequb.R;
import com.soldevex.cmjb.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class WebActivityTest extends AppTestBase {

    /**
     * Passing null puts the flag keys with null values; getStringExtra returns null for these just
     * as for absent keys, so null here means "flag not set".
     */
    private WebActivity open(String nogoback, String nopadding) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("title", "在线客服").putExtra("ref", "https://support.example/chat/pc?openid=1")
                .putExtra("nogoback", nogoback).putExtra("nopadding", nopadding);
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals("在线客服", ((TextView) web.findViewById(R.id.title)).getText().toString());
        WebView page = web.findViewById(R.id.webview);
        assertEquals("https://support.example/chat/pc?openid=1", shadowOf(page).getLastLoadedUrl());
        // History must be reported before onBackPressed, so that back has somewhere to go; without
        // it the first test could not tell history navigation from closing.
        shadowOf(page).setCanGoBack(true);
        web.onBackPressed();
        return web;
    }

    @Test
    public void pageShowsUnderItsTitleAndBackStepsThroughItsHistory() {
        WebActivity web = open(null, null);
        assertFalse(web.isFinishing());
        // Exactly one goBack call with the screen still open shows that back went to the page's
        // history instead of finishing.
        assertEquals(1, shadowOf((WebView) web.findViewById(R.id.webview)).getGoBackInvocations());
        assertEquals(Color.TRANSPARENT, web.getWindow().getStatusBarColor());
    }

    @Test
    public void nogobackClosesAtOnceAndNopaddingKeepsThePageBelowThePlainStatusBar() {
        WebActivity web = open("1", "1");
        // With nogoback "1" the same back press finishes the screen even though the page reports
        // history. With nopadding "1" the status bar turns white instead of transparent.
        assertTrue(web.isFinishing());
        assertEquals(Color.WHITE, web.getWindow().getStatusBarColor());
    }
}
