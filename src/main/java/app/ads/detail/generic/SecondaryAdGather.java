/*
 * Follows the same flow as PrimaryAdGather but starts at field a. JSON at K fills a
 * GenericAdDetail when non-null, and k0 becomes rawData. The resulting map is returned, or null if
 * any reflective step throws.
 */
package app.ads.detail.generic;

import com.ads.monitor.core.detail.FieldReader;
import com.ads.monitor.core.detail.IAdsDetailGather;

import java.util.Map;

import org.json.JSONObject;

import app.ads.detail.generic.model.GenericAdDetail;

public class SecondaryAdGather implements IAdsDetailGather<Object> {

    @Override
    public Map gather(Object object) {
        try {
            // 通过反射读取广告对象内部字段
            FieldReader adHolder = FieldReader.of(object).field("a");

            JSONObject jo = (JSONObject) adHolder.field("K").getAs(JSONObject.class);
            GenericAdDetail adDetail = new GenericAdDetail();

            if (jo != null) {
                adDetail.fillFromJson(jo);
            }
            // Set after the optional JSON fill, so rawData is present even when K was not found.
            adDetail.rawData = adHolder.field("k0").asString();

            return adDetail.toMap();
        } catch (Exception e) {

        }

        return null;
    }

}
