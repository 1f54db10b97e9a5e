// Stand-in for the Pangle mediation's base of custom-network ad adapters (not served by any registry).
package com.bytedance.sdk.openadsdk.mediation.bridge.custom;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad.MediationCustomNativeAd;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;

import java.util.List;
import java.util.Map;

public abstract class MediationCustomLoader {
    /** Set by the mediation layer when it creates the adapter for a slot: where the adapter's results go. */
    public Bridge bridge;
    /** Set by the mediation layer from the slot's setting: 1 is client bidding. */
    public int biddingType;

    public interface Bridge {
        /** price is negative when the adapter gave none; ads is null for all but native ads. */
        void onLoadSuccess(double price, List<MediationCustomNativeAd> ads);

        void onLoadFail(int code, String msg);
    }

    public abstract void load(Context context, AdSlot adSlot, MediationCustomServiceConfig serviceConfig);

    public int getBiddingType() {
        return biddingType;
    }

    public final void callLoadFail(int code, String msg) {
        bridge.onLoadFail(code, msg);
    }

    /** Told by the mediation layer whether a bidding adapter's ad won the slot. */
    public void receiveBidResult(boolean isWin, double winnerPrice, int loseReason, Map<String, Object> extra) {
    }
}
