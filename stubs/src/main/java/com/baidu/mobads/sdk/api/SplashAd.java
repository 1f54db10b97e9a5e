// Stand-in for the Baidu SDK's splash ad (not served by any registry).
package com.baidu.mobads.sdk.api;

import com.baidu.mobads.sdk.internal.AdProd;

import org.json.JSONObject;

public class SplashAd {

    private final AdProd mAdProd;

    /** answer: the ad's answer from Baidu's server ("qk" request id, "ad" list). */
    public SplashAd(JSONObject answer) {
        mAdProd = AdProd.of(answer);
    }
}
