/*
 * Produces a detail map for a SplashAD from a JSONObject reached through one fixed field path
 * inside the ad. Unlike the reward and interstitial gatherers there is no fallback path, so a null
 * there, or any exception, returns null.
 */
package ad.detail.gather;

import com.b.w.core.detail.IAdsDetailGather;
import com.b.w.core.detail.ReflectNode;
import com.qq.e.ads.splash.SplashAD;

import ad.detail.model.SplashAdDetail;

import java.util.Map;

import org.json.JSONObject;

public class SplashDetailGather implements IAdsDetailGather<SplashAD> {

    @Override
    public Map gather(SplashAD ad) {
        JSONObject jsonObject = null;
        try {
            jsonObject = (JSONObject) ReflectNode.of(ad).field("a").field("c").field("c").field("v").field("L").valueAs(JSONObject.class);
            if (jsonObject != null) {
                SplashAdDetail detail = new SplashAdDetail(ad);
                detail.fillFromJson(jsonObject);
                return detail.toMap();
            }
        } catch (Exception ignored) {
        }
        return null;
    }

}
