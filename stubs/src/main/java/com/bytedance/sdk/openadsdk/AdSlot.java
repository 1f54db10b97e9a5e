// Stand-in for the Pangle (CSJ) SDK's ad slot: which code id to load and at what size (not served by any registry).
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    String codeId;
    String userId;
    int orientation;
    int imgAcceptedWidth;
    int imgAcceptedHeight;
    float expressViewWidth;
    float expressViewHeight;
    int adCount = 1;

    private AdSlot() {
    }

    public int getImgAcceptedWidth() {
        return imgAcceptedWidth;
    }

    public int getImgAcceptedHeight() {
        return imgAcceptedHeight;
    }

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder setUserID(String userId) {
            slot.userId = userId;
            return this;
        }

        public Builder setOrientation(int orientation) {
            slot.orientation = orientation;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            slot.imgAcceptedWidth = width;
            slot.imgAcceptedHeight = height;
            return this;
        }

        /** Asks for express (SDK-rendered) ads; the stand-in's feed ads are always express. */
        public Builder supportRenderControl() {
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            slot.expressViewWidth = width;
            slot.expressViewHeight = height;
            return this;
        }

        public Builder setAdCount(int adCount) {
            slot.adCount = adCount;
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
