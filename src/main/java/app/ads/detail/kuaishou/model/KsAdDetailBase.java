package app.ads.detail.kuaishou.model;

import com.ads.monitor.core.detail.AdDetail;
import com.ads.monitor.core.detail.FieldReader;

import java.util.HashMap;

public class KsAdDetailBase extends AdDetail {

    @Override
    public HashMap toMap() {

        return super.toMap();
    }

    /**
     * Copies adBaseInfo into the shared fields. productName becomes title and corporationName
     * becomes publisher. Subclasses call this first, then add or overwrite material fields.
     */
    public void fillFromObject(Object jo) {

        FieldReader adBaseInfo = FieldReader.of(jo).field("adBaseInfo");

        // Returning here leaves every field unchanged.
        if (adBaseInfo == null) {
            return;
        }
        String appName = adBaseInfo.field("appName").asString();
        this.appName = appName;
        /*
         * 包名
         */
        packageName = adBaseInfo.field("appPackageName").asString();

        // 商家名称
        final String corporationName = adBaseInfo.field("corporationName").asString();
        publisher = corporationName;

        final String appVersion = adBaseInfo.field("appVersion").asString();
        this.appVersion = appVersion;

        final String productName = adBaseInfo.field("productName").asString();
        this.title = productName;

        // 广告专用描述
        final String adDescription = adBaseInfo.field("adDescription").asString();
        this.description = adDescription;

        // 描述
        final String adActionDescription = adBaseInfo.field("adActionDescription").asString();
        this.actionDescription = adActionDescription;

    }
}
