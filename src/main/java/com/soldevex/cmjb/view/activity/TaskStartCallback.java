/*
 * Reward-ad callback for a LingQuanActivity task. When the ad closes, it sends the task id and
 * AppConfig.videoTicket to the videodown endpoint. On success it closes the dialog, refreshes the
 * tasks and shows the reward dialog with the coin and coupon fields, which calls onResume when it
 * finishes. Without a ticket it only shows a toast.
 */
package com.soldevex.cmjb.view.activity;

import android.app.AlertDialog;
import android.util.ArrayMap;

import com.soldevex.cmjb.adinit.RewardVideoManager;
import com.soldevex.cmjb.config.AppConfig;
import com.soldevex.cmjb.net.HttpCallback;
import com.soldevex.cmjb.net.HttpRequest;
import com.soldevex.cmjb.util.AppUtils;
import com.soldevex.cmjb.view.dialog.RiseDialogHelper;

class TaskStartCallback extends RewardVideoManager.RewardCallback {
    final LingQuanActivity activity;
    final AlertDialog dialog;
    final int taskId;
    private boolean started = false;

    TaskStartCallback(LingQuanActivity activity, AlertDialog dialog, int taskId) {
        this.activity = activity;
        this.dialog = dialog;
        this.taskId = taskId;
    }

    @Override
    public void onAdClosed() {
        // The started flag makes the body run at most once for each callback instance, even if the
        // close event fires again.
        if (!started) {
            started = true;
            // Only the close event is overridden, so the ticket check and request happen after the
            // ad has closed.
            if (!activity.strempty(AppConfig.videoTicket)) {
                new HttpRequest(activity.mActivity, new HttpCallback() {
                    @Override
                    public void onSuccess(ArrayMap<String, Object> map) {
                        // The dialog may be null, so it is only dismissed when present.
                        if (dialog != null) dialog.dismiss();
                        activity.refreshTasks();
                        RiseDialogHelper.getInstance().fetchAndShow(
                                activity.mActivity,
                                0,
                                activity.parseint(map.get("coin")),
                                0f,
                                activity.parseint(map.get("coupon")),
                                "",
                                "完成任务",
                                new RiseDialogHelper.CompleteCallback() {
                                    @Override
                                    public void onComplete() {
                                        activity.onResume();
                                    }
                                }
                        );
                    }
                }).execute(
                        "https://api.example/api/v2/videodown/index",
                        "id=" + taskId + "&ticket=" + AppConfig.videoTicket);
                // The ticket is cleared as soon as the request has been built with it, before any
                // reply arrives, so it is not sent with a second request.
                AppConfig.videoTicket = "";
            } else {
                AppUtils.showToast(activity.mActivity, "请按要求完成任务");
            }
        }
    }
}
