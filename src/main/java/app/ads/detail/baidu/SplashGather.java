/*
 * Turns a splash ad into a detail map. It reads the JSONObject at mAdProd, m, adProdTemplate, f, o
 * and fills a BaiduAdDetail from it. A null payload or any exception ends in null.
 */
package app.ads.detail.baidu;

import com.ads.monitor.core.detail.FieldReader;
import com.ads.monitor.core.detail.IAdsDetailGather;
import com.baidu.mobads.sdk.api.SplashAd;

import java.util.Map;

import org.json.JSONObject;

import app.ads.detail.baidu.model.BaiduAdDetail;

public class SplashGather implements IAdsDetailGather<SplashAd> {

    @Override
    public Map gather(SplashAd ad) {

        try {
            // Same path as the reward and full-screen gatherers, so one change to the ad's
            // internal layout affects all of them.
            Object result = FieldReader.of(ad)
                    .field("mAdProd")
                    .field("m")
                    .field("adProdTemplate")
                    .field("f")
                    .field("o")
                    .getAs(JSONObject.class);

            if (result != null) {
                JSONObject jo = (JSONObject) result;
                BaiduAdDetail baiduAdDetail = new BaiduAdDetail();
                baiduAdDetail.fillFromJson(jo);
                return baiduAdDetail.toMap();
            }
        } catch (Exception e) {

        }

        return null;
    }

}
