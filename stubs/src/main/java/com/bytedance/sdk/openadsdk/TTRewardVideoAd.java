// Stand-in for the Pangle (CSJ) SDK's reward video ad; the app names it only as a type (not served by any registry).
package com.bytedance.sdk.openadsdk;

public abstract class TTRewardVideoAd extends TTClientBidding {
}
