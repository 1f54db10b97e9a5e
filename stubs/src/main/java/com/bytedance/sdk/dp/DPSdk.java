// Stand-in for the content SDK's (Pangle DP) entry point (not served by any registry).
package com.bytedance.sdk.dp;

import android.os.Bundle;

public final class DPSdk {
    /** Stand-in setting, set by a test or a run: the SDK failed to start. */
    public static boolean failInit;

    private DPSdk() {
    }

    public static boolean isInitSuccess() {
        return !failInit;
    }

    public static IDPWidgetFactory factory() {
        return params -> {
            DPDrawFragment fragment = new DPDrawFragment();
            Bundle args = new Bundle();
            args.putString(DPDrawFragment.TEXT, "短剧 · content type " + params.drawContentType
                    + ", channel " + params.drawChannelType + ", ad offset " + params.adOffset);
            fragment.setArguments(args);
            return new IDPWidget() {
                private DPDrawFragment current = fragment;

                @Override
                public DPDrawFragment getFragment() {
                    return current;
                }

                @Override
                public void destroy() {
                    current = null;
                }
            };
        };
    }
}
