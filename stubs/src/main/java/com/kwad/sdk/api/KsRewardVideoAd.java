// Stand-in for the Kuaishou SDK's reward video ad interface (not served by any registry).
package com.kwad.sdk.api;

public interface KsRewardVideoAd extends BaseKSAd {
}
