package app.ads.detail.generic.model;

import com.ads.monitor.core.detail.AdDetail;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Details of an ad whose JSON already uses the detail map's own key names, plus the ad's raw data
 * string.
 */
public class GenericAdDetail extends AdDetail {

    public String rawData;

    @Override
    public HashMap toMap() {
        HashMap detail = super.toMap();
        // rawData is never filled from the JSON, so it is put into the map only as the caller set
        // it.
        put(detail, "raw_data", rawData);
        return detail;
    }

    /**
     * Missing keys leave their fields empty; sizes of 0 are left out of the map.
     */
    public void fillFromJson(JSONObject jsonObject) {
        title = jsonObject.optString("title");
        description = jsonObject.optString("description");
        appName = jsonObject.optString("app_name");
        appVersion = jsonObject.optString("app_version");
        packageName = jsonObject.optString("package_name");
        publisher = jsonObject.optString("publisher");
        // The JSON's request_id fills traceId.
        traceId = jsonObject.optString("request_id");
        adId = jsonObject.optString("ad_id");
        videoUrl = jsonObject.optString("video_url");
        // width and height read 0 when they are missing or not numbers.
        width = jsonObject.optInt("width");
        height = jsonObject.optInt("height");
        landingUrl = jsonObject.optString("landing_url");
        clickUrl = jsonObject.optString("click_url");
        iconUrl = jsonObject.optString("icon_url");
        imageUrl = jsonObject.optString("image_url");
        // The JSON keys match the map's own key names, so no rule is needed to read them.
        downloadUrl = jsonObject.optString("download_url");
    }
}
