// Stand-in for the ad-monitor library's detail plug-in interface (not served by any registry).
package com.ads.monitor.core.detail;

import java.util.Map;

public interface IAdsDetailGather<T> {

    /** The ad's details as a mutable map, or null when they cannot be read. */
    Map gather(T ad);
}
