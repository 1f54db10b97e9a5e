/*
 * Ends a news-reading step after a reward video. Whether the ad closes or fails, it first calls
 * requestStatCost with false for the fragment's activity and then finishes the news read with the
 * stored dialog.
 */
package com.soldevex.cmjb.view.fragment;

import android.app.AlertDialog;

import com.soldevex.cmjb.adinit.RewardVideoManager;
import com.soldevex.cmjb.view.custom.CustomApplication;

class AppCloseCallback extends RewardVideoManager.RewardCallback {
    final HomeSdkFragment fragment;
    final AlertDialog dialog;

    AppCloseCallback(HomeSdkFragment homeSdkFragment, AlertDialog alertDialog) {
        this.fragment = homeSdkFragment;
        this.dialog = alertDialog;
    }

    @Override
    public void onAdClosed() {
        CustomApplication.requestStatCost(this.fragment.activity, false);
        this.fragment.finishNewsRead(this.dialog);
    }

    @Override
    public void onAdFailed() {
        // This is the same order as on close, because the ad outcome is not passed on to the
        // fragment.
        CustomApplication.requestStatCost(this.fragment.activity, false);
        this.fragment.finishNewsRead(this.dialog);
    }
}
