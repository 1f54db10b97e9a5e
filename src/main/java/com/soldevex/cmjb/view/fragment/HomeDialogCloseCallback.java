/*
 * Settles the red-envelope rain on the home fragment after a rewarded ad. A failed ad is handled
 * exactly like a closed one, so the dialog is settled either way.
 */
package com.soldevex.cmjb.view.fragment;

import android.app.AlertDialog;

import com.soldevex.cmjb.adinit.RewardVideoManager;

class HomeDialogCloseCallback extends RewardVideoManager.RewardCallback {
    final HomeSdkFragment fragment;
    final AlertDialog dialog;

    HomeDialogCloseCallback(HomeSdkFragment fragment, AlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onAdClosed() {
        fragment.settleRedEnvelopeRain(dialog);
    }

    @Override
    public void onAdFailed() {
        fragment.settleRedEnvelopeRain(dialog);
    }
}
