// Stand-in for the Kuaishou SDK's interstitial ad interface (not served by any registry).
package com.kwad.sdk.api;

public interface KsInterstitialAd extends BaseKSAd {
}
