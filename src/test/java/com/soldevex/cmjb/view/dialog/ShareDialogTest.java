/*
 * Checks the share screen. The link button hands the server's share text and invite link to a
 * chooser, the WeChat button reports that WeChat is missing, and the close button finishes the
 * screen.
 */
package com.soldevex.cmjb.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.shxq.lequb.R;
import com.soldevex.cmjb.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ShareDialogTest extends AppTestBase {

    @Test
    public void sharesTheServersTextAndLinkAndTellsWhenWechatIsMissing() {
        login();
        ShareDialog share = Robolectric.buildActivity(ShareDialog.class).setup().get();
        // One-element array so the polling lambda can store the text it reads.
        String[] text = {""};
        // Clicks are repeated until the text is non-empty, because the share content comes from
        // the server after the screen opens.
        waitFor(() -> {
            share.findViewById(R.id.lianjie).performClick();
            Intent chooser = shadowOf(share).getNextStartedActivity();
            // The chooser wraps the send intent in EXTRA_INTENT, so the text is read from that
            // inner intent.
            text[0] = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
            return !text[0].isEmpty();
        });
        assertEquals("乐趣宝：看视频、签到都能赚零花钱https://app.example/invite?uid=10001", text[0]);

        // No WeChat app is installed in the test, so the button only shows the failure toast.
        share.findViewById(R.id.wechat).performClick();
        assertEquals("分享失败，请先安装微信", ShadowToast.getTextOfLatestToast());
        share.findViewById(R.id.channel).performClick();
        assertTrue(share.isFinishing());
    }
}
