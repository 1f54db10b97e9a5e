// Stand-in for the voice-ad SDK's show callbacks, each with a default (not served by any registry).
package com.xlx.speech.voicereadsdk.entrance;

import com.xlx.speech.voicereadsdk.bean.AdReward;

public class SimpleVoiceAdListener {
    /** Names the reward the ad offers for a step; the default keeps the SDK's. */
    public AdReward getRewardInfo(float ecpm, AdReward reward, int stepNum, boolean isLast) {
        return reward;
    }

    public void onRewardVerify(String tagId, float ecpm, int stepNum, boolean isLast) {
    }

    public void onAdError(int errorCode) {
    }

    public void onAdClose() {
    }
}
