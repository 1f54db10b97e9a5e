// Stand-in for the Kuaishou SDK's splash ad interface (not served by any registry).
package com.kwad.sdk.api;

public interface KsSplashScreenAd extends BaseKSAd {
}
