/*
 * Reads ad details from an object of any type through its internal field b. The JSONObject at K,
 * when non-null, fills a GenericAdDetail, the value at k0 is stored as rawData, and the map is
 * returned. Any exception gives null.
 */
package app.ads.detail.generic;

import com.ads.monitor.core.detail.FieldReader;
import com.ads.monitor.core.detail.IAdsDetailGather;

import java.util.Map;

import org.json.JSONObject;

import app.ads.detail.generic.model.GenericAdDetail;

public class PrimaryAdGather implements IAdsDetailGather<Object> {

    @Override
    public Map gather(Object object) {
        try {
            // 通过反射读取广告对象内部字段
            FieldReader adHolder = FieldReader.of(object).field("b");
            JSONObject jo = (JSONObject) adHolder.field("K").getAs(JSONObject.class);
            GenericAdDetail adDetail = new GenericAdDetail();

            if (jo != null) {
                adDetail.fillFromJson(jo);
            }
            // rawData is assigned whether or not K held JSON, so the map can carry raw data alone.
            adDetail.rawData = adHolder.field("k0").asString();
            return adDetail.toMap();
        } catch (Exception e) {

        }

        return null;
    }

}
