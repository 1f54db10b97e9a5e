package com.soldevex.cmjb.fview;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Puts one floating view (a FloatingMagnetView holding a content layout) over an activity's
 * content: set it up, attach it to the activity, then show it.
 */
public class FloatViewManager {
    private int contentLayout;
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private boolean sticky = false;
    private boolean interactive = true;
    private FloatingViewListener listener;
    private FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    private FloatingMagnetView magnetView;

    /**
     * The layout is inflated only at attach(), so set it first.
     */
    public void setContentLayout(int layoutRes) {
        contentLayout = layoutRes;
    }

    public void setWidth(int px) {
        width = px;
    }

    /**
     * Each setter stores its value and also hands it to a view that is already attached, so it
     * works both before and after attach().
     */
    public void setSticky(boolean sticky) {
        this.sticky = sticky;
        if (magnetView != null) {
            magnetView.sticky = sticky;
        }
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
        if (magnetView != null) {
            magnetView.interactive = interactive;
        }
    }

    public void setListener(FloatingViewListener listener) {
        this.listener = listener;
        if (magnetView != null) {
            magnetView.listener = listener;
        }
    }

    /**
     * The params are used at attach(), where their width is replaced by the one from setWidth.
     */
    public void setLayoutParams(FrameLayout.LayoutParams params) {
        layoutParams = params;
    }

    /** The activity's content frame, over which the floating view lies. */
    public View getRootView(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    /** Adds the floating view, hidden until show(), over the activity's content. */
    public void attach(Activity activity) {
        magnetView = new FloatingMagnetView(activity);
        View.inflate(activity, contentLayout, magnetView);
        magnetView.setVisibility(View.GONE);
        // Running the setters again hands the stored values to the newly made view.
        setSticky(sticky);
        setInteractive(interactive);
        setListener(listener);
        // This writes into the stored params object itself, so a caller's params from
        // setLayoutParams have their width changed.
        layoutParams.width = width;
        ((ViewGroup) getRootView(activity)).addView(magnetView, layoutParams);
    }

    /**
     * magnetView is null until attach(), so calling show() first throws NullPointerException.
     */
    public void show() {
        magnetView.setVisibility(View.VISIBLE);
    }

    public FloatingMagnetView getMagnetView() {
        return magnetView;
    }
}
