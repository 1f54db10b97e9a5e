// Stand-in for the content SDK's scene helper (not served by any registry).
package com.bytedance.sdk.dp.core.scene;

import android.text.TextUtils;

public final class SceneUtil {
    private SceneUtil() {
    }

    /** The card key of a scene ("daoliu" → "open_sv_daoliu_card"); null for no scene. */
    public static String getCardKey(String scene) {
        return TextUtils.isEmpty(scene) ? null : "open_sv_" + scene + "_card";
    }
}
