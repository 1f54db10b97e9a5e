/*
 * Claims the bubble reward at index through the home fragment after a rewarded ad. The same claim
 * runs whether the ad closes or fails, so a failed ad does not cost the user the reward.
 */
package com.soldevex.cmjb.view.fragment;

import android.app.AlertDialog;

import com.soldevex.cmjb.adinit.RewardVideoManager;

class HomeDialogConfirmCallback extends RewardVideoManager.RewardCallback {
    final HomeSdkFragment fragment;
    final AlertDialog dialog;
    final int index;

    HomeDialogConfirmCallback(HomeSdkFragment fragment, AlertDialog dialog, int index) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.index = index;
    }

    @Override
    public void onAdClosed() {
        fragment.claimBubbleReward(dialog, index);
    }

    @Override
    public void onAdFailed() {
        fragment.claimBubbleReward(dialog, index);
    }
}
