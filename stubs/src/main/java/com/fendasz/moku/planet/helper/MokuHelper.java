// Stand-in for the screenshot-task SDK's entry point (not served by any registry).
package com.fendasz.moku.planet.helper;

import android.content.Context;
import android.content.Intent;

import com.fendasz.moku.planet.entity.MokuOptions;
import com.fendasz.moku.planet.ui.MokuActivity;

public final class MokuHelper {
    private MokuHelper() {
    }

    /** Opens the SDK's task screen with the given options. */
    public static void startSdk(Context context, MokuOptions options) {
        context.startActivity(new Intent(context, MokuActivity.class).putExtras(options.toBundle()));
    }
}
