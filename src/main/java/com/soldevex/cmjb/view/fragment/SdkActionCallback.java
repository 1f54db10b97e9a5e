/*
 * Claims the step red envelope at the stored index when the reward video closes or fails. Both
 * outcomes pass the same index and dialog to the fragment.
 */
package com.soldevex.cmjb.view.fragment;

import android.app.AlertDialog;

import com.soldevex.cmjb.adinit.RewardVideoManager;

class SdkActionCallback extends RewardVideoManager.RewardCallback {
    final HomeSdkFragment fragment;
    final int index;
    final AlertDialog dialog;

    SdkActionCallback(HomeSdkFragment homeSdkFragment, int index, AlertDialog alertDialog) {
        this.fragment = homeSdkFragment;
        this.index = index;
        this.dialog = alertDialog;
    }

    @Override
    public void onAdClosed() {
        this.fragment.claimStepRedEnvelope(this.index, this.dialog);
    }

    @Override
    public void onAdFailed() {
        this.fragment.claimStepRedEnvelope(this.index, this.dialog);
    }
}
