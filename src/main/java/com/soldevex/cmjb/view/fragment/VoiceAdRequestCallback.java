/*
 * Runs after the voice config request succeeds. It loads a voice ad for the user's uuid and passes
 * the server response on, so its "ticket" can later go with each reward check.
 */
package com.soldevex.cmjb.view.fragment;

import android.util.ArrayMap;

import com.xlx.speech.voicereadsdk.bean.AdSlot;
import com.xlx.speech.voicereadsdk.entrance.SpeechVoiceSdk;
import com.soldevex.cmjb.config.AppConfig;
import com.soldevex.cmjb.net.HttpCallback;

class VoiceAdRequestCallback extends HttpCallback {
    final TaskFragment taskFragment;

    VoiceAdRequestCallback(TaskFragment fragment) {
        this.taskFragment = fragment;
    }

    @Override
    public void onSuccess(ArrayMap<String, Object> data) {
        SpeechVoiceSdk.getAdManger().loadVoiceAd(this.taskFragment.activity,
                (new AdSlot.Builder()).resourceId("").setUserId(this.taskFragment.toStr(AppConfig.userInfo.get("uuid"))).build(), new VoiceAdLoadCallback(this, data));
    }
}
