/*
 * Handles the ads API answer for the native feed slot and starts the matching load on the
 * NativeAdLoader it writes into. A non-empty aid sets the loader's tid and placementId, then
 * channel 2 loads a feed ad and other channels a TopOn native ad; a response without an aid does
 * nothing.
 */
package com.soldevex.cmjb.adinit;

import android.content.Context;
import android.util.ArrayMap;

import com.soldevex.cmjb.config.AppConfig;
import com.soldevex.cmjb.net.HttpCallback;
import com.soldevex.cmjb.util.AppUtils;

class NativeAdCallback extends HttpCallback {

    final NativeAdLoader loader;

    NativeAdCallback(NativeAdLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onError(ArrayMap<String, Object> resultMap, Context context) {
        // 40303 is ignored and 40304 gets the default error handling. Any other code, or -1 when
        // it is missing, falls back to a fixed feed code id on channel 2 or to an empty TopOn
        // placement.
        int code = resultMap.containsKey("code") ? Integer.parseInt(String.valueOf(resultMap.get("code"))) : -1;
        if (code != 40303) {
            if (code == 40304) {
                super.onError(resultMap, context);
            } else if (AppConfig.channel == 2) {
                loader.placementId = "FEED_CODE_ID_PLACEHOLDER";
                loader.loadFeedAd();
            } else {
                loader.placementId = "";
                loader.loadTopOnAd();
            }
        }
    }

    @Override
    public void onSuccess(ArrayMap<String, Object> resultMap) {
        if (resultMap.containsKey("aid") && !AppUtils.isEmpty(String.valueOf(resultMap.get("aid")))) {
            loader.tid = String.valueOf(resultMap.get("tid"));
            loader.placementId = String.valueOf(resultMap.get("aid"));
            if (AppConfig.channel == 2) {
                loader.loadFeedAd();
            } else {
                loader.loadTopOnAd();
            }
        }
    }
}
