// Stand-in for the AnyThink SDK's settings: what its server would fill each placement with (not served by any registry).
package com.anythink.core.api;

import android.os.Handler;
import android.os.Looper;

public class ATSDK {

    /** Tests set this to make every AnyThink load fail. */
    public static boolean failLoads;
    /** Tests set this to have the user click each ad that is shown. */
    public static boolean clickAds;
    /** How long a reward video plays, on the main looper's clock: 0 reports its whole play at once. */
    public static long playMillis;
    /** The network that fills each load: its AnyThink firm id (8 GDT, 15 Pangle, 22 Baidu, 28 Kuaishou), */
    public static int networkFirmId = 15;
    /** its price, */
    public static double ecpm = 10;
    /** its own placement id, */
    public static String networkPlacementId = "";
    /** and the network adapter holding its ad (for example a GDTATRewardedVideoAdapter), or null. */
    public static Object networkAdapter;

    /** AnyThink reports its results on the main thread. */
    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
