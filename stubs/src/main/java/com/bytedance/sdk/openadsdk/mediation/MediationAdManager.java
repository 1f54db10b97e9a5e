// Stand-in for the Pangle mediation's per-ad manager (not served by any registry).
package com.bytedance.sdk.openadsdk.mediation;

public class MediationAdManager {
    private final boolean express;
    private final MediationAdEcpmInfo showEcpm;

    public MediationAdManager(boolean express, MediationAdEcpmInfo showEcpm) {
        this.express = express;
        this.showEcpm = showEcpm;
    }

    public boolean isExpress() {
        return express;
    }

    public MediationAdEcpmInfo getShowEcpm() {
        return showEcpm;
    }
}
