/*
 * Fills the base text fields and then the material, conversion and advertiser data of an ad info
 * object. It reads the same field paths as KsAdDetailFull. toMap only defers to AdDetail.
 */
package app.ads.detail.kuaishou.model;

import com.ads.monitor.core.detail.FieldReader;

import java.util.HashMap;
import java.util.List;

public class KsAdDetailWithMaterial extends KsAdDetailBase {

    @Override
    public HashMap toMap() {
        return super.toMap();
    }

    @Override
    public void fillFromObject(Object jo) {

        // Runs the adBaseInfo copy first. Its early return skips only the text fields, not the
        // reads below.
        super.fillFromObject(jo);

        FieldReader adMaterialInfo = FieldReader.of(jo).field("adMaterialInfo");
        FieldReader materialFeatureList = adMaterialInfo.field("materialFeatureList");

        // The null checks come before the List cast, so a missing block or empty list skips the
        // media fields. Otherwise only element 0 is read: with three features, the URLs and size
        // come from the first one.
        if (adMaterialInfo.value != null && materialFeatureList.value != null && !((List) materialFeatureList.value).isEmpty()) {
            FieldReader defaultAdInfo = FieldReader.of(((List) materialFeatureList.value).get(0));
            this.videoUrl = defaultAdInfo.field("materialUrl").asString();
            this.imageUrl = defaultAdInfo.field("coverUrl").asString();
            // These casts expect Integer values. Anything else throws out of this method, since it
            // has no catch of its own.
            this.width = (Integer) defaultAdInfo.field("width").value;
            this.height = (Integer) defaultAdInfo.field("height").value;
        }

        FieldReader adConversionInfo = adMaterialInfo.field("adConversionInfo");
        // All three links are overwritten together whenever the conversion block exists.
        if (adConversionInfo.value != null) {
            downloadUrl = adConversionInfo.field("appDownloadUrl").asString();
            clickUrl = adConversionInfo.field("deeplinkUrl").asString();
            landingUrl = adConversionInfo.field("h5Url").asString();
        }


        FieldReader advertiserInfo = adMaterialInfo.field("advertiserInfo");
        // The icon comes only from the advertiser portrait. Without advertiserInfo, iconUrl keeps
        // its earlier value.
        if (advertiserInfo.value != null) {
            iconUrl = advertiserInfo.field("portraitUrl").asString();
        }


        // This runs after adConversionInfo, so autoDownloadUrl replaces appDownloadUrl when it is
        // set.
        FieldReader downloadSafeInfo = adMaterialInfo.field("downloadSafeInfo");
        String autoDownloadUrl = downloadSafeInfo.field("autoDownloadUrl").asString();
        // A null or empty autoDownloadUrl keeps whatever adConversionInfo produced.
        if (autoDownloadUrl != null && !autoDownloadUrl.isEmpty()) {
            downloadUrl = autoDownloadUrl;
        }
    }


}
