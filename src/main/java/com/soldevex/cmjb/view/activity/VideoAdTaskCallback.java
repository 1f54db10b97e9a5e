/*
 * Handles the server reply that starts an install task: it stores the returned ticket, registers a
 * package-added receiver if none exists, then shows a rewarded video ad. When the ad verifies a
 * reward, the receiver is removed and any package name the ad reports is checked against
 * TiXianActivity.pendingPackage. If the check passes, or the ad gives no map but a pending package
 * exists, the time since TiXianActivity.startTimeMillis is reported with the ticket. The reply
 * either shows a wait dialog or clears the static task state and shows the reward.
 */
package com.soldevex.cmjb.view.activity;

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

import java.util.Map;
import java.util.Random;

class VideoAdTaskCallback extends HttpCallback {
    /**
     * Gives access to the ShiwanCallback's activity, whose fields, together with TiXianActivity's
     * static fields, hold the task state these callbacks share.
     */
    final ShiwanCallback outer;
        /**
         * Window of the task dialog; after a failed check, its R.id.btn is clicked in code to
         * restart the task.
         */
        final Window window;

        VideoAdTaskCallback(ShiwanCallback shiwanCallback, Window window) {
            super();
            outer = shiwanCallback;
            this.window = window;
        }

        @Override
        public void onSuccess(ArrayMap<String, Object> result) {
            // Kept in a static field so the report request, which is built only after the ad
            // finishes, can send it.
            TiXianActivity.ticket = outer.activity.tostring(result.get("ticket"));

            // The null check keeps a second receiver from being registered; onRewardVerified
            // unregisters it and sets the field back to null, so the next task registers a new
            // one.
            if (outer.activity.packageReceiver == null) {
                outer.activity.packageReceiver = outer.activity.new PackageAddedReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_PACKAGE_ADDED);
                // ACTION_PACKAGE_ADDED intents carry a package: URI, so the filter needs this data
                // scheme to match them.
                filter.addDataScheme("package");
                outer.activity.mActivity.registerReceiver(outer.activity.packageReceiver, filter);
            }

            // Ad type 30 is requested when videoId is 31; any other videoId uses 29.
            int videoType = outer.activity.videoId == 31 ? 30 : 29;
            RewardVideoManager.getInstance().requestAd(outer.activity.mActivity, videoType, "", new RewardVideoManager.RewardCallback() {
                @Override
                public void onRewardVerified(Map map) {
                    // The receiver is removed as soon as the ad reports a reward, before any of
                    // the checks below run.
                    if (outer.activity.packageReceiver != null) {
                        outer.activity.mActivity.unregisterReceiver(outer.activity.packageReceiver);
                        outer.activity.packageReceiver = null;
                    }

                    if (map != null) {
                        // A missing package_name key becomes an empty string, which the first
                        // check below then rejects.
                        String pkg = map.containsKey("package_name") ? String.valueOf(map.get("package_name")) : "";
                        if (outer.activity.strempty(pkg)) {

                            outer.activity.showTipsDialog("提示", "检测到上条广告视频无APP可下载，请重新开始任务", "重新开始", true, new DialogListener() {
                                @Override
                                public void onConfirm() {
                                    window.findViewById(R.id.btn).performClick();
                                }
                            });
                            return;
                        } else if (outer.activity.strempty(TiXianActivity.pendingPackage)) {
                            outer.activity.showTipsDialog("提示", "检测到您未安装广告视频内推荐APP，请重新开始任务", "重新开始", true, new DialogListener() {
                                @Override
                                public void onConfirm() {
                                    window.findViewById(R.id.btn).performClick();
                                }
                            });
                            return;
                        } else if (!TiXianActivity.pendingPackage.equals(pkg)) {
                            TiXianActivity.pendingPackage = "";

                            outer.activity.showTipsDialog("提示", "包名不一致，请务必下载广告视频内推荐APP", "重新开始", true, new DialogListener() {
                                @Override
                                public void onConfirm() {
                                    window.findViewById(R.id.btn).performClick();
                                }
                            });
                            return;
                        }


                        // For videoId 31 the end time is simply now; otherwise it comes from
                        // queryForegroundTime for the pending package. Example: a start of
                        // 1,000,000 and an end of 1,045,000 give totalForegroundMillis 45,000.
                        long endMillis = outer.activity.videoId == 31 ? System.currentTimeMillis() : outer.activity.queryForegroundTime(TiXianActivity.pendingPackage);

                        TiXianActivity.totalForegroundMillis = endMillis - TiXianActivity.startTimeMillis;

                        // The t parameter is the elapsed milliseconds followed by two random
                        // digits (00 to 98, zero-padded) and the user's uuid, all concatenated.
                        // For example, 45000, a random 7 and uuid u give t=4500007u.
                        new HttpRequest(outer.activity.mActivity, new HttpCallback() {
                            @Override
                            public void onSuccess(ArrayMap<String, Object> result) {
                                // A time field means the task isn't finished yet: the value goes
                                // to showTryInstalledDialog, and the static task state is kept for
                                // another try.
                                if (result.containsKey("time")) {
                                    outer.activity.showTryInstalledDialog(outer.activity.parseint(result.get("time")));
                                } else {
                                    if (outer.activity.shiwanDialog != null){
                                        outer.activity.shiwanDialog.dismiss();
                                        outer.activity.shiwanDialog = null;
                                    }
                                    // Resetting startTimeMillis, ticket and pendingPackage ends
                                    // the task, so a later report can't reuse them.
                                    TiXianActivity.startTimeMillis = 0;
                                    TiXianActivity.ticket = "";
                                    TiXianActivity.pendingPackage = "";
                                    // An amount of "0" shows the coin and coupon result. Any other
                                    // amount goes to showCashResultDialog with type 7 and the
                                    // status parsed by Integer.parseInt, which throws
                                    // NumberFormatException if status is absent or not numeric.
                                    if (String.valueOf(result.get("amount")).equals("0")){
                                        outer.activity.showTryOkDialog(String.valueOf(result.get("coin")),String.valueOf(result.get("coupon")));
                                    } else {
                                        outer.activity.showCashResultDialog(7,String.valueOf(result.get("amount")),Integer.parseInt(String.valueOf(result.get("status"))));
                                    }
                                }
                            }
                        }).execute("https://api.rewardapp.example/api/v3/videodown3/index?type=3&id=" + outer.activity.videoId + "&ticket=" + TiXianActivity.ticket + "&t=" + TiXianActivity.totalForegroundMillis + String.format("%02d", new Random().nextInt(99)) + AppConfig.userInfo.get("uuid"), null);

                    } else {
                        // Without a map from the ad, the task can continue only if a pending
                        // package is stored; otherwise a toast asks the user to follow the steps
                        // and nothing is reported.
                        if (outer.activity.strempty(TiXianActivity.pendingPackage)) {
                            AppUtils.showToast(outer.activity.mActivity, "请按要求完成任务");
                            return;
                        }
                        // Same timing and report as the branch above, only without the package
                        // comparison.
                        long endMillis = outer.activity.videoId == 31 ? System.currentTimeMillis() : outer.activity.queryForegroundTime(TiXianActivity.pendingPackage);
                        TiXianActivity.totalForegroundMillis = endMillis - TiXianActivity.startTimeMillis;
                        new HttpRequest(outer.activity.mActivity, new HttpCallback() {
                            @Override
                            public void onSuccess(ArrayMap<String, Object> result) {
                                if (result.containsKey("time")) {
                                    outer.activity.showTryInstalledDialog(outer.activity.parseint(result.get("time")));
                                } else {
                                    if (outer.activity.shiwanDialog != null){
                                        outer.activity.shiwanDialog.dismiss();
                                        outer.activity.shiwanDialog = null;
                                    }
                                    TiXianActivity.startTimeMillis = 0;
                                    TiXianActivity.ticket = "";
                                    TiXianActivity.pendingPackage = "";
                                    if (String.valueOf(result.get("amount")).equals("0")){
                                        outer.activity.showTryOkDialog(String.valueOf(result.get("coin")),String.valueOf(result.get("coupon")));
                                    } else {
                                        outer.activity.showCashResultDialog(7,String.valueOf(result.get("amount")),Integer.parseInt(String.valueOf(result.get("status"))));
                                    }
                                }
                            }
                        }).execute("https://api.rewardapp.example/api/v3/videodown3/index?type=3&id=" + outer.activity.videoId + "&ticket=" + TiXianActivity.ticket + "&t=" + TiXianActivity.totalForegroundMillis + String.format("%02d", new Random().nextInt(99)) + AppConfig.userInfo.get("uuid"), null);
                    }
                }
            });
        }
    }
