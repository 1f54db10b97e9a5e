package com.soldevex.cmjb.view.fragment;

import android.app.AlertDialog;
import android.util.ArrayMap;

import com.soldevex.cmjb.net.HttpCallback;

/**
 * Handles each poll response while a cash result is pending.
 */
class PollCallback extends HttpCallback {
    final HomeFragmentPollOwner owner;
    final String ticket;
    final AlertDialog dialog;

    PollCallback(HomeFragmentPollOwner owner, String ticket, AlertDialog alertDialog) {
        this.owner = owner;
        this.ticket = ticket;
        this.dialog = alertDialog;
    }

    @Override
    public void onSuccess(ArrayMap<String, Object> arrayMap) {
        // The cash dialog shows when the server reports state 3, or on any poll after the first.
        // "state" must be an int string, or parseInt throws.
        if (Integer.parseInt(String.valueOf(arrayMap.get("state"))) == 3 || this.owner.fragment.pollCounter >= 1) {
            this.owner.fragment.showCashDialog(this.ticket, 3);
            this.dialog.dismiss();
        }
        HomeFragmentPollOwner homeFragmentPollOwner = this.owner;
        int count = homeFragmentPollOwner.fragment.pollCounter;
        // The counter increases after the check, so the second response always shows the dialog.
        // The timer stops once two polls have been handled.
        homeFragmentPollOwner.fragment.pollCounter = count + 1;
        if (this.owner.fragment.pollCounter >= 2 && this.owner.fragment.pollTimer != null) {
            this.owner.fragment.pollTimer.cancel();
            this.owner.fragment.pollTimer = null;
        }
    }
}
