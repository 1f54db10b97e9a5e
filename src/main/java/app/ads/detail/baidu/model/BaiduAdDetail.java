/*
 * Maps the JSON payload of an ad response onto the shared AdDetail fields. fillFromJson reads only
 * the first object of the ad array, copying text, media and link values, and derives a download
 * link for app ads. toMap simply defers to AdDetail.
 */
package app.ads.detail.baidu.model;

import android.text.TextUtils;

import com.ads.monitor.core.detail.AdDetail;

import java.util.HashMap;
import java.util.Objects;

import org.json.JSONObject;

public class BaiduAdDetail extends AdDetail {

    @Override
    public HashMap toMap() {
        return super.toMap();
    }

    public void fillFromJson(JSONObject jo) {
        try {
            // requireNonNull turns a missing ad array into an exception, and getJSONObject(0)
            // throws on an empty array. Both end in the catch before any field is assigned.
            JSONObject adObject = Objects.requireNonNull(jo.optJSONArray("ad")).getJSONObject(0);

            // optString and optInt fall back to an empty string and 0, so absent keys still
            // overwrite earlier field values.
            this.title = adObject.optString("tit_c");
            this.appName = adObject.optString("appname");
            this.packageName = adObject.optString("pk");
            this.appVersion = adObject.optString("app_version");
            this.publisher = adObject.optString("publisher");
            this.description = adObject.optString("desc");
            this.traceId = adObject.optString("qk");
            this.adId = adObject.optString("id");
            this.videoUrl = adObject.optString("vurl");

            adObject.optInt("style_type");
            this.width = adObject.optInt("w");
            this.height = adObject.optInt("h");

            this.landingUrl = adObject.optString("surl");
            this.clickUrl = adObject.optString("curl");
            this.iconUrl = adObject.optString("icon");
            this.imageUrl = adObject.optString("w_picurl");

            // Only payloads that carry apk_name get a downloadUrl. It takes the first non-empty
            // value from surl, then app_store_link, then function_link. For example, an empty surl
            // with a set app_store_link gives the store link.
            if (adObject.has("apk_name")) {
                downloadUrl = landingUrl;
                if (TextUtils.isEmpty(downloadUrl)) {
                    downloadUrl = adObject.optString("app_store_link");
                }
                if (TextUtils.isEmpty(downloadUrl)) {
                    downloadUrl = adObject.optString("function_link");
                }
            }
        } catch (Exception e) {

        }
    }
}
