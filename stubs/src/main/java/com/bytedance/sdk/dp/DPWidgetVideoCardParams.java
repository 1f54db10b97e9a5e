// Stand-in for the content SDK's video-card settings (not served by any registry).
package com.bytedance.sdk.dp;

public class DPWidgetVideoCardParams {
    public String mScene;
    public String mVideoCardAdCodeId;
    public String mVideoCardInnerAdCodeId;
    public String mVideoCardInnerNativeAdCodeId;
    /** In dp. */
    public int mCardHeight;
    public IDPAdListener mAdListener;
}
