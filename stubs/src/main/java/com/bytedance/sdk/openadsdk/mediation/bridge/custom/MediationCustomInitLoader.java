// Stand-in for the Pangle mediation's base of custom-network init adapters (not served by any registry).
package com.bytedance.sdk.openadsdk.mediation.bridge.custom;

import android.content.Context;

import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomInitConfig;

import java.util.Map;

public abstract class MediationCustomInitLoader {
    /** Set by the mediation layer when it creates the adapter: run once the network has started. */
    public Runnable onInitSuccess;

    public abstract String getSdkInfo(Context context, Map<String, Object> extra);

    public abstract String getBiddingToken(Context context, Map<String, Object> extra);

    public abstract void initializeADN(Context context, MediationCustomInitConfig config, Map<String, Object> extra);

    public abstract String getNetworkSdkVersion();

    public final void callInitSuccess() {
        onInitSuccess.run();
    }
}
