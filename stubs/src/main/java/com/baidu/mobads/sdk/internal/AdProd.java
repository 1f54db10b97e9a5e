// Stand-in for the Baidu SDK's internal objects between an ad and its server answer (not served by any registry).
package com.baidu.mobads.sdk.internal;

import org.json.JSONObject;

/**
 * One of the SDK's inner objects; the ad-detail plug-ins reach an ad's answer through
 * m.adProdTemplate.f.o of the ad's product object.
 */
public class AdProd {

    AdProd m;
    AdProd adProdTemplate;
    AdProd f;
    JSONObject o;

    /** The product object of an ad whose server answer is answer. */
    public static AdProd of(JSONObject answer) {
        AdProd holder = new AdProd();
        holder.o = answer;
        AdProd template = new AdProd();
        template.f = holder;
        AdProd inner = new AdProd();
        inner.adProdTemplate = template;
        AdProd prod = new AdProd();
        prod.m = inner;
        return prod;
    }
}
