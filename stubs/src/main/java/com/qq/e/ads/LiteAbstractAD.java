// Stand-in for the GDT SDK's base of ad objects (not served by any registry).
package com.qq.e.ads;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * An ad as GDT's server answered it: the answer's "request_id", "network_name", "ecpm_level" and
 * "ecpm" are what the ad reports.
 */
public abstract class LiteAbstractAD {

    private final Map<String, Object> extraInfo = new HashMap<>();
    private final String adNetWorkName;
    private final String ecpmLevel;
    private final int ecpm;

    protected LiteAbstractAD(JSONObject answer) {
        if (answer.has("request_id")) {
            extraInfo.put("request_id", answer.optString("request_id"));
        }
        adNetWorkName = answer.optString("network_name");
        ecpmLevel = answer.optString("ecpm_level");
        ecpm = answer.optInt("ecpm", -1);
    }

    public Map<String, Object> getExtraInfo() {
        return extraInfo;
    }

    public String getAdNetWorkName() {
        return adNetWorkName;
    }

    public String getECPMLevel() {
        return ecpmLevel;
    }

    /** -1 when the answer carries no price. */
    public int getECPM() {
        return ecpm;
    }
}
