// Stand-in for the content SDK's ad request: one ad slot to fill, with its code id and size (not served by any registry).
package com.bytedance.sdk.dp.core.ad;

import java.util.Map;

public class AdRequest {
    private final String scene;
    private String codeId;
    private Map<String, Object> extra;
    private String cardKey;
    private int paramsHash;
    private int width;
    private int height;
    boolean requested;

    private AdRequest(String scene) {
        this.scene = scene;
    }

    public static AdRequest obtain(String scene) {
        return new AdRequest(scene);
    }

    public void setCodeId(String codeId) {
        this.codeId = codeId;
    }

    public void setExtra(Map<String, Object> extra) {
        this.extra = extra;
    }

    public void setCardKey(String cardKey) {
        this.cardKey = cardKey;
    }

    public void setParamsHash(int paramsHash) {
        this.paramsHash = paramsHash;
    }

    /** In dp. */
    public void setWidth(int width) {
        this.width = width;
    }

    /** In dp; 0 lets the ad choose. */
    public void setHeight(int height) {
        this.height = height;
    }

    public String getCodeId() {
        return codeId;
    }

    public String getCardKey() {
        return cardKey;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return "code id " + codeId + ", card " + cardKey + ", scene " + scene + ", " + width + "x" + height
                + " dp, params " + Integer.toHexString(paramsHash) + (requested ? ", requested" : "");
    }
}
