package com.soldevex.cmjb.view.fragment;

import android.app.AlertDialog;

import com.soldevex.cmjb.net.HttpRequest;

import java.util.TimerTask;

/**
 * One poll of the cash payout state while the home screen's cash dialog waits for the payment;
 * the home screen's rewardTimer runs it.
 */
class HomeSdkPollOwner extends TimerTask {
    /**
     * Holds the fragment, so the timer must be cancelled when the fragment is destroyed, as
     * onDestroy does.
     */
    final HomeSdkFragment fragment;
    final String amount;
    final AlertDialog dialog;

    HomeSdkPollOwner(HomeSdkFragment fragment, String amount, AlertDialog dialog) {
        this.fragment = fragment;
        this.amount = amount;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        // The timer thread only schedules; the request and its dialog work run on the UI thread.
        fragment.activity.runOnUiThread(() -> new HttpRequest(fragment.activity, new SdkPollCallback(this, amount, dialog), "GET")
                .execute("https://api.example/api/v2/cash/exchange/state", null));
    }
}
