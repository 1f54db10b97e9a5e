/*
 * Opens the news screen, which shows an ad-break dialog before the article. The helper waits for
 * that dialog to close, then checks that the page URL loaded and that the screen is still open.
 * The two tests differ in whether the ad loads. A load error still ends the break, and no ad
 * ticket is recorded.
 */
package com.soldevex.cmjb.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;

import com.shxq.lequb.R;
import com.soldevex.cmjb.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class NewsActivityTest extends AppTestBase {
    private static final String PAGE = "https://news.example/a/1.html";

    private void readAfterTheAdBreak() {
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class, new Intent(RuntimeEnvironment.getApplication(), NewsActivity.class)
                .putExtra("ref", PAGE).putExtra("title", "今日要闻")).setup().get();
        // Taken right after setup, so the dialog shown during start-up is the ad break.
        AlertDialog adBreak = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        WebView page = news.findViewById(R.id.webview);
        waitFor(() -> !adBreak.isShowing());
        assertEquals(PAGE, shadowOf(page).getLastLoadedUrl());
        assertFalse(news.isFinishing());
    }

    @Test
    public void theAdBreakEndsWhenTheAdClosesAndThePageShows() {
        readAfterTheAdBreak();
        assertEquals(1, server.ads.tickets.size());
    }

    @Test
    public void aFailedAdAlsoEndsTheBreak() {
        // With a load error set the ad fails. The break must still end, and the ticket count stays
        // 0 where a closed ad leaves 1.
        server.ads.loadError = 40303;
        readAfterTheAdBreak();
        assertEquals(0, server.ads.tickets.size());
    }
}
