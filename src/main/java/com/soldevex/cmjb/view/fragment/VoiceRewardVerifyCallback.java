/*
 * Adds each verified step's coin and coupon to the listener's totals and marks the reward ready.
 * If the ad has already closed, it replays onAdClose so the dialog still appears; its rewardClosed
 * flag keeps that to one dialog when several steps are verified.
 */
package com.soldevex.cmjb.view.fragment;

import android.util.ArrayMap;

import com.soldevex.cmjb.net.HttpCallback;

class VoiceRewardVerifyCallback extends HttpCallback {
    final VoiceRewardListener listener;

    VoiceRewardVerifyCallback(VoiceRewardListener rewardListener) {
        this.listener = rewardListener;
    }

    @Override
    public void onSuccess(ArrayMap<String, Object> data) {
        this.listener.totalCoin += this.listener.loadCallback.requestCallback.taskFragment.toInt(data.get("coin"));
        this.listener.totalCoupon += this.listener.loadCallback.requestCallback.taskFragment.toInt(data.get("coupon"));
        this.listener.rewardMessage = this.listener.loadCallback.requestCallback.taskFragment.toStr(data.get("message"));
        this.listener.rewardReady = true;
        if (this.listener.adClosed) {
            this.listener.onAdClose();
        }
    }
}
