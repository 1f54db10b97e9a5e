// Stand-in for the ad-monitor library's request-id plug-in interface (not served by any registry).
package com.ads.monitor.core.detail;

public interface IAdsTraceGather<T> {

    /** The ad's request id, or null when it cannot be read. */
    String gather(T ad);
}
