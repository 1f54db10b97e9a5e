package com.soldevex.cmjb.view.activity;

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

/**
 * Handles a successful trial-start response: saves the ticket in LingQuanActivity's static fields,
 * registers a package-added receiver and plays a reward ad. When the reward is verified, the
 * package the ad names is checked against installedPackage. A missing or different package shows a
 * restart tip. A match, or a null ad result with a package on record, sends the measured play time
 * to the server. The reply either opens another install step or clears the static state and shows
 * the reward dialog.
 */
class TrialStartCallback extends HttpCallback {
    final ShiwanDialogCallback outer;
    final Window window;
    final AlertDialog dialog;

    TrialStartCallback(ShiwanDialogCallback outer, Window window, AlertDialog dialog) {
        this.outer = outer;
        this.window = window;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(ArrayMap<String, Object> map) {
        // The ticket is kept in a static field, so the request built after the ad can read it; it
        // is reset only once a finished reply arrives.
        LingQuanActivity.ticket = outer.activity.tostring(map.get("ticket"));
        // The null check prevents a second registration if this runs again before verification
        // unregisters. The package data scheme is needed because ACTION_PACKAGE_ADDED intents
        // carry a package: URI.
        if (outer.activity.packageReceiver == null) {
            outer.activity.packageReceiver = outer.activity.new PackageAddedReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addDataScheme("package");
            outer.activity.mActivity.registerReceiver(outer.activity.packageReceiver, filter);
        }
        // Ad kind 30 is requested when taskId is 31, and 29 for any other task.
        RewardVideoManager.getInstance().requestAd(outer.activity.mActivity, outer.activity.taskId == 31 ? 30 : 29, "", new RewardVideoManager.RewardCallback() {
            @Override
            public void onRewardVerified(Map result) {
                // The receiver is released before any outcome is judged, so every verification
                // stops listening. Setting it to null lets the next onSuccess register a new one.
                if (outer.activity.packageReceiver != null) {
                    outer.activity.mActivity.unregisterReceiver(outer.activity.packageReceiver);
                    outer.activity.packageReceiver = null;
                }
                // A non-null result goes through the package comparison. A null result skips it
                // and goes straight to the timing request, provided installedPackage is set.
                if (result != null) {
                    String pkgName = "";
                    // pkgName stays empty when the key is absent; a null value under the key
                    // becomes the text "null" through String.valueOf.
                    if (result.containsKey("package_name")) pkgName = String.valueOf(result.get("package_name"));
                    // 广告未提供包名，引导重新开始
                    if (outer.activity.strempty(pkgName)) {
                        outer.activity.showTipsDialog(
                                "提示",
                                "检测到上条广告视频无APP可下载，请重新开始任务",
                                "重新开始",
                                true,
                                new DialogListener() {
                                    @Override
                                    public void onConfirm() {
                                        // Confirming performs a click on the btn view in the
                                        // dialog's window, so the retry runs through that button's
                                        // own handler.
                                        window.findViewById(R.id.btn).performClick();
                                    }
                                });
                    } else if (outer.activity.strempty(LingQuanActivity.installedPackage)) {
                        outer.activity.showTipsDialog(
                                "提示",
                                "检测到您未安装广告视频内推荐APP，请重新开始任务",
                                "重新开始",
                                true,
                                new DialogListener() {
                                    @Override
                                    public void onConfirm() {
                                        window.findViewById(R.id.btn).performClick();
                                    }
                                });
                    } else if (LingQuanActivity.installedPackage.equals(pkgName)) {
                        // 包名匹配，检查前台时长
                        long playTime = (outer.activity.taskId == 31 ? System.currentTimeMillis() : outer.activity.getUsageTime(LingQuanActivity.installedPackage)) - LingQuanActivity.startTime;
                        // The timing base for taskId 31 is wall-clock time, and for other tasks it
                        // is getUsageTime for the installed package, minus startTime in both
                        // cases; for example, startTime 1000 and a time of 61000 give 60000.
                        LingQuanActivity.totalPlayTime = playTime;
                        // 构建请求并发送
                        HttpRequest request = new HttpRequest(outer.activity.mActivity, new HttpCallback() {
                            @Override
                            public void onSuccess(ArrayMap<String, Object> map) {
                                // The dialog captured at construction is closed before either
                                // branch runs, whether or not more steps follow.
                                dialog.dismiss();
                                // If a time field is present, the install step dialog opens with
                                // that value as an int, and the static task state stays in place
                                // for the next round.
                                if (map.containsKey("time")) {
                                    outer.activity.showInstallStepDialog(outer.activity.parseint(map.get("time")));
                                } else {
                                    // Without time the task ends: the activity's dialog is closed
                                    // and nulled, and startTime, ticket and installedPackage are
                                    // reset, so the next task starts clean.
                                    if (outer.activity.dialog != null) {
                                        outer.activity.dialog.dismiss();
                                        outer.activity.dialog = null;
                                    }
                                    LingQuanActivity.startTime = 0;
                                    LingQuanActivity.ticket = "";
                                    LingQuanActivity.installedPackage = "";
                                    RiseDialogHelper.getInstance().fetchAndShow(
                                            outer.activity.mActivity,
                                            0,
                                            outer.activity.parseint(map.get("coin")),
                                            0f,
                                            outer.activity.parseint(map.get("coupon")),
                                            "",
                                            "完成任务",
                                            new RiseDialogHelper.CompleteCallback() {
                                                @Override
                                                public void onComplete() {
                                                    outer.activity.onResume();
                                                }
                                            }
                                    );
                                }
                            }
                        });
                        // Parameters go in the URL and the body argument is null. The t value is
                        // playTime followed by a zero-padded random number from 0 to 98 and then
                        // the uuid; for example, 60000 and 7 give t=6000007 and then the uuid.
                        String url = "https://api.example/api/v3/videodown3/index?" +
                                "id=" + outer.activity.taskId + "&ticket=" + LingQuanActivity.ticket +
                                "&t=" + playTime +
                                String.format("%02d", new Random().nextInt(99)) +
                                AppConfig.userInfo.get("uuid");
                        request.execute(url, null);
                    } else {
                        // 包名不匹配
                        LingQuanActivity.installedPackage = "";
                        // installedPackage is cleared before the tip, so a retry cannot match the
                        // old package.
                        outer.activity.showTipsDialog(
                                "提示",
                                "包名不一致，请务必下载广告视频内推荐APP",
                                "重新开始",
                                true,
                                new DialogListener() {
                                    @Override
                                    public void onConfirm() {
                                        window.findViewById(R.id.btn).performClick();
                                    }
                                });
                    }
                } else {
                    // 未返回广告信息时，按已安装的包名计算时长
                    if (outer.activity.strempty(LingQuanActivity.installedPackage)) {
                        // With no ad result and no package recorded there is nothing to time, so
                        // no request is sent.
                        AppUtils.showToast(outer.activity.mActivity, "请按要求完成任务");
                        return;
                    }
                    // The timing rule, URL and reply handling here are the same as in the
                    // matched-package branch above.
                    long playTime = (outer.activity.taskId == 31 ? System.currentTimeMillis() : outer.activity.getUsageTime(LingQuanActivity.installedPackage)) - LingQuanActivity.startTime;
                    LingQuanActivity.totalPlayTime = playTime;
                    HttpRequest request = new HttpRequest(outer.activity.mActivity, new HttpCallback() {
                        @Override
                        public void onSuccess(ArrayMap<String, Object> map) {
                            dialog.dismiss();
                            if (map.containsKey("time")) {
                                outer.activity.showInstallStepDialog(outer.activity.parseint(map.get("time")));
                            } else {
                                if (outer.activity.dialog != null) {
                                    outer.activity.dialog.dismiss();
                                    outer.activity.dialog = null;
                                }
                                LingQuanActivity.startTime = 0;
                                LingQuanActivity.ticket = "";
                                LingQuanActivity.installedPackage = "";
                                RiseDialogHelper.getInstance().fetchAndShow(
                                        outer.activity.mActivity,
                                        0,
                                        outer.activity.parseint(map.get("coin")),
                                        0f,
                                        outer.activity.parseint(map.get("coupon")),
                                        "",
                                        "完成任务",
                                        new RiseDialogHelper.CompleteCallback() {
                                            @Override
                                            public void onComplete() {
                                                outer.activity.onResume();
                                            }
                                        }
                                );
                            }
                        }
                    });
                    String url = "https://api.example/api/v3/videodown3/index?" +
                            "id=" + outer.activity.taskId + "&ticket=" + LingQuanActivity.ticket +
                            "&t=" + playTime +
                            String.format("%02d", new Random().nextInt(99)) +
                            AppConfig.userInfo.get("uuid");
                    request.execute(url, null);
                }
            }
        });
    }
}
