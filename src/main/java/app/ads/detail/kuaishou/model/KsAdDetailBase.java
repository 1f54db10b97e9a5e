/*
 * Copies the text fields of an ad info object from its adBaseInfo child into AdDetail. These are
 * app name, package, publisher, version, title and two descriptions. Subclasses call this first
 * and then add material fields.
 */
package app.ads.detail.kuaishou.model;

import com.ads.monitor.core.detail.AdDetail;
import com.ads.monitor.core.detail.FieldReader;

import java.util.HashMap;

public class KsAdDetailBase extends AdDetail {

    @Override
    public HashMap toMap() {

        return super.toMap();
    }

    public void fillFromObject(Object jo) {

        FieldReader adBaseInfo = FieldReader.of(jo).field("adBaseInfo");

        // Returns early when the adBaseInfo reader is null, leaving every text field unset.
        if (adBaseInfo == null) {
            return;
        }
        this.appName = adBaseInfo.field("appName").asString();
        /*
         * 包名
         */
        packageName = adBaseInfo.field("appPackageName").asString();

        // 商家名称
        publisher = adBaseInfo.field("corporationName").asString();

        this.appVersion = adBaseInfo.field("appVersion").asString();

        // The title comes from productName.
        this.title = adBaseInfo.field("productName").asString();

        // 广告专用描述
        this.description = adBaseInfo.field("adDescription").asString();

        // 描述
        this.actionDescription = adBaseInfo.field("adActionDescription").asString();

    }
}
