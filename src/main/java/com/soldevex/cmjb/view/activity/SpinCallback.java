package com.soldevex.cmjb.view.activity;

import com.soldevex.cmjb.adinit.RewardVideoManager;

/**
 * Reward-video callback for the spin wheel; the draw runs whether the ad closes or fails.
 */
class SpinCallback extends RewardVideoManager.RewardCallback {
    final ZhuanPanActivity activity;

    SpinCallback(ZhuanPanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        activity.drawLottery();
    }

    @Override
    public void onAdPlayed() {
        // A played ad is recorded, and spinning is cleared so a new spin can start.
        activity.showAd = true;
        activity.spinning = false;
    }

    @Override
    public void onAdFailed() {
        activity.drawLottery();
    }
}
