/*
 * Handles the reply to the task 30/31 info request by showing the start dialog with its coin and
 * coupon. The start button checks usage access first, except for task 31, which times by clock; it
 * then asks the server to start the task through StartTaskCallback. The close button stops the
 * install listener and clears the static trial state shared with TaskFragment.
 */
package com.soldevex.cmjb.view.fragment;

import android.app.AlertDialog;
import android.util.ArrayMap;
import android.view.View;
import android.view.Window;

import com.shxq.lequb.R;
import com.soldevex.cmjb.net.HttpCallback;
import com.soldevex.cmjb.net.HttpRequest;

class TrialTaskStartCallback extends HttpCallback {
    final TaskFragment taskFragment;

    TrialTaskStartCallback(TaskFragment fragment) {
        this.taskFragment = fragment;
    }

    @Override
    public void onSuccess(ArrayMap<String, Object> data) {
        AlertDialog dialog = new AlertDialog.Builder(this.taskFragment.activity).create();
        Window window = dialog.getWindow();
        dialog.show();
        window.setContentView(R.layout.dialog_shiwan);
        dialog.setCancelable(false);
        this.taskFragment.setHtmlTextInWindow(window, R.id.jine, "+" + data.get("coin"));
        this.taskFragment.setHtmlTextInWindow(window, R.id.tixianquan, "+" + data.get("coupon"));
        this.taskFragment.setHtmlTextInWindow(window, com.kwad.sdk.R.id.content,
                "点击下方按钮观看完整广告视频，再下载视频内推荐的APP并注册体验60秒以上，最后回到本页领取奖励。");
        this.taskFragment.setHtmlTextInWindow(window, R.id.tip,
                "<font color='#FC0C0C'>注：</font>若无APP下载请重新开始任务");
        window.findViewById(R.id.tip).setVisibility(View.VISIBLE);
        window.findViewById(R.id.start_shiwan).setVisibility(View.VISIBLE);
        // The start request reads trialId, which loadTrialTask set before this dialog was built.
        window.findViewById(R.id.btn)
                .setOnClickListener((view) ->
                {
                    // task 31 does not need usage-stats access
                    if (this.taskFragment.trialId != 31 && !this.taskFragment.hasUsageAccess()) {
                        this.taskFragment.showUsageAccessDialog();
                    } else {
                        (new HttpRequest(this.taskFragment.activity, new StartTaskCallback(this, window, dialog), "GET"))
                                .execute("https://api.server.example/api/v3/videodown3/start?id=" + this.taskFragment.trialId,
                                        null);
                    }

                });
        // Unregisters only a receiver still registered and nulls it, so a later onDestroy does not
        // unregister it a second time.
        window.findViewById(R.id.close).setOnClickListener((view) ->
        {
            dialog.dismiss();
            if (this.taskFragment.packageReceiver != null) {
                this.taskFragment.activity.unregisterReceiver(this.taskFragment.packageReceiver);
                this.taskFragment.packageReceiver = null;
            }

            TaskFragment.trialStartTime = 0L;
            TaskFragment.shiwanTicket = "";
            TaskFragment.installedPackage = "";
        });
    }
}
