package com.soldevex.cmjb.adinit;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.anythink.core.api.ATSDK;
import com.baidu.mobads.sdk.api.BDAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.shxq.lequb.R;
import com.soldevex.cmjb.AppTestBase;
import com.soldevex.cmjb.config.AppConfig;

import org.junit.After;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import server.ApiServer;

/** A logged-in user on a plain screen, with the ad stand-ins' settings put back after each test. */
public abstract class AdTestBase extends AppTestBase {

    /**
     * These settings are static and outlive the test, so they are put back after each one. 15 and
     * "100" are the values the other tests expect.
     */
    @After
    public void resetAdStandIns() {
        ATSDK.failLoads = false;
        ATSDK.clickAds = false;
        ATSDK.networkFirmId = 15;
        ATSDK.networkAdapter = null;
        BDAdConfig.clickAds = false;
        BDAdConfig.ecpmLevel = "100";
        TTAdSdk.customSlots.clear();
        TTAdSdk.clickAds = false;
    }

    protected Activity screen() {
        login();
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The reward dialog's layout on a plain screen: its "ad" container. */
    protected LinearLayout adContainer() {
        Activity activity = screen();
        activity.setContentView(R.layout.dialog_deifen);
        // Set after the layout loads. AppTestBase restores it before the next test.
        AppConfig.adsEnabled = true;
        return activity.findViewById(R.id.ad);
    }

    /** The view under view whose only text is text. */
    protected static View find(View view, String text) {
        List<String> texts = new ArrayList<>();
        texts(view, texts);
        // The view is checked before its children, so the outermost view holding only this text is
        // returned, not necessarily the text view itself.
        if (texts.size() == 1 && texts.get(0).equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The requests made to the path, in order. */
    protected List<ApiServer.Request> requests(String path) {
        // Keeps the order of the server's log.
        List<ApiServer.Request> found = new ArrayList<>();
        for (ApiServer.Request request : server.log) {
            if (request.path.equals(path)) {
                found.add(request);
            }
        }
        return found;
    }
}
