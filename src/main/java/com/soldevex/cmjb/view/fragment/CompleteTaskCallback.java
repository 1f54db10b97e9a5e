/*
 * Submits a finished video task when its rewarded ad closes. It needs the global video ticket and
 * sends it with the task id. On success it dismisses the task dialog, reloads the task list and
 * shows the coin and coupon reward, then resumes the fragment.
 */
package com.soldevex.cmjb.view.fragment;

import android.app.AlertDialog;
import android.util.ArrayMap;

import com.soldevex.cmjb.adinit.RewardVideoManager;
import com.soldevex.cmjb.config.AppConfig;
import com.soldevex.cmjb.net.HttpCallback;
import com.soldevex.cmjb.net.HttpRequest;
import com.soldevex.cmjb.util.AppUtils;
import com.soldevex.cmjb.view.dialog.RiseDialogHelper;

class CompleteTaskCallback extends RewardVideoManager.RewardCallback {
    final TaskFragment fragment;
    final AlertDialog dialog;
    final int taskId;
    /**
     * Guards onAdClosed so that repeated close events from one callback instance submit at most
     * once.
     */
    private boolean submitted = false;

    CompleteTaskCallback(TaskFragment fragment, AlertDialog dialog, int taskId) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.taskId = taskId;
    }

    @Override
    public void onAdClosed() {
        if (submitted) return;
        submitted = true;
        // With no ticket the ad was not completed as required. submitted stays true, so later
        // close events do nothing.
        if (fragment.isEmptyValue(AppConfig.videoTicket)) {
            AppUtils.showToast(fragment.activity, "请按要求完成任务");
            return;
        }

        new HttpRequest(fragment.activity, new HttpCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                if (dialog != null) dialog.dismiss();
                fragment.loadTaskList();

                RiseDialogHelper.getInstance().fetchAndShow(fragment.activity, 0,
                        fragment.toInt(data.get("coin")), 0f, fragment.toInt(data.get("coupon")), "", "完成任务", new RiseDialogHelper.CompleteCallback() {
                            @Override
                            public void onComplete() {
                                fragment.onResume();
                            }
                        });
            }
        }).execute("https://api.example/api/v2/videodown/index", "id=" + taskId + "&ticket=" + AppConfig.videoTicket);
        // Cleared after execute is called, because the request string already holds the ticket.
        // One ticket serves one submission.
        AppConfig.videoTicket = "";
    }
}
