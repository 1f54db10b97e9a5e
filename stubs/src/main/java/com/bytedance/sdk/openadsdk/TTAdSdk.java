// Stand-in for the Pangle (CSJ) SDK's entry point with its mediation layer (not served by any registry).
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.mediation.MediationManager;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomInitLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomInitConfig;

import java.util.HashMap;
import java.util.Map;

public final class TTAdSdk {
    // Stand-in settings, set by a test or a run where the real SDK reads its console.
    /** Makes every load report an error. */
    public static boolean failLoad;
    /** Has the user click each of Pangle's own full-screen ads that is shown. */
    public static boolean clickAds;
    /** Network name, platform id and ecpm (the SDK's text) of Pangle's own ads. */
    public static String sdkName = "pangle";
    public static int platformId = 1;
    public static String ecpm = "100";
    /** The custom network's init adapter (a class name) and app id, started by start(). */
    public static String customInitClass;
    public static String customAppId = "";
    /** Code id → the custom network that serves it; other code ids get Pangle's own ads. */
    public static final Map<String, CustomSlot> customSlots = new HashMap<>();

    private static final TTAdManager AD_MANAGER = new TTAdManager();
    private static final MediationManager MEDIATION_MANAGER = new MediationManager();
    private static Context context;
    private static TTAdConfig config;
    private static boolean initSuccess;

    private TTAdSdk() {
    }

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    public static class CustomSlot {
        public final String adapterClass;
        public final String adnSlotId;
        public final String sdkName;
        public final int platformId;
        /** Used when the adapter reports no price of its own. */
        public final String ecpm;
        /** 1 is client bidding. */
        public final int biddingType;

        public CustomSlot(String adapterClass, String adnSlotId, String sdkName, int platformId, String ecpm, int biddingType) {
            this.adapterClass = adapterClass;
            this.adnSlotId = adnSlotId;
            this.sdkName = sdkName;
            this.platformId = platformId;
            this.ecpm = ecpm;
            this.biddingType = biddingType;
        }
    }

    public static void init(Context context, TTAdConfig config) {
        TTAdSdk.context = context.getApplicationContext();
        TTAdSdk.config = config;
    }

    /** Starts the mediation's custom network first when one is set, then reports success on the main thread. */
    public static void start(Callback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        if (context == null) {
            main.post(() -> callback.fail(4000, "init was not called"));
            return;
        }
        Runnable started = () -> main.post(() -> {
            initSuccess = true;
            callback.success();
        });
        if (!config.useMediation || customInitClass == null) {
            started.run();
            return;
        }
        try {
            MediationCustomInitLoader loader = (MediationCustomInitLoader) Class.forName(customInitClass)
                    .getDeclaredConstructor().newInstance();
            loader.onInitSuccess = started;
            loader.initializeADN(context, new MediationCustomInitConfig(customAppId), new HashMap<>());
        } catch (ReflectiveOperationException e) {
            main.post(() -> callback.fail(4001, e.toString()));
        }
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    public static TTAdManager getAdManager() {
        return AD_MANAGER;
    }

    public static MediationManager getMediationManager() {
        return MEDIATION_MANAGER;
    }
}
