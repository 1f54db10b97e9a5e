/*
 * Builds a detail map for a UnifiedInterstitialAD. It reads a JSONObject held inside the ad
 * through one of two fixed field paths, fills an InterstitialAdDetail from it and returns that
 * detail's toMap result. The second path is tried only when the first yields null. Null is
 * returned when neither path gives JSON or any step throws.
 */
package ad.detail.gather;

import com.b.w.core.detail.IAdsDetailGather;
import com.b.w.core.detail.ReflectNode;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

import ad.detail.model.InterstitialAdDetail;

import java.util.Map;

import org.json.JSONObject;

/**
 *
 * GDT 全屏插屏广告
 *
 */
public class InterstitialDetailGather implements IAdsDetailGather<UnifiedInterstitialAD> {

    @Override
    public Map gather(UnifiedInterstitialAD ad) {
        JSONObject jsonObject = null;
        try {
            jsonObject = (JSONObject) ReflectNode.of(ad).field("a").field("c").field("d").field("y").field("L").valueAs(JSONObject.class);
            if (jsonObject == null) {
                jsonObject =  (JSONObject) ReflectNode.of(ad).field("a").field("a").field("b").field("y").field("L").valueAs(JSONObject.class);
            }
            if (jsonObject != null) {
                InterstitialAdDetail detail = new InterstitialAdDetail(ad);
                detail.fillFromJson(jsonObject);
                return detail.toMap();
            }
        } catch (Exception ignored) {
        }
        return null;
    }
}
