/*
 * Uses a successful HTTP response's ticket to request reward ad 9. When the ad completes, it
 * refreshes the user and the tasks and shows the reward dialog, whose completion calls onResume.
 */
package com.soldevex.cmjb.view.activity;

import android.util.ArrayMap;

import com.soldevex.cmjb.adinit.RewardVideoManager;
import com.soldevex.cmjb.net.HttpCallback;
import com.soldevex.cmjb.view.dialog.RiseDialogHelper;

class TicketCallback extends HttpCallback {
    final LingQuanActivity activity;

    TicketCallback(LingQuanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ArrayMap<String, Object> map) {
        // tostring converts the response's ticket before it is handed to the ad request.
        RewardVideoManager.getInstance().requestAd(activity.mContext, 9, activity.tostring(map.get("ticket")), new RewardVideoManager.RewardCallback() {
            @Override
            public void onAdCompleted(ArrayMap<String, Object> result) {
                activity.updateuser();
                activity.refreshTasks();
                // The reward dialog reads the reward and coupon fields from the ad's result, not
                // from the HTTP response.
                RiseDialogHelper.getInstance().fetchAndShow(
                        activity.mContext,
                        0,
                        activity.parseint(result.get("reward")),
                        0f,
                        activity.parseint(result.get("coupon")),
                        "",
                        "",
                        new RiseDialogHelper.CompleteCallback() {
                            @Override
                            public void onComplete() {
                                activity.onResume();
                            }
                        }
                );
            }
        });
    }
}
