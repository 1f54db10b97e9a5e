// Stand-in for the GDT SDK's reward video ad (not served by any registry).
package com.qq.e.ads.rewardvideo;

import com.qq.e.ads.LiteAbstractAD;
import com.qq.e.comm.AdNode;

import org.json.JSONObject;

public class RewardVideoAD extends LiteAbstractAD {

    private final AdNode a;
    private final int rewardAdType;

    /** answer: the ad's JSON from GDT's server; its "reward_ad_type" is 0 (video) or 1 (page). */
    public RewardVideoAD(JSONObject answer) {
        super(answer);
        a = AdNode.chain(answer, "c", "o", "L");
        rewardAdType = answer.optInt("reward_ad_type");
    }

    public int getRewardAdType() {
        return rewardAdType;
    }
}
