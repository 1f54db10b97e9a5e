/*
 * Builds a detail map for a reward video ad. The JSONObject found at the end of mAdProd, m,
 * adProdTemplate, f, o is parsed by BaiduAdDetail, and the caller gets the toMap result.
 */
package app.ads.detail.baidu;

import com.ads.monitor.core.detail.FieldReader;
import com.ads.monitor.core.detail.IAdsDetailGather;
import com.baidu.mobads.sdk.api.RewardVideoAd;

import java.util.Map;

import org.json.JSONObject;

import app.ads.detail.baidu.model.BaiduAdDetail;

/**
 * 百度广告 激励视频广告
 */
public class RewardVideoGather implements IAdsDetailGather<RewardVideoAd> {

    @Override
    public Map gather(RewardVideoAd ad) {

        try {
            Object result = FieldReader.of(ad)
                    .field("mAdProd")
                    .field("m")
                    .field("adProdTemplate")
                    .field("f")
                    .field("o")
                    .getAs(JSONObject.class);

            // Only a non-null payload is parsed. A parse failure inside fillFromJson is caught
            // there, so a map is still returned, possibly with few fields set.
            if (result != null) {
                JSONObject jo = (JSONObject) result;
                BaiduAdDetail baiduAdDetail = new BaiduAdDetail();
                baiduAdDetail.fillFromJson(jo);
                return baiduAdDetail.toMap();
            }
        } catch (Exception e) {

        }
        // Returned when the field chain yields null or when reading it throws.
        return null;
    }

}
