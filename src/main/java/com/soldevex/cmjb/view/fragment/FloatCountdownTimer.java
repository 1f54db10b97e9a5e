/*
 * Delays a hidden bubble float's return: ticks are ignored, and when the time runs out the view
 * gets its click handler back, becomes visible again and the fragment is asked for the reward
 * state of the same float index.
 */
package com.soldevex.cmjb.view.fragment;

import android.os.CountDownTimer;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;

class FloatCountdownTimer extends CountDownTimer {
    final HongbaoFloatCallback callback;
    final LottieAnimationView animationView;

    FloatCountdownTimer(HongbaoFloatCallback callback, long millisInFuture, long countDownInterval, LottieAnimationView lottieAnimationView) {
        super(millisInFuture, countDownInterval);
        this.callback = callback;
        this.animationView = lottieAnimationView;
    }

    public void onFinish() {
        final int index = this.callback.index;
        animationView.setOnClickListener(view -> callback.homeFragment.showBubbleRedEnvelopeDialog(index));
        this.animationView.setVisibility(View.VISIBLE);
        this.callback.homeFragment.requestBubbleReward(this.callback.index);
    }

    /**
     * Ticks do nothing, because only the end of the countdown changes the view.
     */
    public void onTick(long millisUntilFinished) {}
}
