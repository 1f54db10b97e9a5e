/*
 * Handles the server's answer to a video reward task. It plays reward video slot 9 with the
 * answer's ticket, and once the ad completes it reruns the fragment's update check and reloads the
 * task list. It then shows the reward dialog with the reward and coupon taken from the ad's
 * result, not the task answer, and calls the fragment's resume work by hand when that dialog
 * completes.
 */
package com.soldevex.cmjb.view.fragment;

import android.util.ArrayMap;

import com.soldevex.cmjb.adinit.RewardVideoManager;
import com.soldevex.cmjb.net.HttpCallback;
import com.soldevex.cmjb.view.dialog.RiseDialogHelper;

/**
 * Plays the reward video (slot 9) with the ticket the server handed out, then refreshes the tab
 * and shows the reward the video earned.
 */
class VideoRewardTaskCallback extends HttpCallback {
    final TaskFragment fragment;

    VideoRewardTaskCallback(TaskFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(ArrayMap<String, Object> data) {
        RewardVideoManager.getInstance().requestAd(fragment.activity, 9, fragment.toStr(data.get("ticket")), new RewardVideoManager.RewardCallback() {
            @Override
            public void onAdCompleted(ArrayMap<String, Object> result) {
                fragment.checkUpdate();
                fragment.loadTaskList();
                // Reward and coupon are converted with the fragment's toInt, since the ad result
                // holds them as plain objects.
                RiseDialogHelper.getInstance().fetchAndShow(fragment.activity, 0, fragment.toInt(result.get("reward")), 0f,
                        fragment.toInt(result.get("coupon")), "", "", new RiseDialogHelper.CompleteCallback() {
                            @Override
                            public void onComplete() {
                                // onResume is called directly so that whatever the fragment does
                                // on resume runs again once the dialog closes.
                                fragment.onResume();
                            }
                        });
            }
        });
    }
}
