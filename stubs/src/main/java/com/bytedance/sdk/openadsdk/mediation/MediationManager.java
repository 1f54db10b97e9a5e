// Stand-in for the Pangle mediation's manager, which preloads slots (not served by any registry).
package com.bytedance.sdk.openadsdk.mediation;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class MediationManager {
    /** The requests handed to preload, in order; the stand-in's ads load at once, so nothing more is fetched ahead. */
    public final List<IMediationPreloadRequestInfo> preloaded = new ArrayList<>();

    public void preload(Activity activity, List<IMediationPreloadRequestInfo> requests, int parallelNum, int intervalS) {
        // Ignores parallelNum and intervalS, which pace the real SDK's preloading.
        preloaded.addAll(requests);
    }
}
