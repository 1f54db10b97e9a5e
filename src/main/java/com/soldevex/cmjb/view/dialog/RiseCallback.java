/*
 * Reward-video callback that, once the video finishes, closes the current score dialog and reopens
 * it through the helper with the amounts the ad response grants.
 */
package com.soldevex.cmjb.view.dialog;

import android.content.Context;
import android.util.ArrayMap;

import com.soldevex.cmjb.adinit.RewardVideoManager;

class RiseCallback extends RewardVideoManager.RewardCallback {
    final RiseDialogHelper owner;
    final Context context;
    final RiseDialogHelper.CompleteCallback callback;

    RiseCallback(RiseDialogHelper owner, Context context, RiseDialogHelper.CompleteCallback callback) {
        this.owner = owner;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onAdCompleted(ArrayMap<String, Object> response) {
        owner.dialog.dismiss();
        // Reopens with fanbei 0, so the new dialog has no video button; a missing reward or coupon
        // key becomes the text "null" and parseInt throws.
        this.owner.fetchAndShow(this.context, 0, Integer.parseInt(String.valueOf(response.get("reward"))), 0.0f, Integer.parseInt(String.valueOf(response.get("coupon"))), "", "", this.callback);
    }
}
