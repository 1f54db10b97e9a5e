package com.soldevex.cmjb.view.fragment;

import android.app.AlertDialog;
import android.util.ArrayMap;

import com.soldevex.cmjb.net.HttpCallback;

/**
 * Handles each poll response while a cash result is pending.
 */
class PollCallback extends HttpCallback {
    final HomeSdkPollOwner owner;
    final String ticket;
    final AlertDialog dialog;

    PollCallback(HomeSdkPollOwner owner, String ticket, AlertDialog alertDialog) {
        this.owner = owner;
        this.ticket = ticket;
        this.dialog = alertDialog;
    }

    @Override
    public void onSuccess(ArrayMap<String, Object> arrayMap) {
        // The cash dialog shows when the server reports state 3, or on any poll after the first.
        // "state" must be an int string, or parseInt throws.
        boolean shown = Integer.parseInt(String.valueOf(arrayMap.get("state"))) == 3 || this.owner.fragment.pollCount >= 1;
        if (shown) {
            this.owner.fragment.showCashDialog(this.ticket, 3);
            this.dialog.dismiss();
        }
        // The counter increases after the check, so the second response always shows the dialog.
        // The timer stops once the dialog has shown, so it shows once.
        this.owner.fragment.pollCount++;
        if (shown && this.owner.fragment.rewardTimer != null) {
            this.owner.fragment.rewardTimer.cancel();
            this.owner.fragment.rewardTimer = null;
        }
    }
}
