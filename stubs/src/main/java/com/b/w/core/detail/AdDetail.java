// Stand-in for the ad-monitor library's ad detail under its second package name (not served by any registry).
package com.b.w.core.detail;

import java.util.HashMap;

/**
 * The same detail under this package's field names; a twin of a base field fills the same map key.
 */
public class AdDetail extends com.ads.monitor.core.detail.AdDetail {

    public String buttonText;
    public String deepLink;
    public String corporation;
    public String videoLink;
    public String landingPage;
    public String endCard;
    public String packageUrl;
    public String logoUrl;
    public String creative;
    public String campaign;
    public String cta;
    public int picWidth;
    public int picHeight;

    @Override
    public HashMap toMap() {
        HashMap map = super.toMap();
        put(map, "button_text", buttonText);
        put(map, "click_url", deepLink);
        put(map, "publisher", corporation);
        put(map, "video_url", videoLink);
        put(map, "landing_url", landingPage);
        put(map, "end_card", endCard);
        put(map, "download_url", packageUrl);
        put(map, "icon_url", logoUrl);
        put(map, "creative", creative);
        put(map, "campaign", campaign);
        put(map, "cta", cta);
        put(map, "width", picWidth);
        put(map, "height", picHeight);
        return map;
    }
}
