// Stand-in for the Kuaishou SDK's ad info model (not served by any registry).
package com.kwad.sdk.core.response.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One ad of an answer. Its parts are always there, empty until filled, and lie where the ad-detail
 * plug-ins read them.
 */
public class AdInfo {

    public String trace;
    public AdBaseInfo adBaseInfo = new AdBaseInfo();
    public AdMaterialInfo adMaterialInfo = new AdMaterialInfo();

    public static class AdBaseInfo {
        public String appName;
        public String appPackageName;
        public String corporationName;
        public String appVersion;
        public String productName;
        public String adDescription;
        public String adActionDescription;
        public int adOperationType;
    }

    public static class AdMaterialInfo {
        public List<MaterialFeature> materialFeatureList = new ArrayList<>();
        public AdConversionInfo adConversionInfo = new AdConversionInfo();
        public AdvertiserInfo advertiserInfo = new AdvertiserInfo();
        public DownloadSafeInfo downloadSafeInfo = new DownloadSafeInfo();
    }

    public static class MaterialFeature {
        public String materialUrl;
        public String coverUrl;
        public int width;
        public int height;
    }

    public static class AdConversionInfo {
        public String appDownloadUrl;
        public String deeplinkUrl;
        public String h5Url;
    }

    public static class AdvertiserInfo {
        public String portraitUrl;
    }

    public static class DownloadSafeInfo {
        public String autoDownloadUrl;
    }
}
