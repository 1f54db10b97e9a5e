/*
 * Settles the red envelope rain through the home fragment once the reward video ends, whether it
 * closed normally or failed. The dialog captured at construction is passed along.
 */
package com.soldevex.cmjb.view.fragment;

import android.app.AlertDialog;

import com.soldevex.cmjb.adinit.RewardVideoManager;

class DismissCallback extends RewardVideoManager.RewardCallback {
    final HomeSdkFragment fragment;
    final AlertDialog dialog;

    DismissCallback(HomeSdkFragment homeSdkFragment, AlertDialog alertDialog) {
        this.fragment = homeSdkFragment;
        this.dialog = alertDialog;
    }

    @Override
    public void onAdClosed() {
        this.fragment.settleRedEnvelopeRain(this.dialog);
    }

    @Override
    public void onAdFailed() {
        this.fragment.settleRedEnvelopeRain(this.dialog);
    }
}
