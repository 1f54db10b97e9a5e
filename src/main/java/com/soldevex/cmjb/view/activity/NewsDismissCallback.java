/*
 * Reward-ad callback that calls NewsActivity.onAdFinished with the dialog given at construction,
 * whether the ad closes or fails, so both outcomes end on the same path.
 */
package com.soldevex.cmjb.view.activity;

import android.app.AlertDialog;

import com.soldevex.cmjb.adinit.RewardVideoManager;

class NewsDismissCallback extends RewardVideoManager.RewardCallback {
    final NewsActivity activity;
    final AlertDialog dialog;

    NewsDismissCallback(NewsActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onAdClosed() {
        activity.onAdFinished(dialog);
    }

    @Override
    public void onAdFailed() {
        activity.onAdFinished(dialog);
    }
}
