/*
 * Registers, with GatherEntry, a gatherer for each ad SDK class it reads, so that
 * GatherEntry.gather on a GDT, AnyThink, Pangle client-bidding, Baidu or Kuaishou ad can find a
 * reader. ATRewardVideoAd, ATAdInfo and RewardVideoAd each get two gatherers. Broad types such as
 * LiteAbstractAD, BaseKSAd and Object are registered alongside the concrete ad classes. How
 * several or inherited registrations combine is left to GatherEntry.
 */
package com.soldevex.cmjb.adinit;

import ad.detail.gather.InterstitialDetailGather;
import ad.detail.gather.RequestIdGather;
import ad.detail.gather.RewardVideoDetailGather;
import ad.detail.gather.SplashDetailGather;
import ad.detail.gather.SplashEyeDetailGather;
import ad.requestid.gather.AdInfoRequestGather;
import ad.requestid.gather.InterstitialRequestGather;
import ad.requestid.gather.MultiNetworkRequestIdGather;
import ad.requestid.gather.RewardVideoRequestGather;
import ad.requestid.gather.RewardVideoRequestIdGather;
import ad.requestid.gather.SplashRequestGather;
import ads.bidding.AdValueGatherer;
import ads.bidding.BiddingGatherer;
import app.ads.detail.baidu.ExpressInterstitialGather;
import app.ads.detail.baidu.FullScreenVideoGather;
import app.ads.detail.baidu.RewardVideoGather;
import app.ads.detail.baidu.RewardVideoTraceGather;
import app.ads.detail.baidu.SplashGather;
import app.ads.detail.kuaishou.KsFullScreenGather;
import app.ads.detail.kuaishou.KsInterstitialGather;
import app.ads.detail.kuaishou.KsRewardVideoGather;
import app.ads.detail.kuaishou.KsSplashGather;
import app.ads.detail.kuaishou.KsTraceGather;

import com.anythink.core.api.ATAdInfo;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.network.gdt.GDTATSplashEyeAd;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.splashad.api.ATSplashAd;
import com.b.w.core.detail.GatherEntry;
import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.FullScreenVideoAd;
import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.baidu.mobads.sdk.api.SplashAd;
import com.bytedance.sdk.openadsdk.TTClientBidding;
import com.kwad.sdk.api.BaseKSAd;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.qq.e.ads.LiteAbstractAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.splash.SplashAD;

/**
 * The app's part as host of the ad-monitor library: each ad-detail plug-in registered for the ad
 * class it reads, so that GatherEntry.gather(ad) gives the details of a watched ad.
 */
public class AdDetailGathers {

    /**
     * Must run before any GatherEntry.gather call that should find these readers, such as the one
     * RewardVideoManager makes on a rewarded ad.
     */
    public static void register() {
        // The three concrete GDT ad classes and the splash-eye wrapper each get their own detail
        // gatherer.
        GatherEntry.register(UnifiedInterstitialAD.class, new InterstitialDetailGather());
        GatherEntry.register(RewardVideoAD.class, new RewardVideoDetailGather());
        GatherEntry.register(SplashAD.class, new SplashDetailGather());
        GatherEntry.register(GDTATSplashEyeAd.class, new SplashEyeDetailGather());
        // The request-id gatherer is keyed by LiteAbstractAD, not by one of the concrete classes
        // above.
        GatherEntry.register(LiteAbstractAD.class, new RequestIdGather());
        // The AnyThink wrapper ads get request gatherers. AdapterClasses lists, by ad type, the
        // network ad classes such an adapter may hold.
        GatherEntry.register(ATInterstitial.class, new InterstitialRequestGather());
        GatherEntry.register(ATRewardVideoAd.class, new RewardVideoRequestGather());
        // A second registration for ATRewardVideoAd with another gatherer; whether GatherEntry
        // uses one or both is decided there.
        GatherEntry.register(ATRewardVideoAd.class, new RewardVideoRequestIdGather());
        GatherEntry.register(ATSplashAd.class, new SplashRequestGather());
        GatherEntry.register(ATAdInfo.class, new AdInfoRequestGather());
        // ATAdInfo likewise gets a second gatherer, for request ids across several networks.
        GatherEntry.register(ATAdInfo.class, new MultiNetworkRequestIdGather());
        // Pangle client-bidding ads go to BiddingGatherer.
        GatherEntry.register(TTClientBidding.class, new BiddingGatherer());
        // Keyed by Object, the root of every class, rather than by a specific ad type.
        GatherEntry.register(Object.class, new AdValueGatherer());
        // The Baidu ad classes each get a detail gatherer, and RewardVideoAd also gets a trace
        // gatherer.
        GatherEntry.register(ExpressInterstitialAd.class, new ExpressInterstitialGather());
        GatherEntry.register(FullScreenVideoAd.class, new FullScreenVideoGather());
        GatherEntry.register(RewardVideoAd.class, new RewardVideoGather());
        GatherEntry.register(RewardVideoAd.class, new RewardVideoTraceGather());
        GatherEntry.register(SplashAd.class, new SplashGather());
        // The Kuaishou ad classes each get a detail gatherer.
        GatherEntry.register(KsFullScreenVideoAd.class, new KsFullScreenGather());
        GatherEntry.register(KsInterstitialAd.class, new KsInterstitialGather());
        GatherEntry.register(KsRewardVideoAd.class, new KsRewardVideoGather());
        GatherEntry.register(KsSplashScreenAd.class, new KsSplashGather());
        // A trace gatherer keyed by BaseKSAd, separate from the per-format Kuaishou gatherers
        // above.
        GatherEntry.register(BaseKSAd.class, new KsTraceGather());
    }
}
