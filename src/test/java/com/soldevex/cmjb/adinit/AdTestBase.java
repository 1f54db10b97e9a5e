package com.soldevex.cmjb.adinit;

import android.app.Activity;

import com.anythink.core.api.ATSDK;
import com.baidu.mobads.sdk.api.BDAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.soldevex.cmjb.AppTestBase;

import org.junit.After;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import server.ApiServer;

/** A logged-in user on a plain screen, with the ad stand-ins' settings put back after each test. */
public abstract class AdTestBase extends AppTestBase {

    @After
    public void resetAdStandIns() {
        ATSDK.failLoads = false;
        ATSDK.clickAds = false;
        ATSDK.networkFirmId = 15;
        ATSDK.networkAdapter = null;
        BDAdConfig.clickAds = false;
        BDAdConfig.ecpmLevel = "100";
        TTAdSdk.customSlots.clear();
    }

    protected Activity screen() {
        login();
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The requests made to the path, in order. */
    protected List<ApiServer.Request> requests(String path) {
        List<ApiServer.Request> found = new ArrayList<>();
        for (ApiServer.Request request : server.log) {
            if (request.path.equals(path)) {
                found.add(request);
            }
        }
        return found;
    }
}
