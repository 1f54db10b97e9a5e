// Stand-in for the content SDK's screen helper (not served by any registry).
package com.bytedance.sdk.dp.utils;

import android.content.Context;

public final class ScreenUtils {
    private ScreenUtils() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int px2dp(float px) {
        return Math.round(px / InnerManager.getContext().getResources().getDisplayMetrics().density);
    }
}
