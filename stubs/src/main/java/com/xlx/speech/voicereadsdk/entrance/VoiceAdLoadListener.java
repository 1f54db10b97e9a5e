// Stand-in for the voice-ad SDK's load callbacks (not served by any registry).
package com.xlx.speech.voicereadsdk.entrance;

public interface VoiceAdLoadListener {
    void onAdLoadSuccess(float ecpm, int rewardCount, int resourceType);

    void onAdLoadError(int errorCode, String errorMsg);
}
