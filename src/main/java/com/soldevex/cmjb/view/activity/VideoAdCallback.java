/*
 * Restores SVideoActivity after a rewarded video ad ends. The close path and the failure path both
 * clear adPlaying, resume playback and hand the stored dialog to finishAdDialog, so either outcome
 * leaves the activity in the same state.
 */
package com.soldevex.cmjb.view.activity;

import android.app.AlertDialog;

import com.soldevex.cmjb.adinit.RewardVideoManager;

class VideoAdCallback extends RewardVideoManager.RewardCallback {
    final SVideoActivity activity;
        final AlertDialog dialog;

        VideoAdCallback(SVideoActivity activity, AlertDialog alertDialog) {
            super();
            this.activity = activity;
            dialog = alertDialog;
        }

        @Override
        public void onAdClosed() {
            activity.adPlaying = false;
            activity.resumePlay();
            activity.finishAdDialog(dialog);

        }

        @Override
        public void onAdFailed() {
            activity.adPlaying = false;
            activity.resumePlay();
            activity.finishAdDialog(dialog);
        }
    }
