/*
 * Passes a reward-video outcome back to the home fragment. Whether the ad closes or fails, the
 * fragment claims the bubble reward with the dialog and index stored at construction.
 */
package com.soldevex.cmjb.view.fragment;

import android.app.AlertDialog;

import com.soldevex.cmjb.adinit.RewardVideoManager;

class ActionCallback extends RewardVideoManager.RewardCallback {
    final HomeSdkFragment fragment;
    final AlertDialog dialog;
    final int index;

    ActionCallback(HomeSdkFragment homeSdkFragment, AlertDialog alertDialog, int index) {
        this.fragment = homeSdkFragment;
        this.dialog = alertDialog;
        this.index = index;
    }

    @Override
    public void onAdClosed() {
        this.fragment.claimBubbleReward(this.dialog, this.index);
    }

    @Override
    public void onAdFailed() {
        // A failed ad takes the same path as a closed one, so the claim does not depend on the
        // video playing to the end.
        this.fragment.claimBubbleReward(this.dialog, this.index);
    }
}
