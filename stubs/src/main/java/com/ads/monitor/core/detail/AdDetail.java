// Stand-in for the ad-monitor library's ad detail (not served by any registry); com.b.w.core.detail.AdDetail adds its names.
package com.ads.monitor.core.detail;

import java.util.HashMap;

/**
 * The details a plug-in reads out of an ad. toMap holds only the values that are set: null, empty
 * text and non-positive sizes are left out.
 */
public class AdDetail {

    public String title;
    public String description;
    public String appName;
    public String appVersion;
    public String packageName;
    public String publisher;
    public String actionDescription;
    public String traceId;
    public String adId;
    public String videoUrl;
    public Integer width;
    public Integer height;
    public String landingUrl;
    public String clickUrl;
    public String iconUrl;
    public String imageUrl;
    public String downloadUrl;

    public HashMap toMap() {
        HashMap map = new HashMap();
        put(map, "title", title);
        put(map, "description", description);
        put(map, "app_name", appName);
        put(map, "app_version", appVersion);
        put(map, "package_name", packageName);
        put(map, "publisher", publisher);
        put(map, "action_description", actionDescription);
        put(map, "request_id", traceId);
        put(map, "ad_id", adId);
        put(map, "video_url", videoUrl);
        put(map, "width", width);
        put(map, "height", height);
        put(map, "landing_url", landingUrl);
        put(map, "click_url", clickUrl);
        put(map, "icon_url", iconUrl);
        put(map, "image_url", imageUrl);
        put(map, "download_url", downloadUrl);
        return map;
    }

    @SuppressWarnings("unchecked")
    protected static void put(HashMap map, String key, Object value) {
        if (value == null || "".equals(value) || (value instanceof Integer && (Integer) value <= 0)) {
            return;
        }
        map.put(key, value);
    }
}
