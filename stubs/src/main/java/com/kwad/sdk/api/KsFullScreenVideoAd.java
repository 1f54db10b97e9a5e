// Stand-in for the Kuaishou SDK's full-screen video ad interface (not served by any registry).
package com.kwad.sdk.api;

public interface KsFullScreenVideoAd extends BaseKSAd {
}
