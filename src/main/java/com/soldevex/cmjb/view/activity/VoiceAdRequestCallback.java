/*
 * Once voice/index responds, it loads a voice ad for the user's uuid and passes the response on
 * for its ticket.
 */
package com.soldevex.cmjb.view.activity;

import android.util.ArrayMap;

import com.xlx.speech.voicereadsdk.bean.AdSlot;
import com.xlx.speech.voicereadsdk.entrance.SpeechVoiceSdk;
import com.soldevex.cmjb.config.AppConfig;
import com.soldevex.cmjb.net.HttpCallback;

class VoiceAdRequestCallback extends HttpCallback {
    final LingQuanActivity activity;

    VoiceAdRequestCallback(LingQuanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ArrayMap<String, Object> resp) {
        SpeechVoiceSdk.getAdManger().loadVoiceAd(activity.mActivity, new AdSlot.Builder().resourceId("")
                .setUserId(activity.tostring(AppConfig.userInfo.get("uuid"))).build(), new VoiceAdLoadCallback(this, resp));
    }
}
