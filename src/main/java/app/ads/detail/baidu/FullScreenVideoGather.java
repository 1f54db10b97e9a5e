/*
 * Reads the ad's JSON payload through the internal fields mAdProd, m, adProdTemplate, f and o. It
 * turns the payload into a detail map with BaiduAdDetail.fillFromJson followed by toMap.
 */
package app.ads.detail.baidu;

import com.ads.monitor.core.detail.FieldReader;
import com.ads.monitor.core.detail.IAdsDetailGather;
import com.baidu.mobads.sdk.api.FullScreenVideoAd;

import java.util.Map;

import org.json.JSONObject;

import app.ads.detail.baidu.model.BaiduAdDetail;

public class FullScreenVideoGather implements IAdsDetailGather<FullScreenVideoAd> {

    @Override
    public Map gather(FullScreenVideoAd ad) {


        try {
            Object o = FieldReader.of(ad)
                    .field("mAdProd")
                    .field("m")
                    .field("adProdTemplate")
                    .field("f")
                    .field("o")
                    .getAs(JSONObject.class);

            // A null read means no payload was reached. That case returns null, as does any
            // exception thrown along the chain or while filling.
            if (o != null) {
                JSONObject jo = (JSONObject) o;
                BaiduAdDetail baiduAdDetail = new BaiduAdDetail();
                baiduAdDetail.fillFromJson(jo);
                return baiduAdDetail.toMap();
            }
        } catch (Exception e) {

        }
        return null;
    }

}
