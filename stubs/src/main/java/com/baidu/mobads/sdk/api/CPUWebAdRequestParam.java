// Stand-in for the Baidu content SDK's feed request parameters (not served by any registry).
package com.baidu.mobads.sdk.api;

public class CPUWebAdRequestParam {

    final CpuLpFontSize lpFontSize;
    final boolean lpDarkMode;
    final String customUserId;
    final String subChannelId;

    private CPUWebAdRequestParam(Builder builder) {
        lpFontSize = builder.lpFontSize;
        lpDarkMode = builder.lpDarkMode;
        customUserId = builder.customUserId;
        subChannelId = builder.subChannelId;
    }

    public static class Builder {
        /**
         * Only REGULAR exists in this stub's CpuLpFontSize, while Baidu's SDK offers several
         * landing-page font sizes.
         */
        private CpuLpFontSize lpFontSize = CpuLpFontSize.REGULAR;
        private boolean lpDarkMode;
        private String customUserId;
        private String subChannelId;

        public Builder setLpFontSize(CpuLpFontSize lpFontSize) {
            this.lpFontSize = lpFontSize;
            return this;
        }

        public Builder setLpDarkMode(boolean lpDarkMode) {
            this.lpDarkMode = lpDarkMode;
            return this;
        }

        public Builder setCustomUserId(String customUserId) {
            this.customUserId = customUserId;
            return this;
        }

        public Builder setSubChannelId(String subChannelId) {
            this.subChannelId = subChannelId;
            return this;
        }

        public CPUWebAdRequestParam build() {
            return new CPUWebAdRequestParam(this);
        }
    }
}
