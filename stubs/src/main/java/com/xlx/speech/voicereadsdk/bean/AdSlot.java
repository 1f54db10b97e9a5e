// Stand-in for the voice-ad SDK's ad slot (not served by any registry).
package com.xlx.speech.voicereadsdk.bean;

public class AdSlot {
    private String resourceId;
    private String userId;

    private AdSlot() {
    }

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder resourceId(String resourceId) {
            slot.resourceId = resourceId;
            return this;
        }

        public Builder setUserId(String userId) {
            slot.userId = userId;
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
