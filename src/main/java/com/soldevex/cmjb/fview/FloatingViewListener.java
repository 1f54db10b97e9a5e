package com.soldevex.cmjb.fview;

/**
 * Hears the floating view: a tap on it, and where a drag left it (its left and top in pixels).
 */
public interface FloatingViewListener {
    void onClick(FloatingMagnetView magnetView);

    /**
     * The values are the view's getX() and getY() after any snap, truncated to int.
     */
    void onPositionChanged(int x, int y);
}
