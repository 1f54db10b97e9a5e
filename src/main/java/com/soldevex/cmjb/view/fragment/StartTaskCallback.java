/*
 * Runs the app-trial task once the server issues a ticket. It stores the ticket, registers a
 * package-added receiver if none exists, then plays a rewarded ad. When the reward is verified, it
 * unregisters the receiver and checks the package named in the ad result against the static
 * installedPackage. If they match, or if there is no ad result but a package is recorded, it
 * measures usage time and reports it. A reply carrying time updates the trial dialog; any other
 * reply clears all trial state and shows the reward. Any failed check prompts a restart through
 * the dialog's button.
 */
package com.soldevex.cmjb.view.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.ArrayMap;
import android.view.Window;

import com.shxq.lequb.R;
import com.soldevex.cmjb.adinit.RewardVideoManager;
import com.soldevex.cmjb.config.AppConfig;
import com.soldevex.cmjb.net.HttpCallback;
import com.soldevex.cmjb.net.HttpRequest;
import com.soldevex.cmjb.util.AppUtils;
import com.soldevex.cmjb.view.dialog.DialogListener;
import com.soldevex.cmjb.view.dialog.RiseDialogHelper;

import java.util.Map;
import java.util.Random;

class StartTaskCallback extends HttpCallback {
    /**
     * holder gives access to the TaskFragment whose trial fields are read and reset here. window
     * holds the task dialog view whose btn restarts the task.
     */
    final TrialTaskStartCallback holder;
    final Window window;
    final AlertDialog dialog;

    StartTaskCallback(TrialTaskStartCallback holder, Window window, AlertDialog dialog) {
        this.holder = holder;
        this.window = window;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(ArrayMap<String, Object> data) {
        // Stored in a static field because the report URLs below read TaskFragment.shiwanTicket
        // directly.
        TaskFragment.shiwanTicket = holder.taskFragment.toStr(data.get("ticket"));
        // Registers only when no receiver exists, so starting again does not add a second
        // registration. It is unregistered once the reward is verified.
        if (holder.taskFragment.packageReceiver == null) {
            holder.taskFragment.packageReceiver = holder.taskFragment.new ShiwanPackageReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            // ACTION_PACKAGE_ADDED broadcasts carry a package: data URI. Without this scheme the
            // filter would match none of them.
            filter.addDataScheme("package");
            holder.taskFragment.activity.registerReceiver(holder.taskFragment.packageReceiver, filter);
        }

        // Requests ad slot 30 for trial 31 and slot 29 for every other trial.
        RewardVideoManager.getInstance().requestAd(holder.taskFragment.activity, holder.taskFragment.trialId == 31 ? 30 : 29, "", new RewardVideoManager.RewardCallback() {
            @Override
            public void onRewardVerified(Map result) {
                // The receiver is dropped before the result is checked, so installs after this
                // point are not observed for this attempt.
                if (holder.taskFragment.packageReceiver != null) {
                    holder.taskFragment.activity.unregisterReceiver(holder.taskFragment.packageReceiver);
                    holder.taskFragment.packageReceiver = null;
                }

                // A null result skips the package comparison and goes to the else branch, which
                // only needs some recorded install.
                if (result != null) {
                    // A missing package_name becomes an empty string, which takes the first branch
                    // below.
                    String pkgName = result.containsKey("package_name") ? String.valueOf(result.get("package_name")) : "";
                    if (holder.taskFragment.isEmptyValue(pkgName)) {
                        holder.taskFragment.showTipsDialog("提示", "检测到上条广告视频无APP可下载，请重新开始任务", "重新开始", true, new DialogListener() {
                            @Override
                            public void onConfirm() {
                                // Restarts by clicking the task dialog's btn in code, which reruns
                                // whatever start flow that button is wired to.
                                window.findViewById(R.id.btn).performClick();
                            }
                        });
                    } else if (holder.taskFragment.isEmptyValue(TaskFragment.installedPackage)) {
                        holder.taskFragment.showTipsDialog("提示", "检测到您未安装广告视频内推荐APP，请重新开始任务", "重新开始", true, new DialogListener() {
                            @Override
                            public void onConfirm() {
                                window.findViewById(R.id.btn).performClick();
                            }
                        });
                    } else if (!TaskFragment.installedPackage.equals(pkgName)) {
                        // The mismatched package is forgotten, so the next attempt has to record a
                        // fresh install.
                        TaskFragment.installedPackage = "";
                        holder.taskFragment.showTipsDialog("提示", "包名不一致，请务必下载广告视频内推荐APP", "重新开始", true, new DialogListener() {
                            @Override
                            public void onConfirm() {
                                window.findViewById(R.id.btn).performClick();
                            }
                        });
                    } else {
                        // For trial 31 the usage time is wall-clock time since trialStartTime. For
                        // other trials it is the installed app's foreground time minus
                        // trialStartTime. Example: a start at 1000 and a current time of 61000
                        // give 60000 for trial 31.
                        long elapsed = ((holder.taskFragment.trialId == 31) ? System.currentTimeMillis() : holder.taskFragment.getForegroundTime(TaskFragment.installedPackage)) - TaskFragment.trialStartTime;
                        TaskFragment.trialUsageTime = elapsed;

                        // All data goes in the URL query and the second argument is null. In t,
                        // nextInt(99) yields 0 to 98, padded to two digits. So an elapsed time of
                        // 60000 with a draw of 7 gives 6000007, followed by the uuid.
                        new HttpRequest(holder.taskFragment.activity, new HttpCallback() {
                            @Override
                            public void onSuccess(ArrayMap<String, Object> rewardData) {
                                dialog.dismiss();
                                // When the reply has time, only the trial dialog is updated and
                                // the static trial state is kept. Without it, the trial dialog is
                                // closed, the start time, ticket and package are reset, and the
                                // reward dialog shows the coin and coupon.
                                if (rewardData.containsKey("time")) {
                                    holder.taskFragment.updateTrialDialog(holder.taskFragment.toInt(rewardData.get("time")));
                                } else {
                                    if (holder.taskFragment.trialDialog != null) {
                                        holder.taskFragment.trialDialog.dismiss();
                                        holder.taskFragment.trialDialog = null;
                                    }
                                    TaskFragment.trialStartTime = 0;
                                    TaskFragment.shiwanTicket = "";
                                    TaskFragment.installedPackage = "";

                                    RiseDialogHelper.getInstance().fetchAndShow(holder.taskFragment.activity, 0,
                                            holder.taskFragment.toInt(rewardData.get("coin")), 0, holder.taskFragment.toInt(rewardData.get("coupon")), "", "完成任务", new RiseDialogHelper.CompleteCallback() {
                                                @Override
                                                public void onComplete() {
                                                    holder.taskFragment.onResume();
                                                }
                                            });
                                }
                            }
                        // t is the elapsed time followed by two random digits and the user id
                        }).execute("https://api.example/api/v3/videodown3/index?id=" + holder.taskFragment.trialId + "&ticket=" + TaskFragment.shiwanTicket + "&t=" + elapsed + String.format("%02d", new Random().nextInt(99)) + AppConfig.userInfo.get("uuid"), null);
                    }
                } else {
                    // Without an ad result the task counts only if some install was recorded. Its
                    // package is not compared with anything.
                    if (holder.taskFragment.isEmptyValue(TaskFragment.installedPackage)) {
                        AppUtils.showToast(holder.taskFragment.activity, "请按要求完成任务");
                    } else {
                        // Uses the same usage-time rule and the same report handling as the
                        // matching-package branch above.
                        long elapsed = ((holder.taskFragment.trialId == 31) ? System.currentTimeMillis() : holder.taskFragment.getForegroundTime(TaskFragment.installedPackage)) - TaskFragment.trialStartTime;
                        TaskFragment.trialUsageTime = elapsed;

                        new HttpRequest(holder.taskFragment.activity, new HttpCallback() {
                            @Override
                            public void onSuccess(ArrayMap<String, Object> rewardData) {
                                dialog.dismiss();
                                if (rewardData.containsKey("time")) {
                                    holder.taskFragment.updateTrialDialog(holder.taskFragment.toInt(rewardData.get("time")));
                                } else {
                                    if (holder.taskFragment.trialDialog != null) {
                                        holder.taskFragment.trialDialog.dismiss();
                                        holder.taskFragment.trialDialog = null;
                                    }
                                    TaskFragment.trialStartTime = 0;
                                    TaskFragment.shiwanTicket = "";
                                    TaskFragment.installedPackage = "";

                                    RiseDialogHelper.getInstance().fetchAndShow(holder.taskFragment.activity, 0,
                                            holder.taskFragment.toInt(rewardData.get("coin")), 0, holder.taskFragment.toInt(rewardData.get("coupon")), "", "完成任务", new RiseDialogHelper.CompleteCallback() {
                                                @Override
                                                public void onComplete() {
                                                    holder.taskFragment.onResume();
                                                }
                                            });
                                }
                            }
                        }).execute("https://api.example/api/v3/videodown3/index?id=" + holder.taskFragment.trialId + "&ticket=" + TaskFragment.shiwanTicket + "&t=" + elapsed + String.format("%02d", new Random().nextInt(99)) + AppConfig.userInfo.get("uuid"), null);
                    }
                }
            }
        });
    }
}
