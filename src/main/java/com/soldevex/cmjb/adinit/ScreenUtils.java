package com.soldevex.cmjb.adinit;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The screen's size in pixels, for views that fill it.
 */
public class ScreenUtils {

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    /**
     * A width that fits on the screen: the given one, or the screen's width when wider.
     */
    public static int scaleWidth(Context context, int width) {
        // For example, a width of 1200 on a screen 1080 pixels wide gives 1080, while 720 stays
        // 720.
        return Math.min(width, getScreenWidth(context));
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
