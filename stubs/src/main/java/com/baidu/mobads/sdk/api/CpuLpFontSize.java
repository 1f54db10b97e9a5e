// Stand-in for the Baidu content SDK's landing-page font sizes (not served by any registry).
package com.baidu.mobads.sdk.api;

public enum CpuLpFontSize {
    REGULAR(18);

    final int sp;

    CpuLpFontSize(int sp) {
        this.sp = sp;
    }
}
