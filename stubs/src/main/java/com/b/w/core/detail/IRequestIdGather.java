// Stand-in for the ad-monitor library's request-id plug-in interface under its second package name (not served by any registry).
package com.b.w.core.detail;

import com.ads.monitor.core.detail.IAdsTraceGather;

public interface IRequestIdGather<T> extends IAdsTraceGather<T> {
}
