/*
 * Asks the ads API which interstitial to show, then loads and shows it through one shared manager.
 * loadAd stores the context, type and listener, and the response routes to a Baidu express
 * interstitial, a full-screen video via TTAdNative on channel 2, or a TopOn interstitial. The
 * load-error path falls back to fixed placements. Each network reports shows and clicks back to
 * the API with the ecpm and the server's tid, and sends closes and failures to the listener stored
 * by the latest loadAd. preload and the TopOn close handler load TopOn ads silently so a later
 * show can reuse them.
 */
package com.soldevex.cmjb.adinit;

import android.app.Activity;
import android.content.Context;
import android.util.ArrayMap;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressInterstitialListener;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.soldevex.cmjb.config.AppConfig;
import com.soldevex.cmjb.update.UpdateChecker;
import com.soldevex.cmjb.storage.CacheStore;
import com.soldevex.cmjb.net.HttpCallback;
import com.soldevex.cmjb.net.HttpRequest;
import com.soldevex.cmjb.util.AppUtils;
import com.soldevex.cmjb.view.custom.CustomApplication;

import java.util.Timer;
import java.util.TimerTask;

public class InterstitialAdManager {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built manager to
     * other threads.
     */
    private static volatile InterstitialAdManager instance;

    /**
     * Set by each loadAd and cast to Activity whenever an ad is shown, so any call that leads to a
     * show must pass an Activity.
     */
    private Context context;
    /**
     * Ad unit id for the current network: the server's aid, a fixed code id on the error fallback,
     * or empty for the TopOn fallback and preload.
     */
    private String placementId = "";
    private int adType = 0;
    private ExpressInterstitialAd baiduInterstitial;
    private ATInterstitial topOnInterstitial;
    private InterstitialListener listener;
    /**
     * Server-issued id echoed in every showed and clicked report; it stays "0" until a load
     * response supplies one and is never reset between loads.
     */
    private String tid = "0";
    /**
     * When true, TopOn load results are not passed on: onAdReady is skipped so a background load
     * does not pop up an ad, and load failures are not reported. Only the not-ready branch of
     * showInterstitial clears it.
     */
    private boolean silentLoad = false;
    /**
     * Time counted by the Baidu readiness poll in 500 ms steps; reset at each Baidu load.
     */
    private long elapsedMillis = 0;
    private Timer timer;

    public static InterstitialAdManager getInstance() {
        // The first check skips the lock once the instance exists; the second, under the lock,
        // stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (InterstitialAdManager.class) {
                if (instance == null) {
                    instance = new InterstitialAdManager();
                }
            }
        }
        return instance;
    }

    /**
     * Shows the TopOn ad left ready by a preload or by an earlier close-time reload; otherwise
     * builds a fresh TopOn instance whose listener shows it as soon as it loads.
     */
    private void showInterstitial() {
        ATInterstitial.entryAdScenario(placementId, "");
        if (topOnInterstitial != null && topOnInterstitial.isAdReady()) {
            ATInterstitial.entryAdScenario(placementId, "");
            topOnInterstitial.show((Activity) context);
        } else {
            // Must be cleared before loading, or the new load's onAdReady would be suppressed and
            // nothing would show.
            silentLoad = false;
            loadTopOnInterstitial(new InterstitialListener() {
                @Override
                public void onAdReady() {
                    ATInterstitial.entryAdScenario(placementId, "");
                    topOnInterstitial.show((Activity) context);
                }
            });
        }
    }

    /**
     * Starts one ad cycle. The three arguments overwrite the shared fields that the network
     * callbacks read, so a second call before the first ad closes sends those callbacks to the new
     * listener.
     */
    public void loadAd(Context context, int adType, InterstitialListener listener) {
        this.context = context;
        this.adType = adType;
        this.listener = listener;
        new HttpRequest(this.context, new HttpCallback() {
            @Override
            public void onError(ArrayMap<String, Object> resultMap, Context context) {
                // A missing code becomes -1 and takes the fallback path. 40303 does nothing, not
                // even a failure callback; 40304 runs the default error handling and reports
                // failure; any other code, such as 500, loads a fallback ad.
                int loadErrorCode = resultMap.containsKey("code") ? Integer
                        .parseInt(String.valueOf(resultMap.get("code"))) : -1;
                if (loadErrorCode != 40303) {
                    if (loadErrorCode == 40304) {
                        super.onError(resultMap, context);
                        if (listener != null) {
                            listener.onAdFailed();
                        }
                        return;
                    }
                    // Channel 2 falls back to a fixed full-screen code id; other channels fall
                    // back to a TopOn interstitial with an empty placement.
                    if (AppConfig.channel == 2) {
                        placementId = "FULLSCREEN_CODE_ID_PLACEHOLDER";
                        loadFullScreenVideo();
                    } else {
                        placementId = "";
                        showInterstitial();
                    }
                }
            }

            @Override
            public void onSuccess(ArrayMap<String, Object> resultMap) {
                // A response without a non-empty aid ends the cycle as a failure before tid or
                // placementId are touched.
                if (!resultMap.containsKey("aid") || AppUtils.isEmpty(String.valueOf(resultMap.get("aid")))) {
                    if (listener != null) {
                        listener.onAdFailed();
                    }
                    return;
                }
                tid = String.valueOf(resultMap.get("tid"));
                placementId = String.valueOf(resultMap.get("aid"));
                // A response channel of 3 selects the Baidu express interstitial whatever
                // AppConfig.channel is; otherwise the app's own channel picks full-screen video
                // (2) or TopOn.
                if (resultMap.containsKey("channel") && Integer.parseInt(String.valueOf(resultMap.get("channel"))) == 3) {
                    loadBaiduInterstitial();
                } else if (AppConfig.channel == 2) {
                    loadFullScreenVideo();
                } else {
                    showInterstitial();
                }
            }
        }, "GET").execute("https://ads-api.example/api/v2/ads/action/load?minor=2&class=10001&channel=" + AppConfig.channel + "&type=" + adType, null);
    }

    /**
     * Always replaces topOnInterstitial with a new instance for the current placementId, then
     * starts its load. The listener passed here receives only onAdReady; failures, closes and
     * video errors go to the manager's own listener.
     */
    public void loadTopOnInterstitial(final InterstitialListener listener) {
        topOnInterstitial = new ATInterstitial(CustomApplication.getAppContext(), placementId);
        topOnInterstitial.setAdListener(new ATInterstitialListener() {
            @Override
            public void onInterstitialAdLoaded() {
                if (!silentLoad && listener != null) {
                    listener.onAdReady();
                }
            }

            @Override
            public void onInterstitialAdLoadFail(AdError adError) {
                // Failures go to the manager-level listener, not the one passed in here. A silent
                // preload's failure is nobody's request, so it is not reported.
                if (!silentLoad && InterstitialAdManager.this.listener != null) {
                    InterstitialAdManager.this.listener.onAdFailed();
                }
            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo entity) {
                // Click report: ecpm and the network placement id come from the SDK's ATAdInfo,
                // tid from the last load response.
                new HttpRequest(context, null, "GET").execute("https://ads-api.example/api/v2/ads/action/clicked?class=10001&channel=" + AppConfig.channel + "&type=" + adType + "&ecpm=" + entity.getEcpm() + "&tid=" + tid + "&platformname=" + entity.getNetworkPlacementId(), null);
            }

            @Override
            public void onInterstitialAdShow(ATAdInfo entity) {
                new HttpRequest(context, null, "GET")
                        .execute("https://ads-api.example/api/v2/ads/action/showed?class=10001&channel=" + AppConfig.channel + "&type=" + adType + "&ecpm=" + entity.getEcpm() + "&tid=" + tid + "&platformname=" + entity.getNetworkPlacementId(), null);
            }

            @Override
            public void onInterstitialAdClose(ATAdInfo entity) {
                if (InterstitialAdManager.this.listener != null) {
                    InterstitialAdManager.this.listener.onAdClosed();
                }
                // Reloads in the background so the next showInterstitial finds a ready ad;
                // silentLoad keeps this reload from showing itself when it finishes.
                if (topOnInterstitial != null && !topOnInterstitial.isAdReady()) {
                    silentLoad = true;
                    topOnInterstitial.load();
                }
            }

            @Override
            public void onInterstitialAdVideoStart(ATAdInfo entity) {
            }

            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo entity) {
            }

            // A playback error is reported as a failure through the manager's listener, regardless
            // of silentLoad.
            @Override
            public void onInterstitialAdVideoError(AdError adError) {
                if (InterstitialAdManager.this.listener != null) {
                    InterstitialAdManager.this.listener.onAdFailed();
                }
            }
        });
        topOnInterstitial.load();
    }

    /**
     * Loads a full-screen video for placementId and shows it on the stored context inside the load
     * callback; this path has no ready check and no preload.
     */
    private void loadFullScreenVideo() {
        // Clears the shared AppConfig.fullScreenLoading flag at the start of every full-screen
        // load.
        AppConfig.fullScreenLoading = false;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(placementId)
                .setOrientation(1)
                .build();
        TTAdNative ttAdNative = AdManagerHolder.getAdManager().createAdNative(context);
        ttAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {

            @Override
            public void onError(int code, String msg) {
                if (listener != null) {
                    listener.onAdFailed();
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        // The show report takes ecpm and SDK name from the mediation manager's
                        // current show ecpm.
                        new HttpRequest(context, null, "GET")
                                .execute("https://ads-api.example/api/v2/ads/action/showed?class=10001&channel=" + AppConfig.channel + "&type=" + adType + "&ecpm=" + ad.getMediationManager().getShowEcpm().getEcpm() + "&tid=" + tid + "&platformname=" + ad.getMediationManager().getShowEcpm().getSdkName(), null);
                        try {
                            // A non-empty BaiduCustomerInterstitialBindding entry acts as a
                            // one-shot marker: it is deleted and replaced by a
                            // BaiduCustomerInterstitial record of sdkName|ecpm|currentMillis.
                            // Cache exceptions are printed and swallowed so they do not escape the
                            // SDK callback.
                            if (!AppUtils.isEmpty(CacheStore.of(context).getString("BaiduCustomerInterstitialBindding"))) {
                                CacheStore.of(context).delete("BaiduCustomerInterstitialBindding");
                                CacheStore.of(context).put("BaiduCustomerInterstitial", ad.getMediationManager().getShowEcpm().getSdkName() + "|" + ad.getMediationManager().getShowEcpm().getEcpm() + "|" + System.currentTimeMillis());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        new HttpRequest(context, null, "GET")
                                .execute("https://ads-api.example/api/v2/ads/action/clicked?class=10001&channel=" + AppConfig.channel + "&type=" + adType + "&ecpm=" + ad.getMediationManager().getShowEcpm().getEcpm() + "&tid=" + tid + "&platformname=" + ad.getMediationManager().getShowEcpm().getSdkName(), null);
                    }

                    @Override
                    public void onAdClose() {
                        if (listener != null) {
                            listener.onAdClosed();
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                    }

                    @Override
                    public void onSkippedVideo() {
                    }
                });
                // Requires context to be an Activity; the ad is shown as soon as it loads.
                ad.showFullScreenVideoAd((Activity) context);
            }

            @Override
            public void onFullScreenVideoCached() {
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
            }
        });
    }


    /**
     * Preloads a TopOn interstitial once per process outside channel 2. The
     * interstitialPreloadStarted flag blocks repeats, and an empty updateUrl skips the preload.
     */
    public void preload() {
        if (AppConfig.channel != 2 && !AppConfig.interstitialPreloadStarted && !AppUtils.isEmpty(AppConfig.updateUrl)) {
            // The flag is set before any loading starts, so later preload calls are blocked even
            // if this one fails.
            AppConfig.interstitialPreloadStarted = true;
            placementId = "";
            // Silent with a null listener: the loaded ad just waits in topOnInterstitial for
            // showInterstitial.
            silentLoad = true;
            // Without update info, an update check runs first, and the TopOn load starts only from
            // that check's success callback.
            if (AppConfig.updateInfo != null) {
                loadTopOnInterstitial(null);
            } else {
                new UpdateChecker(CustomApplication.getAppContext(), new HttpCallback() {
                    @Override
                    public void onSuccess(ArrayMap<String, Object> resultMap) {
                        loadTopOnInterstitial(null);
                    }
                }).update();
            }
        }
    }

    /**
     * Cancels any poll left from an earlier Baidu load and resets the elapsed count before
     * creating a new ExpressInterstitialAd.
     */
    private void loadBaiduInterstitial() {
        elapsedMillis = 0;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        baiduInterstitial = new ExpressInterstitialAd(context, placementId);
        baiduInterstitial.setLoadListener(new ExpressInterstitialListener() {
            @Override
            public void onLpClosed() {
            }

            @Override
            public void onVideoDownloadSuccess() {
            }

            @Override
            public void onVideoDownloadFailed() {
            }

            @Override
            public void onNoAd(int i, String s) {
                if (listener != null) {
                    listener.onAdFailed();
                }
            }

            @Override
            public void onADLoaded() {
                // poll every 500 ms until the ad is ready, giving up after 3 s
                timer = new Timer();
                // With delay 0 and period 500 the task checks readiness at elapsed 0, 500, up to
                // 2500, six checks in all; the seventh run, at 3000, only cancels the timer. If
                // the ad is never ready, nothing is shown and no failure is reported.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (elapsedMillis >= 3000) {
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                            }
                        } else if (baiduInterstitial != null && baiduInterstitial.isReady()) {
                            // The poll runs on the Timer thread, so show is posted to the main thread.
                            final ExpressInterstitialAd ad = baiduInterstitial;
                            ((Activity) context).runOnUiThread(() -> ad.show((Activity) context));
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                            }
                        }
                        elapsedMillis += 500;
                    }
                }, 0, 500);
            }

            @Override
            public void onADExposureFailed() {
                if (listener != null) {
                    listener.onAdFailed();
                }
            }

            @Override
            public void onADExposed() {
                if (listener != null) {
                    listener.onAdExposed();
                }
                // A null eCPM level is sent as an empty ecpm; Baidu reports always leave
                // platformname empty.
                String ecpm = baiduInterstitial.getECPMLevel() != null ? baiduInterstitial.getECPMLevel() : "";
                new HttpRequest(context, null, "GET")
                        .execute("https://ads-api.example/api/v2/ads/action/showed?class=10001&channel=" + AppConfig.channel + "&type=" + adType + "&ecpm=" + ecpm + "&tid=" + tid + "&platformname=", null);
            }

            @Override
            public void onAdClick() {
                String ecpm = baiduInterstitial.getECPMLevel() != null ? baiduInterstitial.getECPMLevel() : "";
                new HttpRequest(context, null, "GET")
                        .execute("https://ads-api.example/api/v2/ads/action/clicked?class=10001&channel=" + AppConfig.channel + "&type=" + adType + "&ecpm=" + ecpm + "&tid=" + tid + "&platformname=", null);
            }

            @Override
            public void onAdClose() {
                if (listener != null) {
                    listener.onAdClosed();
                }
            }

            @Override
            public void onAdCacheSuccess() {
            }

            @Override
            public void onAdCacheFailed() {
            }

            @Override
            public void onAdFailed(int errorCode, String message) {
                if (listener != null) {
                    listener.onAdFailed();
                }
            }
        });
        baiduInterstitial.load();
    }

    /**
     * Stops a pending Baidu readiness poll so it cannot post a show later; does nothing when no
     * poll is running.
     */
    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Base class with empty methods, so callers override only the events they need. onAdReady
     * comes only from TopOn loads, and onAdExposed only from the Baidu path.
     */
    public static class InterstitialListener {
        public void onAdClosed() {
        }

        public void onAdReady() {
        }

        public void onAdFailed() {
        }

        public void onAdExposed() {
        }

    }
}
