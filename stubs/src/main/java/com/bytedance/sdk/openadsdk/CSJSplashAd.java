// Stand-in for the Pangle (CSJ) SDK's splash ad; the app names it only as a type (not served by any registry).
package com.bytedance.sdk.openadsdk;

public abstract class CSJSplashAd extends TTClientBidding {
}
