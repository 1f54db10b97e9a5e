/*
 * After the voice reward dialog is finished, repaints the task tab through the fragment's
 * onResume.
 */
package com.soldevex.cmjb.view.fragment;

import com.soldevex.cmjb.view.dialog.RiseDialogHelper;

class VoiceRewardCloseListener extends RiseDialogHelper.CompleteCallback {
    final VoiceRewardListener listener;

    VoiceRewardCloseListener(VoiceRewardListener rewardListener) {
        this.listener = rewardListener;
    }

    @Override
    public void onComplete() {
        this.listener.loadCallback.requestCallback.taskFragment.onResume();
    }
}
