// Stand-in for the content SDK's ad-size helper (not served by any registry).
package com.bytedance.sdk.dp.proguard.ad;

public final class DimenUtils {
    private DimenUtils() {
    }

    /** A size in whole dp; 0 or less means "let the ad choose" (0). */
    public static int toDimension(float dp) {
        return dp <= 0 ? 0 : Math.round(dp);
    }
}
