/*
 * Shows the intro dialog of trial tasks 30 and 31 once info's request returns, using the
 * activity's shared fields. Its start button calls the start endpoint through TrialStartCallback.
 * Usage access is required only for task 30, since task 31 times with the wall clock.
 */
package com.soldevex.cmjb.view.activity;

import android.app.AlertDialog;
import android.util.ArrayMap;
import android.view.View;
import android.view.Window;

import com.shxq.lequb.R;
import com.soldevex.cmjb.net.HttpCallback;
import com.soldevex.cmjb.net.HttpRequest;

class ShiwanDialogCallback extends HttpCallback {
    final LingQuanActivity activity;

    ShiwanDialogCallback(LingQuanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ArrayMap<String, Object> resp) {
        AlertDialog dialog = new AlertDialog.Builder(activity.mActivity).create();
        Window window = dialog.getWindow();
        dialog.show();
        window.setContentView(R.layout.dialog_shiwan);
        dialog.setCancelable(false);
        activity.setText(window, R.id.jine, "+" + resp.get("coin"));
        activity.setText(window, R.id.tixianquan, "+" + resp.get("coupon"));
        activity.setText(window, com.kwad.sdk.R.id.content, "点击下方按钮观看完整广告视频，再下载视频内推荐的APP并注册体验60秒以上，最后回到本页领取奖励。");
        activity.setText(window, R.id.tip, "<font color='#FC0C0C'>注：</font>" + "若无APP下载请重新开始任务");
        window.findViewById(R.id.tip).setVisibility(View.VISIBLE);
        window.findViewById(R.id.start_shiwan).setVisibility(View.VISIBLE);
        window.findViewById(R.id.btn).setOnClickListener(v -> {
            // When usage access is missing, the permission dialog opens instead and the trial does
            // not start.
            if (activity.taskId == 31 || activity.hasAccess()) {
                new HttpRequest(activity.mActivity, new TrialStartCallback(this, window, dialog), "GET")
                        .execute("https://api.task.example/api/v3/videodown3/start" + "?id=" + activity.taskId, null);
            } else {
                activity.showUsageAccessDialog();
            }
        });
        window.findViewById(R.id.close).setOnClickListener(v -> {
            // Closing abandons the trial: the install receiver is dropped and the static state is
            // cleared so later resumes report nothing.
            dialog.dismiss();
            if (activity.packageReceiver != null) {
                activity.mActivity.unregisterReceiver(activity.packageReceiver);
                activity.packageReceiver = null;
            }
            LingQuanActivity.startTime = 0;
            LingQuanActivity.ticket = "";
            LingQuanActivity.installedPackage = "";
        });
    }
}
