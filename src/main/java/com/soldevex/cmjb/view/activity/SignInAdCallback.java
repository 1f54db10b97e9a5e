/*
 * Reward-ad callback: whether the ad closes or fails, it calls requestSign(null) on the listener's
 * activity, so a failed ad still leads to the sign request.
 */
package com.soldevex.cmjb.view.activity;

import com.soldevex.cmjb.adinit.RewardVideoManager;

class SignInAdCallback extends RewardVideoManager.RewardCallback {
    final QianDaoActivity.SignListener outer;

    SignInAdCallback(QianDaoActivity.SignListener outer) {
        this.outer = outer;
    }

    @Override
    public void onAdClosed() {
        outer.activity.requestSign(null);
    }

    @Override
    public void onAdFailed() {
        outer.activity.requestSign(null);
    }
}
