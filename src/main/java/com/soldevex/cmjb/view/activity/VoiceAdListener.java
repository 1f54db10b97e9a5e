/*
 * Handles voice-ad events, adds up the rewards the server confirms for each step, and shows a
 * single reward dialog once the ad has closed. Confirmation and close can arrive in either order.
 * VoiceRewardCallback re-runs onAdClose when the ad already closed, and dialogShown keeps the
 * dialog to one showing.
 */
package com.soldevex.cmjb.view.activity;

import com.xlx.speech.voicereadsdk.bean.AdReward;
import com.xlx.speech.voicereadsdk.entrance.SimpleVoiceAdListener;
import com.soldevex.cmjb.net.HttpRequest;
import com.soldevex.cmjb.util.AppUtils;
import com.soldevex.cmjb.view.dialog.RiseDialogHelper;

class VoiceAdListener extends SimpleVoiceAdListener {
    final VoiceAdLoadCallback loadCallback;
    int coinReward = 0;
    int couponReward = 0;
    String rewardMessage = "";
    boolean hasReward = false;
    private boolean dialogShown = false;
    /** The ad has closed; a reward verified after that shows its dialog then. */
    boolean adClosed = false;

    VoiceAdListener(VoiceAdLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public AdReward getRewardInfo(float ecpm, AdReward info, int stepNum, boolean isComplete) {
        // For example, an ecpm of 20 gives a cpm of 0.02 and round(10000 × 0.02 × 0.5) = 100
        // coins. Above 10 the name also carries round(0.02 × 800 × 0.5) = 8.
        float cpm = ecpm / 1000;
        int coins = Math.round(10000.0F * cpm * 0.5F);
        if (ecpm > 10) {
            info.setRewardName("金币+" + Math.round(cpm * 800.0F * 0.5F) + "提现券");
        } else {
            info.setRewardName("金币");
        }
        info.setRewardCount(coins);
        return info;
    }

    @Override
    public void onAdClose() {
        super.onAdClose();
        adClosed = true;
        // Waits until a reward is confirmed, and shows nothing a second time.
        if (!hasReward || dialogShown) {
            return;
        }
        dialogShown = true;
        RiseDialogHelper.getInstance().fetchAndShow(loadCallback.requestCallback.activity.mContext, 0, coinReward, 0,
                couponReward, "", "语音红包", new VoiceRewardDismissListener(this));
    }

    @Override
    public void onAdError(int code) {
        super.onAdError(code);
        loadCallback.requestCallback.activity.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppUtils.showToast(loadCallback.requestCallback.activity.mActivity, "广告请求频繁，请稍后重试");
            }
        });
    }

    @Override
    public void onRewardVerify(String tagId, float ecpm, int stepNum, boolean isLast) {
        super.onRewardVerify(tagId, ecpm, stepNum, isLast);
        // Each confirmed step is reported with the ticket from the voice/index response and a
        // signature over the tag id and ecpm.
        new HttpRequest(loadCallback.requestCallback.activity.mActivity, new VoiceRewardCallback(this)).execute("https://api.task.example/api/v2/voice/index", "stepnum=" + stepNum + "&" + "tagid=" + tagId + "&" + "icpm=" + ecpm
                + "&" + "ticket=" + loadCallback.map.get("ticket") + "&" + "sign=" + AppUtils.sign(tagId + ecpm));
    }
}
