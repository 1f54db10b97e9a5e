// Stand-in for the Baidu SDK's express native ad (not served by any registry).
package com.baidu.mobads.sdk.api;

public class ExpressResponse {

    private final String ecpmLevel;

    ExpressResponse(String ecpmLevel) {
        this.ecpmLevel = ecpmLevel;
    }

    public String getECPMLevel() {
        return ecpmLevel;
    }
}
