// Stand-in for the content SDK's holder of its context (not served by any registry).
package com.bytedance.sdk.dp.utils;

import android.content.Context;

public final class InnerManager {
    private static Context context;

    private InnerManager() {
    }

    public static Context getContext() {
        return context;
    }

    /** Done by the SDK's start; a run or a test that uses the SDK's internals sets it. */
    public static void setContext(Context context) {
        InnerManager.context = context.getApplicationContext();
    }
}
