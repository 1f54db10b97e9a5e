package com.soldevex.cmjb.adn.baidu;

import android.content.Context;
import android.view.View;

import com.baidu.mobads.sdk.api.ExpressResponse;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad.MediationCustomNativeAd;

/**
 * One Baidu express native ad handed to the mediation layer: Baidu draws it, and its render, show,
 * click and "not interested" events are passed on to the mediation's feed ad.
 */
public class BaiduNativeExpressAd extends MediationCustomNativeAd {
    private final ExpressResponse response;

    public BaiduNativeExpressAd(Context context, AdSlot adSlot, ExpressResponse response) {
        this.response = response;
        // The listeners are set in the constructor so that the events render() raises already
        // reach the mediation.
        response.setInteractionListener(new ExpressResponse.ExpressInteractionListener() {
            @Override
            public void onAdRenderSuccess(View view, float width, float height) {
                callRenderSuccess(width, height);
            }

            @Override
            public void onAdRenderFail(View view, String reason, int code) {
                // Baidu gives the reason before the code, and the mediation takes the code first.
                callRenderFail(code, reason);
            }

            @Override
            public void onAdExposed() {
                callAdShow();
            }

            @Override
            public void onAdClick() {
                callAdClick();
            }
        });
        // Baidu's dislike carries no position, so 0 is passed along with its reason.
        response.setAdDislikeListener(reason -> callDislikeSelected(0, reason));
    }

    @Override
    public View getExpressView() {
        return response.getExpressAdView();
    }

    @Override
    public void render() {
        response.render();
    }
}
