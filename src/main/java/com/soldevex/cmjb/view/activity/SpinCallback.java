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
        // A played ad is recorded; the wheel clears spinning itself once the prize is handled.
        activity.showAd = true;
    }

    @Override
    public void onAdFailed() {
        activity.drawLottery();
    }
}
