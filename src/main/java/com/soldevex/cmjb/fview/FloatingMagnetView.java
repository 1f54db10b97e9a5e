/*
 * Lets the user drag a frame holding the content layout. Every touch first goes through track,
 * which records the finger's screen position and the view's position at the press. Once the finger
 * has moved past the system touch slop, track sets dragging and moves the view with the finger.
 * While dragging, the view takes the gesture from its children. On release it may snap sideways
 * and then reports where it stopped. The dragging flag and the press positions are the state these
 * methods share.
 */
package com.soldevex.cmjb.fview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * The floating view: it holds the content layout, can be dragged, and when sticky snaps to the
 * nearer side of its parent on release. A non-interactive view lets every touch through.
 */
public class FloatingMagnetView extends FrameLayout {
    /**
     * How far, in pixels scaled for the screen's density, a finger must move before a press
     * becomes a drag.
     */
    private final int touchSlop;
    /**
     * FloatViewManager sets this and the two flags below directly, copying its settings in after
     * it creates the view.
     */
    FloatingViewListener listener;
    boolean interactive = true;
    boolean sticky = false;
    /**
     * True from the first move past the slop until the release or cancel that ends the gesture.
     */
    private boolean dragging;
    /**
     * These are screen coordinates, so the view moving under the finger does not shift them.
     */
    private float downRawX;
    private float downRawY;
    /**
     * The view's position at the press; a move puts the view here plus the finger's offset, so it
     * never drifts.
     */
    private float downX;
    private float downY;

    public FloatingMagnetView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Fires only for a touch that never became a drag, since only then does onTouchEvent hand
        // the gesture to super, which performs the click.
        setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(this);
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // When not interactive, returns false without dispatching, so neither this view nor its
        // children take the touch and it reaches the views below.
        return interactive && super.dispatchTouchEvent(event);
    }

    /** Takes the touch from the content once it moves, so that a drag moves the whole view. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        track(event);
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        track(event);
        // Before a drag starts, the view acts like a plain frame, so taps and the pressed state
        // work.
        if (!dragging) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            dragging = false;
            View parent = (View) getParent();
            if (sticky && parent != null) {
                // For example, with a parent 1080 wide and a view 200 wide at x 300, the centre is
                // 400, below 540, so x becomes 0. At x 700 the centre is 800, so x becomes 880.
                setX(getX() + getWidth() / 2f < parent.getWidth() / 2f ? 0 : parent.getWidth() - getWidth());
            }
            if (listener != null) {
                // Reported after every drag, whether or not it snapped.
                listener.onPositionChanged((int) getX(), (int) getY());
            }
        }
        return true;
    }

    private void track(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downRawX = event.getRawX();
            downRawY = event.getRawY();
            downX = getX();
            downY = getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dx = event.getRawX() - downRawX;
            float dy = event.getRawY() - downRawY;
            // For example, with a slop of 24, a move of 15 by 20 is 25 from the press, so the drag
            // starts; setPressed(false) clears the content's pressed look.
            if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                dragging = true;
                setPressed(false);
            }
            if (dragging) {
                View parent = (View) getParent();
                // A detached view has no lower bound. If the view is taller than its parent, maxY
                // is negative and the max pins the top at 0. x is not clamped.
                int maxY = parent == null ? Integer.MAX_VALUE : parent.getHeight() - getHeight();
                setX(downX + dx);
                setY(Math.max(0, Math.min(maxY, downY + dy)));
            }
        }
    }
}
