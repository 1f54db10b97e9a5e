package com.soldevex.cmjb.adinit;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.ArrayMap;

import com.soldevex.cmjb.net.HttpCallback;

/**
 * Polls a cash order's state and shows the result dialog once the state is 3 or after the first
 * poll.
 */
class StateCheckCallback extends HttpCallback {

    final Activity activity;
    final String amount;
    final AlertDialog dialog;

    StateCheckCallback(RewardVideoManager.PollTask task, Activity activity, String amount, AlertDialog dialog) {
        this.activity = activity;
        this.amount = amount;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(ArrayMap<String, Object> resultMap) {
        // This throws NumberFormatException if "state" is absent or not numeric.
        int state = Integer.parseInt(String.valueOf(resultMap.get("state")));
        // With pollCount at 1 or more, the result dialog is shown whatever the
        // state.
        boolean shown = state == 3 || RewardVideoManager.pollCount >= 1;
        if (shown) {
            RewardVideoManager.showCashResultDialog(activity, amount, 3);
            dialog.dismiss();
        }
        RewardVideoManager.pollCount++;
        // The shared timer is cancelled once the result is shown, at the second response at the
        // latest, so the result is shown once.
        if (shown) {
            if (RewardVideoManager.pollTimer != null) {
                RewardVideoManager.pollTimer.cancel();
                RewardVideoManager.pollTimer = null;
            }
        }
    }
}
