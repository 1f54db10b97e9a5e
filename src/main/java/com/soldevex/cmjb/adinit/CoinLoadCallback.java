package com.soldevex.cmjb.adinit;

import android.app.Activity;
import android.util.ArrayMap;
import android.widget.TextView;

import com.shxq.lequb.R;
import com.soldevex.cmjb.net.HttpCallback;

import java.util.Map;

/**
 * Handles the coin reward response. If the map has "coin", the trial float and overlay are shown;
 * otherwise the video reward toast and the no-trial-reward toast are shown.
 */
class CoinLoadCallback extends HttpCallback {

    final RewardVideoManager.CoinDialogHost host;
    final Activity activity;
    final Map extras;

    CoinLoadCallback(RewardVideoManager.CoinDialogHost host, Activity activity, Map extras) {
        this.host = host;
        this.activity = activity;
        this.extras = extras;
    }

    @Override
    public void onSuccess(ArrayMap<String, Object> resultMap) {
        if (resultMap.containsKey("coin")) {
            // A coin reward is detected only when "amount" renders as the string "0". A missing
            // key renders as "null", which counts as a cash reward.
            boolean coinReward = String.valueOf(resultMap.get("amount")).equals("0");
            host.manager.showTrialFloat(activity, coinReward, String.valueOf(extras.get("icon_url")));
            host.manager.requestTicket(activity);

            // The overlay is static and may be null. In that case only the float and the ticket
            // request happen.
            if (RewardVideoManager.overlayView != null) {
                if (coinReward) {
                    TextView tvAmount = RewardVideoManager.overlayView.findViewById(R.id.jine);
                    // String concatenation turns a missing value into the text "null" rather than
                    // throwing.
                    tvAmount.setText("" + resultMap.get("coin"));
                    TextView tvCoupon = RewardVideoManager.overlayView.findViewById(R.id.tixianquan);
                    tvCoupon.setText("" + resultMap.get("coupon"));
                } else {
                    TextView tvAmount = RewardVideoManager.overlayView.findViewById(R.id.jine);
                    tvAmount.setText("" + resultMap.get("amount"));
                }
            }
        } else {
            RewardVideoManager.showRewardToast(RewardVideoManager.appContext);
            host.manager.showNoTrialRewardToast();
        }
    }
}
