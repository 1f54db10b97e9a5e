/*
 * Turns a RewardVideoAD into a detail map. A JSONObject found by walking a fixed field path inside
 * the ad, with a second path as fallback, fills a RewardVideoAdDetail. That detail's toMap adds
 * the ad's own network, eCPM and reward-type values. Any exception or missing JSON gives null.
 */
package ad.detail.gather;

import com.b.w.core.detail.IAdsDetailGather;
import com.b.w.core.detail.ReflectNode;
import com.qq.e.ads.rewardvideo.RewardVideoAD;

import ad.detail.model.RewardVideoAdDetail;

import java.util.Map;

import org.json.JSONObject;

public class RewardVideoDetailGather implements IAdsDetailGather<RewardVideoAD> {

    @Override
    public Map gather(RewardVideoAD ad) {
        JSONObject jsonObject = null;
        try {
            jsonObject = (JSONObject) ReflectNode.of(ad).field("a").field("c").field("o").field("L").valueAs(JSONObject.class);
            if (jsonObject == null) {
                jsonObject =  (JSONObject) ReflectNode.of(ad).field("a").field("a").field("o").field("L").valueAs(JSONObject.class);
            }
            if (jsonObject != null) {
                RewardVideoAdDetail detail = new RewardVideoAdDetail(ad);
                detail.fillFromJson(jsonObject);
                return detail.toMap();
            }
        } catch (Exception ignored) {
        }
        return null;
    }

}
