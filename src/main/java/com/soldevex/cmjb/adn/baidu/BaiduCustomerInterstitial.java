/*
 * Loads and shows Baidu express interstitial ads on behalf of the Pangle mediation layer. load
 * creates the ad on a pool thread and attaches a listener that turns Baidu callbacks into
 * mediation calls. It also tags the request with a cached bid record when a fresh one exists, then
 * starts loading. isReadyCondition, showAd and onDestroy act on the same ad field from other
 * threads. showAd runs on the UI thread and does nothing when the ad was never created or has
 * already been destroyed.
 */
package com.soldevex.cmjb.adn.baidu;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressInterstitialListener;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.MediationConstant;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.interstitial.MediationCustomInterstitialLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.soldevex.cmjb.adn.ThreadUtils;
import com.soldevex.cmjb.net.HttpRequest;
import com.soldevex.cmjb.storage.CacheStore;
import com.soldevex.cmjb.util.AppUtils;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class BaiduCustomerInterstitial extends MediationCustomInterstitialLoader {
    private static final String TAG = "BaiduCustomerInterstitial";
    /**
     * Volatile because a pool thread writes it in load, while readiness checks, the UI thread and
     * onDestroy read or clear it.
     */
    private volatile ExpressInterstitialAd expressInterstitialAd;
    private boolean isLoadSuccess;


    /**
     * A bidding type of 1 means bidding mode, in which a load success carries an eCPM.
     */
    public boolean isBidding() {
        return getBiddingType() == 1;
    }

    /**
     * Checks readiness on a pool thread and blocks the caller for at most 500 ms. A timeout, an
     * interruption, an exception in the task or a null ad all yield AD_IS_NOT_READY.
     */
    @Override
    public MediationConstant.AdIsReadyStatus isReadyCondition() {
        Future<MediationConstant.AdIsReadyStatus> future = ThreadUtils.runOnThreadPool(new Callable<MediationConstant.AdIsReadyStatus>() {
            @Override
            public MediationConstant.AdIsReadyStatus call() throws Exception {
                if (expressInterstitialAd != null && expressInterstitialAd.isReady()) {
                    return MediationConstant.AdIsReadyStatus.AD_IS_READY;
                }
                return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;

            }
        });
        try {
            MediationConstant.AdIsReadyStatus ready = future.get(500, TimeUnit.MILLISECONDS);
            if (ready != null) {
                return ready;
            } else {
                return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
        }
    }

    @Override
    public void load(final Context context, AdSlot adSlot, final MediationCustomServiceConfig serviceConfig) {
        ThreadUtils.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                // A new ad replaces any earlier one in the field, without destroying it.
                expressInterstitialAd = new ExpressInterstitialAd(context, serviceConfig.getADNNetworkSlotId());
                expressInterstitialAd.setLoadListener(new ExpressInterstitialListener() {
                    @Override
                    public void onADExposed() {
                        callInterstitialShow();
                    }

                    @Override
                    public void onADExposureFailed() {
                    }

                    @Override
                    public void onADLoaded() {
                        isLoadSuccess = true;
                        if (isBidding()) {
                            // If the eCPM text cannot be parsed, the load is reported as failed.
                            try {
                                // Negative values are clamped to zero: for example, "-3" gives 0.0
                                // and "120" gives 120.0.
                                double ecpm = Double.parseDouble(expressInterstitialAd.getECPMLevel());
                                if (ecpm < 0) {
                                    ecpm = 0;
                                }
                                Log.e(TAG, "ecpm:" + ecpm);
                                callLoadSuccess(ecpm);
                            } catch (Exception e) {
                                e.printStackTrace();
                                callLoadFail(-1, "bad ecpm: " + expressInterstitialAd.getECPMLevel());
                            }

                        } else {
                            callLoadSuccess();
                        }
                    }

                    @Override
                    public void onAdCacheFailed() {
                    }

                    @Override
                    public void onAdCacheSuccess() {

                    }

                    @Override
                    public void onAdClick() {
                        callInterstitialAdClick();
                    }

                    @Override
                    public void onAdClose() {
                        callInterstitialClosed();
                    }

                    @Override
                    public void onAdFailed(int code, String msg) {
                        // Both failure callbacks report a load failure with Baidu's own code and
                        // message.
                        callLoadFail(code, msg);
                    }

                    @Override
                    public void onLpClosed() {
                    }

                    @Override
                    public void onNoAd(int code, String msg) {
                        callLoadFail(code, msg);
                    }

                    @Override
                    public void onVideoDownloadFailed() {
                    }

                    @Override
                    public void onVideoDownloadSuccess() {
                    }
                });

                try {
                    // The record is deleted as soon as it is non-empty, so it is used at most
                    // once, even when stale or malformed. It splits on "|" into network, price and
                    // millisecond timestamp, and applies only if it is no older than 24 hours
                    // (86,400,000 ms).
                    String record = CacheStore.of(context).getString("BaiduCustomerInterstitial");
                    if (!AppUtils.isEmpty(record)) {
                        CacheStore.of(context).delete("BaiduCustomerInterstitial");
                        String[] fields = record.split("\\|");
                        long now = System.currentTimeMillis();
                        if (fields.length == 3 && (now - Long.parseLong(fields[2])) <= 24 * 60 * 60 * 1000) {
                            // Map the network of the cached bid to a source code
                            int type;
                            // A list check matches when the comma-prefixed list contains "," plus
                            // the network field. For example, "2913" finds ",2913" in the first
                            // list and gives 2, "1664" gives 3, and an unlisted name gives 5.
                            if (fields[0].equals("pangle")) {
                                type = 1;
                            } else if (fields[0].equals("baidu")
                                    || !(AppUtils.isEmpty("2900,2901,2902,2913,2914,2915,2916,2917,2918") || !",2900,2901,2902,2913,2914,2915,2916,2917,2918".contains("," + fields[0]))
                                    || !(AppUtils.isEmpty("BD_jilishiping,BD_chaping,BD_kaiping,BD_chaping1,BD_chaping2,BD_chaping3,BD_kaiping1,BD_kaiping2,BD_kaiping3") || !",BD_jilishiping,BD_chaping,BD_kaiping,BD_chaping1,BD_chaping2,BD_chaping3,BD_kaiping1,BD_kaiping2,BD_kaiping3".contains("," + fields[0]))) {
                                type = 2;
                            } else if (fields[0].equals("gdt")
                                    || !(AppUtils.isEmpty("1664") || !",1664".contains("," + fields[0]))
                                    || !(AppUtils.isEmpty("YLH_bidding") || !",YLH_bidding".contains("," + fields[0]))) {
                                type = 3;
                            } else if (fields[0].equals("ks")) {
                                type = 4;
                            } else {
                                type = 5;
                            }
                            // Ext "A" carries the type code. Ext "B" carries the price truncated
                            // by intValue, so 35.7 becomes 35.
                            RequestParameters requestParameters = new RequestParameters.Builder()
                                    .addCustExt("A", "" + type)
                                    .addCustExt("B", "" + Double.valueOf(fields[1]).intValue())
                                    .build();
                            expressInterstitialAd.setRequestParameters(requestParameters);

                            // The same type and truncated price are sent as a report with class
                            // 10001. The native loader uses 10002.
                            new HttpRequest(context, null).execute("https://report.example/api/v2/ads/action/other", "class=10001&a=" + type + "&b=" + Double.valueOf(fields[1]).intValue());
                        }
                    }
                    // Written whether or not a record existed. A parse exception earlier in the
                    // block skips it but still lets the load go ahead.
                    CacheStore.of(context).put("BaiduCustomerInterstitialBindding", "1");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Called after the request parameters are set, so the cached tags apply to this
                // load.
                expressInterstitialAd.load();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");
        // Destruction is queued on the pool, so it may run after a showAd that has already been
        // posted.
        ThreadUtils.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                if (expressInterstitialAd != null) {
                    expressInterstitialAd.destroy();
                    expressInterstitialAd = null;
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
    }


    @Override
    public void showAd(final Activity activity) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (expressInterstitialAd != null) {
                    // Must run on the UI thread. If onDestroy has cleared the field by then,
                    // nothing is shown.
                    expressInterstitialAd.show(activity);
                }
            }
        });
    }

}
