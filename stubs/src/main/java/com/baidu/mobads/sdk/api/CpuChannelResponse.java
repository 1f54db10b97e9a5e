// Stand-in for the Baidu content SDK's channel (not served by any registry).
package com.baidu.mobads.sdk.api;

public class CpuChannelResponse {

    private final int channelId;

    CpuChannelResponse(int channelId) {
        this.channelId = channelId;
    }

    public int getChannelId() {
        return channelId;
    }
}
