// Stand-in for the Pangle (CSJ) SDK's ad loader, going through its mediation layer (not served by any registry).
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomLoader;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad.MediationCustomNativeAd;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * A code id set in TTAdSdk.customSlots is served by its custom network: the adapter is created by class
 * name, loads, and reports back through its bridge. Any other code id gets Pangle's own ad at once.
 */
public class TTAdNative {
    private static final int NO_AD = 20001;
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface FeedAdListener {
        void onError(int code, String msg);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String msg);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public void loadFeedAd(AdSlot adSlot, FeedAdListener listener) {
        if (TTAdSdk.failLoad) {
            main.post(() -> listener.onError(NO_AD, "no ad"));
            return;
        }
        TTAdSdk.CustomSlot custom = TTAdSdk.customSlots.get(adSlot.codeId);
        MediationCustomLoader adapter;
        try {
            adapter = adapter(custom);
        } catch (ReflectiveOperationException e) {
            main.post(() -> listener.onError(NO_AD, e.toString()));
            return;
        }
        // Pangle's own ads are built here with the ecpm, platform id and network name set in
        // TTAdSdk, and no network request is made; the Pangle SDK fetches its ads from its
        // servers.
        if (adapter == null) {
            List<TTFeedAd> ads = new ArrayList<>();
            for (int i = 0; i < adSlot.adCount; i++) {
                TTFeedAd ad = new TTFeedAd(context, adSlot, null);
                ad.win(TTAdSdk.sdkName, TTAdSdk.ecpm, TTAdSdk.platformId, adSlot.codeId, null);
                ads.add(ad);
            }
            main.post(() -> listener.onFeedAdLoad(ads));
        } else {
            adapter.bridge = new MediationCustomLoader.Bridge() {
                @Override
                public void onLoadSuccess(double price, List<MediationCustomNativeAd> nativeAds) {
                    List<TTFeedAd> ads = new ArrayList<>();
                    for (MediationCustomNativeAd nativeAd : nativeAds) {
                        TTFeedAd ad = new TTFeedAd(context, adSlot, nativeAd);
                        ad.win(custom.sdkName, ecpm(custom, nativeAd.getBiddingPrice()), custom.platformId, custom.adnSlotId, adapter);
                        ads.add(ad);
                    }
                    if (!nativeAds.isEmpty()) {
                        won(adapter, nativeAds.get(0).getBiddingPrice());
                    }
                    main.post(() -> listener.onFeedAdLoad(ads));
                }

                @Override
                public void onLoadFail(int code, String msg) {
                    main.post(() -> listener.onError(code, msg));
                }
            };
            adapter.load(context, adSlot, new MediationCustomServiceConfig(custom.adnSlotId));
        }
    }

    public void loadFullScreenVideoAd(AdSlot adSlot, FullScreenVideoAdListener listener) {
        if (TTAdSdk.failLoad) {
            main.post(() -> listener.onError(NO_AD, "no ad"));
            return;
        }
        TTAdSdk.CustomSlot custom = TTAdSdk.customSlots.get(adSlot.codeId);
        MediationCustomLoader adapter;
        try {
            adapter = adapter(custom);
        } catch (ReflectiveOperationException e) {
            main.post(() -> listener.onError(NO_AD, e.toString()));
            return;
        }
        TTFullScreenVideoAd ad = new TTFullScreenVideoAd();
        if (adapter == null) {
            ad.win(TTAdSdk.sdkName, TTAdSdk.ecpm, TTAdSdk.platformId, adSlot.codeId, null);
            main.post(() -> loaded(listener, ad));
        } else {
            adapter.bridge = new MediationCustomLoader.Bridge() {
                @Override
                public void onLoadSuccess(double price, List<MediationCustomNativeAd> nativeAds) {
                    ad.win(custom.sdkName, ecpm(custom, price), custom.platformId, custom.adnSlotId, adapter);
                    won(adapter, price);
                    main.post(() -> loaded(listener, ad));
                }

                @Override
                public void onLoadFail(int code, String msg) {
                    main.post(() -> listener.onError(code, msg));
                }
            };
            adapter.load(context, adSlot, new MediationCustomServiceConfig(custom.adnSlotId));
        }
    }

    private static MediationCustomLoader adapter(TTAdSdk.CustomSlot custom) throws ReflectiveOperationException {
        if (custom == null) {
            return null;
        }
        MediationCustomLoader adapter = (MediationCustomLoader) Class.forName(custom.adapterClass)
                .getDeclaredConstructor().newInstance();
        adapter.biddingType = custom.biddingType;
        return adapter;
    }

    private static String ecpm(TTAdSdk.CustomSlot custom, double price) {
        return price < 0 ? custom.ecpm : String.valueOf(price);
    }

    /** The slot's only bidder wins it at its own price. */
    private static void won(MediationCustomLoader adapter, double price) {
        if (adapter.getBiddingType() == 1) {
            adapter.receiveBidResult(true, price, 0, null);
        }
    }

    private static void loaded(FullScreenVideoAdListener listener, TTFullScreenVideoAd ad) {
        listener.onFullScreenVideoAdLoad(ad);
        listener.onFullScreenVideoCached();
        listener.onFullScreenVideoCached(ad);
    }
}
