/*
 * Receives the result of loading a voice ad. Success shows the ad with a new VoiceAdListener, and
 * failure shows a toast on the UI thread. map keeps the voice/index response, whose ticket the
 * listener sends with each reward report.
 */
package com.soldevex.cmjb.view.activity;

import android.util.ArrayMap;

import com.xlx.speech.voicereadsdk.entrance.SpeechVoiceSdk;
import com.xlx.speech.voicereadsdk.entrance.VoiceAdLoadListener;
import com.soldevex.cmjb.util.AppUtils;

class VoiceAdLoadCallback implements VoiceAdLoadListener {
    final VoiceAdRequestCallback requestCallback;
    final ArrayMap map;

    VoiceAdLoadCallback(VoiceAdRequestCallback requestCallback, ArrayMap map) {
        this.requestCallback = requestCallback;
        this.map = map;
    }

    @Override
    public void onAdLoadError(int errorCode, String errorMsg) {
        requestCallback.activity.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppUtils.showToast(requestCallback.activity.mActivity, "广告请求频繁，请稍后重试");
            }
        });
    }

    @Override
    public void onAdLoadSuccess(float ecpm, int rewardCount, int resourceType) {
        SpeechVoiceSdk.getAdManger().showVoiceAd(requestCallback.activity.mActivity, new VoiceAdListener(this));
    }
}
