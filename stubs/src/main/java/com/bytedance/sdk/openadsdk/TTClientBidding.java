// Stand-in for the Pangle SDK's TTClientBidding (not served by any registry); minimal until the Pangle stand-ins are merged.
package com.bytedance.sdk.openadsdk;

public interface TTClientBidding {
}
