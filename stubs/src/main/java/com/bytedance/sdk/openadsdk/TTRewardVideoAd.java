// Stand-in for the Pangle SDK's TTRewardVideoAd (not served by any registry); minimal until the Pangle stand-ins are merged.
package com.bytedance.sdk.openadsdk;

public interface TTRewardVideoAd {
}
