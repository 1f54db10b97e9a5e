// Stand-in for the Baidu SDK's configuration, and what its server would serve (not served by any registry).
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BDAdConfig {

    /** Tests set this to make every Baidu load fail. */
    public static boolean failLoads;
    /** Tests set this to have the user click each interstitial that is shown. */
    public static boolean clickAds;
    /** The price level Baidu's ads report. */
    public static String ecpmLevel = "100";
    /** The content channels the feed's channel list holds. */
    public static int[] channelIds = {1022, 1001};

    private final String appId;

    private BDAdConfig(String appId) {
        this.appId = appId;
    }

    /** The stand-in needs no start-up: its ads answer from the settings above. */
    public void init() {
    }

    /** Baidu reports its results on the main thread. */
    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static class Builder {
        private String appsid;

        public Builder setAppsid(String appsid) {
            this.appsid = appsid;
            return this;
        }

        public BDAdConfig build(Context context) {
            return new BDAdConfig(appsid);
        }
    }
}
