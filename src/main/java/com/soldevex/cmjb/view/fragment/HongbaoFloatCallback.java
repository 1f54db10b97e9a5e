/*
 * Shows, delays or hides a bubble float from a reward-state reply; a delayed showing goes to
 * FloatCountdownTimer with this fragment and index.
 */
package com.soldevex.cmjb.view.fragment;

import android.util.ArrayMap;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.shxq.lequb.R;
import com.soldevex.cmjb.net.HttpCallback;

class HongbaoFloatCallback extends HttpCallback {
    final HomeSdkFragment homeFragment;
    final int index;

    HongbaoFloatCallback(HomeSdkFragment homeSdkFragment, int index) {
        this.homeFragment = homeSdkFragment;
        this.index = index;
    }

    @Override
    public void onSuccess(ArrayMap<String, Object> data) {
        // Index 1 selects the first float view, and any other index selects the second.
        LottieAnimationView animationView = (LottieAnimationView) homeFragment.findView(
                (this.index == 1) ? R.id.qipao_hongbao_float : R.id.qipao_hongbao_float_two
        );
        if (homeFragment.toInt(data.get("status")) == 1 &&
                homeFragment.toInt(data.get("interval")) == 0) {
            animationView.setOnClickListener(v -> homeFragment.showBubbleRedEnvelopeDialog(index));
            animationView.setVisibility(View.VISIBLE);
            return;
        }
        // The empty handler replaces any earlier one, so the hidden view cannot open the dialog;
        // INVISIBLE keeps its space in the layout.
        animationView.setOnClickListener(v -> {
        });
        animationView.setVisibility(View.INVISIBLE);
        // With status 1 the interval counts seconds, e.g. 30 waits 30000 ms before the float
        // returns; any other status leaves it hidden with no timer.
        if (homeFragment.toInt(data.get("status")) == 1) {
            (new FloatCountdownTimer(this, homeFragment.toInt(data.get("interval")) * 1000L, 1000L, animationView)).start();
        }
    }
}
