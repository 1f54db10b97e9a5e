/*
 * Claims the step red envelope at the stored index once the reward video closes, and also when it
 * fails. Either outcome leads to the same claim with the stored dialog.
 */
package com.soldevex.cmjb.view.fragment;

import android.app.AlertDialog;

import com.soldevex.cmjb.adinit.RewardVideoManager;

class ReloadCallback extends RewardVideoManager.RewardCallback {
    final HomeSdkFragment fragment;
    final int index;
    final AlertDialog dialog;

    ReloadCallback(HomeSdkFragment homeFragment, int index, AlertDialog alertDialog) {
        this.fragment = homeFragment;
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
