// Stand-in for the GDT SDK's splash ad (not served by any registry).
package com.qq.e.ads.splash;

import com.qq.e.ads.LiteAbstractAD;
import com.qq.e.comm.AdNode;

import org.json.JSONObject;

public class SplashAD extends LiteAbstractAD {

    private final AdNode a;

    /** answer: the ad's JSON from GDT's server. */
    public SplashAD(JSONObject answer) {
        super(answer);
        a = AdNode.chain(answer, "c", "c", "v", "L");
    }
}
