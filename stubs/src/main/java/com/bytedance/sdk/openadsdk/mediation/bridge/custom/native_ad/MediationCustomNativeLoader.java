// Stand-in for the Pangle mediation's base of custom-network native adapters (not served by any registry).
package com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad;

import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomLoader;

import java.util.List;

public abstract class MediationCustomNativeLoader extends MediationCustomLoader {
    public final void callLoadSuccess(List<MediationCustomNativeAd> ads) {
        bridge.onLoadSuccess(-1, ads);
    }
}
