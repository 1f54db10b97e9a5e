// Stand-in for the ad-monitor library's detail plug-in interface under its second package name (not served by any registry).
package com.b.w.core.detail;

public interface IAdsDetailGather<T> extends com.ads.monitor.core.detail.IAdsDetailGather<T> {
}
