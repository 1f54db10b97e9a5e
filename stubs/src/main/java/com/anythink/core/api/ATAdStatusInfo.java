// Stand-in for the AnyThink SDK's ad status (not served by any registry).
package com.anythink.core.api;

public class ATAdStatusInfo {

    private final ATAdInfo topAdInfo;

    public ATAdStatusInfo(ATAdInfo topAdInfo) {
        this.topAdInfo = topAdInfo;
    }

    public boolean isReady() {
        return topAdInfo != null;
    }

    /** The info of the ad that would show next, or null when none is ready. */
    public ATAdInfo getATTopAdInfo() {
        return topAdInfo;
    }
}
