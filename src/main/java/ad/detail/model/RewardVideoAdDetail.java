/*
 * Extends the GdtAdDetail map with values read live from the RewardVideoAD given to the
 * constructor: network name, eCPM level, eCPM and a reward-type label. With a null ad, only the
 * parsed JSON fields are returned.
 */
package ad.detail.model;

import android.text.TextUtils;

import com.qq.e.ads.rewardvideo.RewardVideoAD;

import java.util.HashMap;

@SuppressWarnings("unchecked")
public class RewardVideoAdDetail extends GdtAdDetail {

    private RewardVideoAD rewardVideoAd;

    public RewardVideoAdDetail(RewardVideoAD ad) {
        this.rewardVideoAd = ad;
    }

    @Override
    public HashMap toMap() {
        HashMap detail = super.toMap();
        if (rewardVideoAd != null) {
            String adNetworkName = rewardVideoAd.getAdNetWorkName();
            if (!TextUtils.isEmpty(adNetworkName)) {
                detail.put("gdt_ad_network_name", adNetworkName);
            }
            String ecpmLevel = rewardVideoAd.getECPMLevel();
            if (!TextUtils.isEmpty(ecpmLevel)) {
                detail.put("gdt_ecpm_level", ecpmLevel);
            }
            int ecpm = rewardVideoAd.getECPM();
            if (ecpm >= 0) {
                detail.put("gdt_ecpm", rewardVideoAd.getECPM());
            }
            int rewardType = rewardVideoAd.getRewardAdType();
            // Codes 0 and 1 get the labels "video" and "page"; any other code keeps its number, so
            // 2 is stored as "unknown:2".
            String rewardTypeStr = "unknown:" + rewardType;
            if (rewardType == 0) {
                rewardTypeStr = "video";
            } else if (rewardType == 1) {
                rewardTypeStr = "page";
            }
            detail.put("gdt_reward_type", rewardTypeStr);
        }
        return detail;
    }

}
