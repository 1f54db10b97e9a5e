// Stand-in for the GDT SDK's unified interstitial ad (not served by any registry).
package com.qq.e.ads.interstitial2;

import com.qq.e.ads.LiteAbstractAD;
import com.qq.e.comm.AdNode;

import org.json.JSONObject;

public class UnifiedInterstitialAD extends LiteAbstractAD {

    private final AdNode a;

    /** answer: the ad's JSON from GDT's server. */
    public UnifiedInterstitialAD(JSONObject answer) {
        super(answer);
        a = AdNode.chain(answer, "c", "d", "y", "L");
    }
}
