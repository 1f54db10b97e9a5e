/*
 * Ring progress view. setProgress clamps the value to 0–100 and requests a redraw. onDraw paints a
 * full faint track and then a rounded red arc that starts at twelve o'clock and sweeps 3.6 degrees
 * per point. animateProgress drives setProgress through a linear ValueAnimator, passing changed
 * values and any uncancelled end to a ProgressListener. Only one animator is held at a time, and
 * detaching from the window cancels it.
 */
package com.soldevex.cmjb.view.custom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A ring that fills clockwise from the top with the progress (0 to 100), and can turn itself to a
 * target over a given time.
 */
public class CircularProgressView extends View {
    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arc = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int progress = 0;
    private ValueAnimator animator;

    /** Hears a turn: each new progress value, and the end of a turn that was not cancelled. */
    public abstract static class ProgressListener {
        public void onProgress(int progress) {
        }

        public void onComplete() {
        }
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This is a 4 dp stroke converted to pixels; a density of 3 gives a 12 px ring.
        float width = 4 * getResources().getDisplayMetrics().density;
        track.setStyle(Paint.Style.STROKE);
        track.setStrokeWidth(width);
        track.setColor(Color.parseColor("#33000000"));
        arc.setStyle(Paint.Style.STROKE);
        arc.setStrokeWidth(width);
        arc.setStrokeCap(Paint.Cap.ROUND);
        arc.setColor(Color.parseColor("#F6221D"));
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // Clamping here covers every caller, so 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    /**
     * Turns the ring from its progress to the target in the given time; a turn already running
     * is cancelled first.
     */
    public void animateProgress(int target, int durationMs, ProgressListener listener) {
        cancelAnimation();
        // The animation starts from the current, already-clamped progress. The target is not
        // clamped, so values past 100 are clamped by setProgress but still reach onProgress
        // unchanged.
        animator = ValueAnimator.ofInt(progress, target);
        // A negative duration becomes 0, which makes the animator go straight to the target.
        animator.setDuration(Math.max(0, durationMs));
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            int value = (int) animation.getAnimatedValue();
            // Update callbacks come once per frame. Comparing against progress lets only changed
            // integers through, so a turn from 0 to 100 gives at most 100 onProgress calls,
            // however many frames it takes.
            if (value != progress) {
                setProgress(value);
                if (listener != null) {
                    listener.onProgress(value);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled ValueAnimator still calls onAnimationEnd, and this flag is what
                // stops a cancelled turn from reporting completion.
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && listener != null) {
                    listener.onComplete();
                }
            }
        });
        animator.start();
    }

    public void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // This ends a running turn once the view leaves the window; because the turn is cancelled,
        // its listener gets no onComplete.
        cancelAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by half the stroke keeps the whole stroke inside the view. A 12 px stroke on a
        // 100 px view draws the oval from 6 to 94.
        float inset = track.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(bounds, track);
        // A start angle of -90 is twelve o'clock, and progress 25 sweeps 90 degrees clockwise.
        canvas.drawArc(bounds, -90, 360f * progress / 100, false, arc);
    }
}
