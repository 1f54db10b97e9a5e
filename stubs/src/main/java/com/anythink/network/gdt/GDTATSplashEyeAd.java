// Stand-in for AnyThink's GDT splash "eye" (zoom-out) ad (not served by any registry).
package com.anythink.network.gdt;

import com.qq.e.ads.splash.SplashAD;

public class GDTATSplashEyeAd {

    private final SplashAD splashAD;

    /** The small view kept of splashAD after it was shown. */
    public GDTATSplashEyeAd(SplashAD splashAD) {
        this.splashAD = splashAD;
    }
}
