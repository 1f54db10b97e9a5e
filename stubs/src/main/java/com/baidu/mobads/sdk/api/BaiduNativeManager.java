// Stand-in for the Baidu SDK's native ad loader (not served by any registry).
package com.baidu.mobads.sdk.api;

import android.content.Context;

import java.util.Collections;
import java.util.List;

public class BaiduNativeManager {

    private final Context context;
    private final String adPlaceId;

    public BaiduNativeManager(Context context, String adPlaceId) {
        this.context = context;
        this.adPlaceId = adPlaceId;
    }

    /** Loads one express ad at once and reports it on the main thread. */
    public void loadExpressAd(RequestParameters requestParameters, ExpressAdListener listener) {
        BDAdConfig.post(() -> {
            if (BDAdConfig.failLoads) {
                listener.onNoAd(-1, "no ad for " + adPlaceId, null);
            } else {
                listener.onNativeLoad(Collections.singletonList(new ExpressResponse(context, BDAdConfig.ecpmLevel,
                        requestParameters.width, requestParameters.height)));
            }
        });
    }

    public interface ExpressAdListener {
        void onNativeLoad(List<ExpressResponse> list);

        void onNativeFail(int code, String msg, ExpressResponse response);

        void onNoAd(int code, String msg, ExpressResponse response);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onLpClosed();
    }
}
