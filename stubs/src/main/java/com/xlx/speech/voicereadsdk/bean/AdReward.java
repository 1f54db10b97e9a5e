// Stand-in for the voice-ad SDK's reward of one step, as the app names it (not served by any registry).
package com.xlx.speech.voicereadsdk.bean;

public class AdReward {
    private String rewardName;
    private int rewardCount;

    public void setRewardName(String rewardName) {
        this.rewardName = rewardName;
    }

    public void setRewardCount(int rewardCount) {
        this.rewardCount = rewardCount;
    }

    @Override
    public String toString() {
        return rewardCount + " " + rewardName;
    }
}
