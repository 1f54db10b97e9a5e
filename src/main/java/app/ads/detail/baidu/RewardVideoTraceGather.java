/*
 * Returns only the trace value of a reward video ad. It follows the same field chain as the detail
 * gatherers to the payload JSONObject and reads its top-level qk string.
 */
package app.ads.detail.baidu;

import com.ads.monitor.core.detail.FieldReader;
import com.ads.monitor.core.detail.IAdsTraceGather;
import com.baidu.mobads.sdk.api.RewardVideoAd;

import org.json.JSONObject;

public class RewardVideoTraceGather implements IAdsTraceGather<RewardVideoAd> {

    @Override
    public String gather(RewardVideoAd ad) {

        try {
            Object o = FieldReader.of(ad)
                    .field("mAdProd")
                    .field("m")
                    .field("adProdTemplate")
                    .field("f")
                    .field("o")
                    .getAs(JSONObject.class);

            if (o != null) {
                JSONObject jo = (JSONObject) o;
                // Here qk is read from the payload root, whereas BaiduAdDetail reads qk from the
                // first element of the ad array. optString gives an empty string rather than null
                // when the key is absent.
                return jo.optString("qk");
            }
        } catch (Exception e) {

        }
        return null;
    }

}
