// Stand-in for the voice-ad SDK and its ad manager (not served by any registry).
package com.xlx.speech.voicereadsdk.entrance;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.xlx.speech.voicereadsdk.bean.AdReward;
import com.xlx.speech.voicereadsdk.bean.AdSlot;

import java.util.UUID;

/**
 * A loaded voice ad, when shown, runs its reward steps (the app names each reward, then the step is
 * verified) and closes, all on the main thread. A show uses up the load.
 */
public class SpeechVoiceSdk {
    // Stand-in settings, set by a test or a run.
    /** Makes loads report an error. */
    public static boolean failLoad;
    public static float ecpm = 20f;
    public static int rewardSteps = 2;
    public static int resourceType = 1;

    private static final long STEP_MILLIS = 3000;
    private static final SpeechVoiceSdk AD_MANAGER = new SpeechVoiceSdk();
    private final Handler main = new Handler(Looper.getMainLooper());
    /** The tag of the loaded ad, null when none is loaded. */
    private String loadedTag;

    public static SpeechVoiceSdk getAdManger() {
        return AD_MANAGER;
    }

    public void loadVoiceAd(Context context, AdSlot adSlot, VoiceAdLoadListener listener) {
        if (failLoad) {
            main.post(() -> listener.onAdLoadError(1001, "no ad"));
            return;
        }
        loadedTag = UUID.randomUUID().toString();
        main.post(() -> listener.onAdLoadSuccess(ecpm, rewardSteps, resourceType));
    }

    /** Each step is read for STEP_MILLIS before it is verified; the ad closes one step's time after the last. */
    public void showVoiceAd(Context context, SimpleVoiceAdListener listener) {
        String tag = loadedTag;
        loadedTag = null;
        if (tag == null) {
            main.post(() -> listener.onAdError(1002));
            return;
        }
        for (int step = 1; step <= rewardSteps; step++) {
            int stepNum = step;
            boolean isLast = step == rewardSteps;
            main.postDelayed(() -> {
                AdReward reward = listener.getRewardInfo(ecpm, new AdReward(), stepNum, isLast);
                Log.i("SpeechVoiceSdk", "step " + stepNum + ": " + reward);
                listener.onRewardVerify(tag + "-" + stepNum, ecpm, stepNum, isLast);
            }, step * STEP_MILLIS);
        }
        main.postDelayed(listener::onAdClose, (rewardSteps + 1) * STEP_MILLIS);
    }
}
