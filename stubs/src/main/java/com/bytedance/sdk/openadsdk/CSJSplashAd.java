// Stand-in for the Pangle SDK's CSJSplashAd (not served by any registry); minimal until the Pangle stand-ins are merged.
package com.bytedance.sdk.openadsdk;

public interface CSJSplashAd {
}
