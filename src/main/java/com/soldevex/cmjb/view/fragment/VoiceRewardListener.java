/*
 * Shapes the voice ad's reward text and collects server-checked rewards until the ad closes.
 * getRewardInfo turns ecpm into counts: ecpm 20 gives round(0.02 × 10000 × 0.5) = 100 and a coupon
 * figure of round(0.02 × 800 × 0.5) = 8, while ecpm 8 gives 40 with no coupon part. Each verified
 * step is sent to the server, and its reply adds to the totals. The dialog shows once: at close if
 * a reward is ready, or, if the reply comes later, when the verify callback replays onAdClose.
 */
package com.soldevex.cmjb.view.fragment;

import com.xlx.speech.voicereadsdk.bean.AdReward;
import com.xlx.speech.voicereadsdk.entrance.SimpleVoiceAdListener;
import com.soldevex.cmjb.net.HttpRequest;
import com.soldevex.cmjb.util.AppUtils;
import com.soldevex.cmjb.view.dialog.RiseDialogHelper;

class VoiceRewardListener extends SimpleVoiceAdListener {
    final VoiceAdLoadCallback loadCallback;
    int totalCoin = 0;
    int totalCoupon = 0;
    String rewardMessage = "";
    boolean rewardReady = false;
    /**
     * Guards the reward dialog so it appears once, even when onAdClose runs again.
     */
    private boolean rewardClosed = false;
    /** The ad has closed; a reward verified after that shows its dialog then. */
    boolean adClosed = false;

    VoiceRewardListener(VoiceAdLoadCallback callback) {
        this.loadCallback = callback;
    }

    @Override
    public AdReward getRewardInfo(float ecpm, AdReward reward, int stepNum, boolean isLast) {
        float scaled = ecpm / 1000.0F;
        int count = Math.round(scaled * 10000.0F * 0.5F);
        if (ecpm > 10.0F) {
            reward.setRewardName("金币+" + Math.round(scaled * 800.0F * 0.5F) + "提现券");
        } else {
            reward.setRewardName("金币");
        }

        reward.setRewardCount(count);
        return reward;
    }

    @Override
    public void onAdError(int errorCode) {
        super.onAdError(errorCode);
        this.loadCallback.requestCallback.taskFragment.activity.runOnUiThread(() -> {
            AppUtils.showToast(this.loadCallback.requestCallback.taskFragment.activity, "广告请求频繁，请稍后重试");
        });
    }

    @Override
    public void onRewardVerify(String tagId, float ecpm, int stepNum, boolean isLast) {
        super.onRewardVerify(tagId, ecpm, stepNum, isLast);
        (new HttpRequest(this.loadCallback.requestCallback.taskFragment.activity, new VoiceRewardVerifyCallback(this))).execute("https://api.server.example/api/v2/voice/index", "stepnum=" + stepNum + "&tagid=" + tagId + "&icpm=" + ecpm + "&ticket=" + this.loadCallback.map.get("ticket") + "&sign=" + AppUtils.sign(tagId + ecpm));
    }

    @Override
    public void onAdClose() {
        super.onAdClose();
        // adClosed is set before the check, so a reward that arrives later can replay this method
        // and still show the dialog.
        this.adClosed = true;
        if (this.rewardReady && !this.rewardClosed) {
            this.rewardClosed = true;
            RiseDialogHelper.getInstance().fetchAndShow(this.loadCallback.requestCallback.taskFragment.activity, 0, this.totalCoin, 0.0F, this.totalCoupon, "", "语音红包", new VoiceRewardCloseListener(this));
        }

    }
}
