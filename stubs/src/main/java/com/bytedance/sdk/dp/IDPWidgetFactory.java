// Stand-in for the content SDK's widget factory (not served by any registry).
package com.bytedance.sdk.dp;

public interface IDPWidgetFactory {
    IDPWidget createDraw(DPWidgetDrawParams params);

    /** Hears whether an element (e.g. a video card) was made. */
    interface Callback {
        void onSuccess(IDPElement element);

        void onError(int code, String msg);
    }
}
