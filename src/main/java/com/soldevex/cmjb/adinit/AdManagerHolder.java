/*
 * Starts the Pangle ad SDK (TTAdSdk) with mediation switched on, then preloads two ad slots for
 * the current user. init has to come first, because preloadSlots works through the TTAdSdk that
 * initSdkOnce configures. preloadAds takes the user id from AppConfig.userInfo. When that is null,
 * it takes the id from the data an UpdateChecker callback delivers instead. preloadSlots runs only
 * when that id differs from the last one used. All state is static and shared by every caller,
 * with no locking.
 */
package com.soldevex.cmjb.adinit;

import android.app.Activity;
import android.content.Context;
import android.util.ArrayMap;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.mediation.IMediationPreloadRequestInfo;
import com.bytedance.sdk.openadsdk.mediation.MediationPreloadRequestInfo;
import com.qq.e.R;
import com.soldevex.cmjb.config.AppConfig;
import com.soldevex.cmjb.net.HttpCallback;
import com.soldevex.cmjb.update.UpdateChecker;

import java.util.ArrayList;
import java.util.List;

public class AdManagerHolder {

    /**
     * Set right after start is scheduled, not in its callback, so a start that later fails is
     * never retried in this process.
     */
    private static boolean sdkInitialized;
    /**
     * Latches on the first attempt while ads are enabled. Only a call made while ads are disabled
     * clears it, so switching ads off and on again allows one more attempt.
     */
    private static boolean preloadStarted;
    /**
     * Starts empty so the first real id differs from it. A missing uuid becomes the text "null"
     * through String.valueOf, and that text is stored and compared like any other id.
     */
    private static String lastUuid = "";

    /**
     * The app name comes from the app_name string resource of com.qq.e.R, and debug output is off.
     */
    private static TTAdConfig buildConfig(Context context) {
        return new TTAdConfig.Builder()
                .appId("YOUR_APP_ID")
                .appName(context.getString(R.string.app_name))
                .debug(false)
                .useMediation(true)
                .build();
    }

    /**
     * The start callback only logs its outcome, so callers learn nothing about success or failure
     * from this method.
     */
    private static void initSdkOnce(Context context) {
        if (!sdkInitialized) {
            TTAdSdk.init(context, buildConfig(context));
            TTAdSdk.start(new TTAdSdk.Callback() {
                @Override
                public void success() {
                    Log.i("TTAdManagerHolder", "success: " + TTAdSdk.isInitSuccess());
                }

                @Override
                public void fail(int code, String msg) {
                    Log.i("TTAdManagerHolder", "fail:  code = " + code + " msg = " + msg);
                }
            });
            sdkInitialized = true;
        }
    }

    /**
     * Returns whatever TTAdSdk currently holds, whether or not init has run.
     */
    public static TTAdManager getAdManager() {
        return TTAdSdk.getAdManager();
    }

    public static void init(Context context) {
        initSdkOnce(context);
    }

    /**
     * Allows at most one preload per enabled period. A disabled check resets the latch and
     * returns. Otherwise the latch is set before any id is known, so an exception or a callback
     * that never arrives still blocks later calls. Exceptions thrown on this thread are printed
     * and swallowed.
     */
    public static void preloadAds(final Activity activity) {
        try {
            if (!AppConfig.adsEnabled) {
                preloadStarted = false;
                return;
            }
            if (preloadStarted) {
                return;
            }
            preloadStarted = true;

            if (AppConfig.userInfo != null) {
                // Example: uuid "u1" with lastUuid "" gives a preload with "u1". If the same uuid
                // arrives after a latch reset, the method returns without preloading.
                if (lastUuid.equals(String.valueOf(AppConfig.userInfo.get("uuid")))) {
                    return;
                }
                lastUuid = String.valueOf(AppConfig.userInfo.get("uuid"));
                preloadSlots(activity, lastUuid);
            } else {
                // Asynchronous fallback: the same uuid comparison runs inside onSuccess, on
                // whatever thread the checker calls back on.
                new UpdateChecker(activity, new HttpCallback() {
                    @Override
                    public void onSuccess(ArrayMap<String, Object> data) {
                        if (lastUuid.equals(String.valueOf(data.get("uuid")))) {
                            return;
                        }
                        lastUuid = String.valueOf(data.get("uuid"));
                        preloadSlots(activity, lastUuid);
                    }
                }).update();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds two mediation preload requests. Each has its own AdSlot and a one-entry slot id list,
     * and only the first slot carries the user id.
     */
    private static void preloadSlots(Activity activity, String uuid) {
        try {
            List<IMediationPreloadRequestInfo> preloadList = new ArrayList<>();

            AdSlot adSlot1 = new AdSlot.Builder()
                    .setCodeId("YOUR_CODE_ID_1")
                    .setOrientation(1)
                    .setUserID(uuid)
                    .build();
            List<String> slotIds1 = new ArrayList<>();
            slotIds1.add("YOUR_CODE_ID_1");
            preloadList.add(new MediationPreloadRequestInfo(7, adSlot1, slotIds1));

            AdSlot adSlot2 = new AdSlot.Builder()
                    .setCodeId("YOUR_CODE_ID_2")
                    .setOrientation(1)
                    .build();
            List<String> slotIds2 = new ArrayList<>();
            slotIds2.add("YOUR_CODE_ID_2");
            preloadList.add(new MediationPreloadRequestInfo(8, adSlot2, slotIds2));

            // Both requests go out in one call. On an exception the preload is dropped, but
            // lastUuid already holds the new id, so the same uuid is not tried again.
            TTAdSdk.getMediationManager().preload(activity, preloadList, 2, 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
