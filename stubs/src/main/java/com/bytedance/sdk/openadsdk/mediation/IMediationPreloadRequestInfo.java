// Stand-in for the Pangle mediation's preload request type (not served by any registry).
package com.bytedance.sdk.openadsdk.mediation;

public interface IMediationPreloadRequestInfo {
}
