/*
 * Bridges the voice ad SDK's load result. A loaded ad is shown at once with a VoiceRewardListener
 * that can reach the fragment and the server config map. A load error shows a toast posted to the
 * UI thread, whichever thread calls back.
 */
package com.soldevex.cmjb.view.fragment;

import android.util.ArrayMap;

import com.xlx.speech.voicereadsdk.entrance.SpeechVoiceSdk;
import com.xlx.speech.voicereadsdk.entrance.VoiceAdLoadListener;
import com.soldevex.cmjb.util.AppUtils;

class VoiceAdLoadCallback implements VoiceAdLoadListener {
    final VoiceAdRequestCallback requestCallback;
    final ArrayMap map;

    VoiceAdLoadCallback(VoiceAdRequestCallback callback, ArrayMap data) {
        this.requestCallback = callback;
        this.map = data;
    }

    @Override
    public void onAdLoadSuccess(float ecpm, int rewardCount, int resourceType) {
        SpeechVoiceSdk.getAdManger().showVoiceAd(this.requestCallback.taskFragment.activity, new VoiceRewardListener(this));
    }

    @Override
    public void onAdLoadError(int errorCode, String errorMsg) {
        this.requestCallback.taskFragment.activity.runOnUiThread(() -> AppUtils.showToast(this.requestCallback.taskFragment.activity, "广告请求频繁，请稍后重试"));
    }
}
