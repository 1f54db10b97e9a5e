/*
 * After the voice reward dialog completes, it calls the activity's onResume to reload the list and
 * settle pending trials.
 */
package com.soldevex.cmjb.view.activity;

import com.soldevex.cmjb.view.dialog.RiseDialogHelper;

class VoiceRewardDismissListener extends RiseDialogHelper.CompleteCallback {
    final VoiceAdListener listener;

    VoiceRewardDismissListener(VoiceAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void onComplete() {
        listener.loadCallback.requestCallback.activity.onResume();
    }
}
