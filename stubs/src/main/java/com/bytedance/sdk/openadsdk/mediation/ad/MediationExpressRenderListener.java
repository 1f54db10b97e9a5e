// Stand-in for the Pangle mediation's express-ad render and event callbacks (not served by any registry).
package com.bytedance.sdk.openadsdk.mediation.ad;

import android.view.View;

public interface MediationExpressRenderListener {
    void onRenderSuccess(View view, float width, float height, boolean fallback);

    void onRenderFail(View view, String msg, int code);

    void onAdClick();

    void onAdShow();
}
