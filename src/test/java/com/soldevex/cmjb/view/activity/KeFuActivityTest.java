/*
 * Opens the customer-service screen with the server's contacts. It checks that a blank contact is
 * hidden, that the email row shows and copies its address to the clipboard, and that the WeChat
 * row shows a toast when WeChat is absent.
 */
package com.soldevex.cmjb.view.activity;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.shxq.lequb.R;
import com.soldevex.cmjb.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class KeFuActivityTest extends AppTestBase {

    @Test
    public void customerServiceShowsTheServersContacts() {
        // A blank qq contact hides its row. The wait on the email row becoming visible marks the
        // contacts as loaded.
        server.accounts.contacts.put("qq", "");
        KeFuActivity kefu = Robolectric.buildActivity(KeFuActivity.class).setup().get();
        waitFor(() -> kefu.findViewById(R.id.yx).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, kefu.findViewById(R.id.qq).getVisibility());
        assertEquals("kefu@lequb.example", ((TextView) kefu.findViewById(R.id.yx_text)).getText().toString());
        kefu.findViewById(R.id.yx).performClick();
        ClipboardManager clipboard = (ClipboardManager) kefu.getSystemService(Context.CLIPBOARD_SERVICE);
        // Clicking the email row puts the address as the first item of the primary clip.
        assertEquals("kefu@lequb.example", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Without WeChat the SDK reports no support for the customer-service chat.
        kefu.findViewById(R.id.wx).performClick();
        assertEquals("当前微信版本不支持跳转微信客服，请更新微信版本", ShadowToast.getTextOfLatestToast());
    }
}
