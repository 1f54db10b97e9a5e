/*
 * Extracts ad details from an express interstitial ad by following a chain of internal fields down
 * to a JSONObject. That object is handed to BaiduAdDetail, and its map form is returned. A null
 * read or any exception gives null.
 */
package app.ads.detail.baidu;

import com.ads.monitor.core.detail.FieldReader;
import com.ads.monitor.core.detail.IAdsDetailGather;
import com.baidu.mobads.sdk.api.ExpressInterstitialAd;

import java.util.Map;

import org.json.JSONObject;

import app.ads.detail.baidu.model.BaiduAdDetail;

public class ExpressInterstitialGather implements IAdsDetailGather<ExpressInterstitialAd> {

    @Override
    public Map gather(ExpressInterstitialAd ad) {

        try {
            // The chain starts at mNativeInterstitialAdProd, while the other gatherers in this
            // package start at mAdProd. The rest of the path (m, adProdTemplate, f, o) is the
            // same.
            FieldReader jsonReader = FieldReader.of(ad)
                    .field("mNativeInterstitialAdProd")
                    .field("m")
                    .field("adProdTemplate")
                    .field("f")
                    .field("o");
            JSONObject jo = (JSONObject) jsonReader.getAs(JSONObject.class);


            if (jo != null) {
                BaiduAdDetail baiduAdDetail = new BaiduAdDetail();
                baiduAdDetail.fillFromJson(jo);
                return baiduAdDetail.toMap();
            }
        } catch (Exception e) {

        }
        // Reached when the chain yields null or any step throws, so callers must be ready for a
        // null map.
        return null;
    }

}
