// Stand-in for the Baidu content SDK's channel list loader (not served by any registry).
package com.baidu.mobads.sdk.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class CpuChannelListManager {

    private final CpuChannelListListener listener;

    public CpuChannelListManager(Context context, CpuChannelListListener listener) {
        this.listener = listener;
    }

    /** Reports BDAdConfig.channelIds at once, on the main thread. */
    public void loadChannelList(String appId, String subChannelId) {
        BDAdConfig.post(() -> {
            if (BDAdConfig.failLoads) {
                listener.onChannelListError("no channels for " + appId, -1);
                return;
            }
            List<CpuChannelResponse> channels = new ArrayList<>();
            for (int channelId : BDAdConfig.channelIds) {
                channels.add(new CpuChannelResponse(channelId));
            }
            listener.onChannelListLoaded(channels);
        });
    }

    public interface CpuChannelListListener {
        void onChannelListError(String msg, int code);

        void onChannelListLoaded(List<CpuChannelResponse> list);
    }
}
