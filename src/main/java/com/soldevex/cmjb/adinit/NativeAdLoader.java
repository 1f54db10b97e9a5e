/*
 * Fills a LinearLayout with one native ad. attachContainer waits for the container's layout,
 * measures its width and asks the ads API for a placement. NativeAdCallback then writes
 * placementId and tid back and calls loadTopOnAd or loadFeedAd, which both draw into that
 * container. Shows and clicks are reported to the API with ecpm, tid and the network name, and
 * destroy releases whichever ads were loaded.
 */
package com.soldevex.cmjb.adinit;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeDislikeListener;
import com.anythink.nativead.api.ATNativeEventListener;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.NativeAd;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;
import com.shxq.lequb.R;
import com.soldevex.cmjb.config.AppConfig;
import com.soldevex.cmjb.storage.CacheStore;
import com.soldevex.cmjb.net.HttpRequest;
import com.soldevex.cmjb.util.AppUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeAdLoader {

    private Context context;
    private ATNative topOnLoader;
    private NativeAd nativeAd;
    private TTFeedAd feedAd;
    private LinearLayout container;
    /**
     * The view with id toponad inside the container; TopOn ads are prepared into it, and the
     * dislike button empties it.
     */
    private ATNativeAdView adView;
    /**
     * Container width in dp, set by attachContainer and used for the feed ad's sizes; 0 until
     * measured.
     */
    private int adWidth = 0;
    /**
     * Package-private so NativeAdCallback can set these from the load response.
     */
    String placementId = "";
    String tid = "0";

    public NativeAdLoader(Context context) {
        this.context = context;
    }

    /**
     * The container is always stored, but nothing is requested when ads are disabled or the
     * container is null.
     */
    public void attachContainer(LinearLayout adContainer) {
        this.container = adContainer;
        if (AppConfig.adsEnabled && adContainer != null) {
            // Posting defers measurement until after layout, when getWidth is no longer 0. The
            // width goes from px to dp, rounded to nearest: 1080 px at density 3.0 gives 360.5,
            // stored as 360; a non-positive density counts as 1.
            adContainer.post(() -> {
                float scale = context.getResources().getDisplayMetrics().density;
                adWidth = (int) (container.getWidth() / (scale <= 0.0f ? 1.0f : scale) + 0.5f);
                new HttpRequest(context, new NativeAdCallback(this), "GET")
                        .execute("https://ads-api.example/api/v2/ads/action/load?minor=2&class=10002&channel=" + AppConfig.channel + "&type=22", null);
            });
        }
    }

    /**
     * Needs container already set, since the local extras and the ad view both come from it. Load
     * failures are ignored.
     */
    public void loadTopOnAd() {
        topOnLoader = new ATNative(context, placementId, new ATNativeNetworkListener() {
            @Override
            public void onNativeAdLoadFail(AdError adError) {
            }

            @Override
            public void onNativeAdLoaded() {
                ATNative.entryAdScenario(placementId, "");
                // A load that reports not ready shows nothing.
                if (!topOnLoader.checkAdStatus().isReady()) {
                    return;
                }

                adView = container.findViewById(R.id.toponad);
                NativeAd ad = topOnLoader.getNativeAd();
                if (ad != null) {
                    // The previous ad is destroyed before the new one replaces it, so only one
                    // TopOn native ad is held at a time.
                    if (nativeAd != null) {
                        nativeAd.destory();
                    }
                    nativeAd = ad;

                    nativeAd.setNativeEventListener(new ATNativeEventListener() {
                        @Override
                        public void onAdImpressed(ATNativeAdView view, ATAdInfo info) {
                            new HttpRequest(context, null, "GET")
                                    .execute("https://ads-api.example/api/v2/ads/action/showed?class=10002&channel=" + AppConfig.channel + "&type=22&ecpm=" + info.getEcpm() + "&tid=" + tid + "&platformname=" + info.getNetworkPlacementId(), null);

                        }

                        @Override
                        public void onAdClicked(ATNativeAdView view, ATAdInfo info) {
                            new HttpRequest(context, null, "GET")
                                    .execute("https://ads-api.example/api/v2/ads/action/clicked?class=10002&channel=" + AppConfig.channel + "&type=22&ecpm=" + info.getEcpm() + "&tid=" + tid + "&platformname=" + info.getNetworkPlacementId(), null);
                        }

                        @Override
                        public void onAdVideoStart(ATNativeAdView view) {

                        }

                        @Override
                        public void onAdVideoEnd(ATNativeAdView view) {

                        }

                        @Override
                        public void onAdVideoProgress(ATNativeAdView view, int i) {

                        }
                    });
                    nativeAd.setDislikeCallbackListener(new ATNativeDislikeListener() {
                        @Override
                        public void onAdCloseButtonClick(ATNativeAdView view, ATAdInfo info) {
                            adView.removeAllViews();
                        }
                    });

                    // Express ads are rendered into the view first; prepare then runs for both
                    // kinds.
                    if (nativeAd.isNativeExpress()) {
                        nativeAd.renderAdContainer(adView, null);
                    }
                    nativeAd.prepare(adView, null);
                }
            }
        });

        // Size hints in pixels: the container width, and a height of three quarters of it; for
        // example, a width of 1080 asks for a height of 810.
        Map<String, Object> localMap = new HashMap<>();
        localMap.put("key_width", container.getWidth());
        localMap.put("key_height", container.getWidth() * 3 / 4);
        topOnLoader.setLocalExtra(localMap);
        topOnLoader.makeAdRequest();
    }

    /**
     * Loads one feed ad sized from adWidth: the image size takes that width converted back to px,
     * and the express view size takes it in dp. Load errors are ignored.
     */
    final void loadFeedAd() {
        AdSlot feedAdSlot = new AdSlot.Builder()
                .setCodeId(placementId)
                .setImageAcceptedSize(AppUtils.dp2px(context, adWidth), 0)
                .supportRenderControl().setExpressViewAcceptedSize(adWidth, 0)
                .setAdCount(1).build();
        TTAdNative ttAdNative = AdManagerHolder.getAdManager().createAdNative(context);

        ttAdNative.loadFeedAd(feedAdSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int i, String s) {
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> list) {
                // Any exception while attaching or rendering is printed and dropped, leaving the
                // container as it was at that point.
                try {
                    // Only the first ad of the list is used, and only express ads are displayed; a
                    // non-express ad is kept in feedAd but never added to the container.
                    if (list == null || list.size() == 0) {
                        return;
                    }
                    feedAd = list.get(0);

                    if (feedAd.getMediationManager().isExpress()) {
                        View adview = feedAd.getAdView();
                        if (adview != null) {
                            // Empties the container before adding the new view, so only one ad
                            // view sits in it.
                            container.removeAllViews();
                            container.addView(adview);
                        }
                        feedAd.setDislikeCallback((Activity) context, new TTAdDislike.DislikeInteractionCallback() {
                            @Override
                            public void onShow() {
                            }

                            @Override
                            public void onSelected(int i, String s, boolean b) {
                                container.removeAllViews();
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                        feedAd.setExpressRenderListener(new MediationExpressRenderListener() {

                            @Override
                            public void onRenderSuccess(View view, float width, float height, boolean fallback) {
                            }

                            @Override
                            public void onRenderFail(View view, String msg, int code) {

                            }

                            @Override
                            public void onAdClick() {
                                new HttpRequest(context, null, "GET").execute("https://ads-api.example/api/v2/ads/action/clicked?class=10002&channel=" + AppConfig.channel + "&type=22&ecpm=" + feedAd.getMediationManager().getShowEcpm().getEcpm() + "&tid=" + tid + "&platformname=" + feedAd.getMediationManager().getShowEcpm().getSdkName(), null);
                            }

                            @Override
                            public void onAdShow() {
                                new HttpRequest(context, null, "GET")
                                        .execute("https://ads-api.example/api/v2/ads/action/showed?class=10002&channel=" + AppConfig.channel + "&type=22&ecpm=" + feedAd.getMediationManager().getShowEcpm().getEcpm() + "&tid=" + tid + "&platformname=" + feedAd.getMediationManager().getShowEcpm().getSdkName(), null);
                                try {
                                    // Same one-shot marker as the interstitial: a non-empty
                                    // BaiduCustomerNativeBindding entry is swapped for a
                                    // BaiduCustomerNative record of sdkName|ecpm|currentMillis.
                                    if (!AppUtils.isEmpty(CacheStore.of(context).getString("BaiduCustomerNativeBindding"))) {
                                        CacheStore.of(context).delete("BaiduCustomerNativeBindding");
                                        CacheStore.of(context).put("BaiduCustomerNative", feedAd.getMediationManager().getShowEcpm().getSdkName() + "|" + feedAd.getMediationManager().getShowEcpm().getEcpm() + "|" + System.currentTimeMillis());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        feedAd.render();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Releases the feed ad and the TopOn native ad if they were loaded; their views are not
     * removed from the container.
     */
    public void destroy() {
        if (feedAd != null) {
            feedAd.destroy();
        }
        if (nativeAd != null) {
            nativeAd.destory();
        }
    }
}
