/*
 * Interstitial listener whose callbacks do nothing; the timer passed in is not kept.
 */
package com.soldevex.cmjb.view.dialog;

import android.os.CountDownTimer;

import com.soldevex.cmjb.adinit.InterstitialAdManager;

class TaskNoOpListener extends InterstitialAdManager.InterstitialListener {
    TaskNoOpListener(CountDownTimer timer) {
    }

    @Override
    public void onAdClosed() {
    }

    @Override
    public void onAdFailed() {
    }
}
