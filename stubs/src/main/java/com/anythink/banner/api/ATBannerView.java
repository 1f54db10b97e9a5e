// Stand-in for the AnyThink SDK's banner view (not served by any registry).
package com.anythink.banner.api;

import android.content.Context;
import android.widget.FrameLayout;

public class ATBannerView extends FrameLayout {

    public ATBannerView(Context context) {
        super(context);
    }

    public void destroy() {
        removeAllViews();
    }
}
