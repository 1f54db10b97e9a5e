/*
 * Adds each server-confirmed reward to the listener's totals. If the ad already closed, it re-runs
 * onAdClose so the dialog appears.
 */
package com.soldevex.cmjb.view.activity;

import android.util.ArrayMap;

import com.soldevex.cmjb.net.HttpCallback;

class VoiceRewardCallback extends HttpCallback {
    final VoiceAdListener listener;

    VoiceRewardCallback(VoiceAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(ArrayMap<String, Object> resp) {
        LingQuanActivity activity = listener.loadCallback.requestCallback.activity;
        // The totals use +=, so rewards from several confirmed steps add up into the one dialog.
        listener.coinReward += activity.parseint(resp.get("coin"));
        listener.couponReward += activity.parseint(resp.get("coupon"));
        listener.rewardMessage = activity.tostring(resp.get("message"));
        listener.hasReward = true;
        if (listener.adClosed) {
            listener.onAdClose();
        }
    }
}
