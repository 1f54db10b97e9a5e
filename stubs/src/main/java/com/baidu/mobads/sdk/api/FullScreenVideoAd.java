// Stand-in for the Baidu SDK's full-screen video ad (not served by any registry).
package com.baidu.mobads.sdk.api;

import com.baidu.mobads.sdk.internal.AdProd;

import org.json.JSONObject;

public class FullScreenVideoAd {

    private final AdProd mAdProd;

    /** answer: the ad's answer from Baidu's server ("qk" request id, "ad" list). */
    public FullScreenVideoAd(JSONObject answer) {
        mAdProd = AdProd.of(answer);
    }
}
