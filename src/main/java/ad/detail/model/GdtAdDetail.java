/*
 * Extends AdDetail with two image URLs and the parsing shared by the splash, interstitial and
 * reward-video details. fillFromJson copies keys of a JSONObject into the inherited fields, and
 * toMap adds the main image as "cover_url" to the base map. The gatherers call fillFromJson before
 * toMap, since toMap only reads what parsing stored.
 */
package ad.detail.model;

import android.text.TextUtils;

import com.b.w.core.detail.AdDetail;

import java.util.HashMap;

import org.json.JSONObject;

public class GdtAdDetail extends AdDetail {

    /**
     * Main image URL from "image", or from "img" when "image" is empty; exported as "cover_url"
     * only when non-empty.
     */
    public String imageUrl;
    /**
     * Second image URL from "image2"; it appears in toString, but toMap here does not add it.
     */
    public String image2Url;

    @Override
    public HashMap toMap() {
        // The base map is extended in place, so subclasses calling super.toMap get the cover URL
        // as well.
        HashMap detail = super.toMap();
        if (!TextUtils.isEmpty(imageUrl)) {
            detail.put("cover_url", imageUrl);
        }
        return detail;
    }

    public void fillFromJson(JSONObject jsonObject) {
        // Keys absent from the JSON leave an empty string rather than null, which is why the
        // fallbacks below test with TextUtils.isEmpty.
        title = jsonObject.optString("txt");
        description = jsonObject.optString("desc");
        buttonText = jsonObject.optString("button_txt");
        deepLink = jsonObject.optString("customized_invoke_url");
        corporation = jsonObject.optString("corporation_name");
        videoLink = jsonObject.optString("video");
        landingPage = jsonObject.optString("landing_page");
        endCard = jsonObject.optString("endcard");
        JSONObject extObj = jsonObject.optJSONObject("ext");
        if (extObj != null) {
            appName = extObj.optString("appname");
            appVersion = extObj.optString("appvername");
            // There are two alternative keys for the package name; "packagename" wins when both
            // are present, and packageName keeps its prior value when neither is.
            if (extObj.has("packagename")) {
                packageName = extObj.optString("packagename");
            } else if (extObj.has("pkg_name")) {
                packageName = extObj.optString("pkg_name");
            }
            if (extObj.has("pkgurl")) {
                packageUrl = extObj.optString("pkgurl");
            }
            // Channel info fills corporation only when "corporation_name" gave nothing, but its
            // "app_name", whenever present, overrides the "appname" read above.
            if (extObj.has("app_channel_info")) {
                JSONObject channelInfo = extObj.optJSONObject("app_channel_info");
                if (TextUtils.isEmpty(corporation)) {
                    corporation = channelInfo.optString("author_name");
                }
                if (channelInfo.has("app_name")) {
                    appName = channelInfo.optString("app_name");
                }
            }
        }
        logoUrl = jsonObject.optString("corporate_logo");
        imageUrl = jsonObject.optString("image");
        // Example: {"image":"","img":"u"} sets imageUrl to "u".
        if (TextUtils.isEmpty(imageUrl)) {
            imageUrl = jsonObject.optString("img");
        }
        image2Url = jsonObject.optString("image2");
        if (TextUtils.isEmpty(logoUrl)) {
            logoUrl = jsonObject.optString("img2");
        }
        jsonObject.optInt("acttype");
        if (TextUtils.isEmpty(landingPage)) {
            landingPage = jsonObject.optString("app_info_url");
        }
        // Missing or unparsable dimensions become 0 through optInt.
        picWidth = jsonObject.optInt("pic_width");
        picHeight = jsonObject.optInt("pic_height");
    }

    @Override
    public String toString() {
        return "GdtAdDetail{" +
                "corp='" + corporation + '\'' +
                ", pkgName='" + packageName + '\'' +
                ", creative='" + creative + '\'' +
                ", compaign='" + campaign + '\'' +
                ", cta='" + cta + '\'' +
                ", deepLink='" + deepLink + '\'' +
                ", landingPage='" + landingPage + '\'' +
                ", u='" + packageName + '\'' +
                ", videoLink='" + videoLink + '\'' +
                ", w='" + image2Url + '\'' +
                ", x='" + packageUrl + '\'' +
                '}';
    }
}
