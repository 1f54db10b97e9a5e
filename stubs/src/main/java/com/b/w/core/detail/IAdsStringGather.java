// Stand-in for the ad-monitor library's request-id plug-in for any object (not served by any registry).
package com.b.w.core.detail;

import com.ads.monitor.core.detail.IAdsTraceGather;

public interface IAdsStringGather extends IAdsTraceGather<Object> {

    @Override
    String gather(Object ad);
}
