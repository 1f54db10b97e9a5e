/*
 * Classifies touches on a web view into swipes and resets for a WebViewListener, while still
 * passing each event on to the web view. A down event clears the move state, each move event is
 * counted, and an up event records the time. After every event, a lifted finger with more than
 * five moves counts as a swipe; otherwise it is a reset. The listener has to be set before the
 * first touch arrives.
 */
package com.soldevex.cmjb.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * 用于监听Webview的touch事件判断动作
 */
public class WebViewCall extends WebView {
    private WebViewListener listener;
    private boolean isDown = false;
    private boolean moved = false;
    private int moveCount = 0;

    private long lastUpTime = 0;
    private boolean canTrigger = true;

    public WebViewCall(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isDown = true;
                moved = false;
                moveCount = 0;
                // A down event within 500 ms of the last up keeps the lock, so rapid repeated
                // swipes report onSwipeStart(false).
                if (System.currentTimeMillis() - lastUpTime > 500) {//上次抬起在500毫秒以前
                    canTrigger = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                moved = true;
                ++moveCount;
                break;
            case MotionEvent.ACTION_UP:
                isDown = false;
                lastUpTime = System.currentTimeMillis();
                break;
        }
        if (!isDown && !moved)
            listener.onReset();
        if (!isDown && moved) {
            // For example, six move events before the up event count as a swipe. onSwipe fires on
            // every swipe; only the flag passed to onSwipeStart is locked.
            if (moveCount > 5) {
                listener.onSwipe();
                listener.onSwipeStart(canTrigger);
                canTrigger = false;//触发后要锁定，确保同一次滑动只触发一次
            } else
                listener.onReset();
        }
        return super.onTouchEvent(event);
    }

    public void setOnWebViewListener(WebViewListener listener) {
        this.listener = listener;
    }

    public static abstract class WebViewListener {
        public void onSwipeStart(boolean canTrigger) {
        }

        public abstract void onSwipe();

        public abstract void onReset();
    }
}
