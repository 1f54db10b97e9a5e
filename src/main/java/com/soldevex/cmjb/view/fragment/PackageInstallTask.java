/*
 * Runs the install-and-use reward task after the task-start request succeeds. The reply's ticket
 * goes into HomeSdkFragment's static rewardTicket, a package-added receiver is registered, and a
 * reward video is requested. When the reward is verified, the receiver is removed, the installed
 * package is checked against the ad's package, and the elapsed time is reported with the ticket. A
 * reply carrying time keeps the shared state for a further report. Any other reply clears
 * appStartTime, rewardTicket and downloadedPackage and then shows the reward.
 */
package com.soldevex.cmjb.view.fragment;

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

class PackageInstallTask extends HttpCallback {
    /**
     * Gives access to the fragment whose fields, statics and dialogs the steps below read and
     * write.
     */
    final HomeSdkTaskOwner owner;
    /**
     * This window's R.id.btn view is clicked when the user confirms a tip after a failed package
     * check.
     */
    final Window window;

    PackageInstallTask(HomeSdkTaskOwner owner, Window window) {
        this.owner = owner;
        this.window = window;
    }

    @Override
    public void onSuccess(ArrayMap<String, Object> arrayMap) {
        // The ticket is kept in a static so the nested callbacks can send it later in the report
        // URL.
        HomeSdkFragment.rewardTicket = this.owner.fragment.toStr(arrayMap.get("ticket"));
        // A receiver is registered only when none exists, so a repeated success does not register
        // a second one. It is registered before the ad is requested, so it is listening while the
        // ad runs.
        if (this.owner.fragment.packageReceiver == null) {
            this.owner.fragment.packageReceiver = this.owner.fragment.new PackageReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
            intentFilter.addDataScheme("package");
            this.owner.fragment.activity.registerReceiver(this.owner.fragment.packageReceiver, intentFilter);
        }
        HomeSdkFragment homeFragment = this.owner.fragment;
        // Task 31 uses ad slot 30, and any other videoDownId uses slot 29.
        int adSlot = homeFragment.videoDownId == 31 ? 30 : 29;
        RewardVideoManager.getInstance().requestAd(homeFragment.activity, adSlot, "", new RewardVideoManager.RewardCallback(){

            @Override
            public void onRewardVerified(Map result) {
                String packageName;
                // The receiver is removed as soon as a result arrives and the field is set to
                // null, so the next task start registers a fresh one.
                if (PackageInstallTask.this.owner.fragment.packageReceiver != null) {
                    PackageInstallTask.this.owner.fragment.activity.unregisterReceiver(PackageInstallTask.this.owner.fragment.packageReceiver);
                    PackageInstallTask.this.owner.fragment.packageReceiver = null;
                }
                // A non-null result must name a package that matches downloadedPackage. A null
                // result skips that match and relies on downloadedPackage alone.
                if (result != null) {
                    // A missing key gives an empty name, which the next check rejects.
                    packageName = result.containsKey("package_name") ? String.valueOf(result.get("package_name")) : "";
                    if (PackageInstallTask.this.owner.fragment.isEmptyValue(packageName)) {
                        PackageInstallTask.this.owner.fragment.showTipsDialog("\u63d0\u793a", "\u68c0\u6d4b\u5230\u4e0a\u6761\u5e7f\u544a\u89c6\u9891\u65e0APP\u53ef\u4e0b\u8f7d\uff0c\u8bf7\u91cd\u65b0\u5f00\u59cb\u4efb\u52a1", "\u91cd\u65b0\u5f00\u59cb", true, new DialogListener(){

                            @Override
                            public void onConfirm() {
                                PackageInstallTask.this.window.findViewById(R.id.btn).performClick();
                            }
                        });
                        return;
                    }
                    // The ad named a package, but no installed package has been recorded, so there
                    // is nothing to compare and the user is asked to restart.
                    if (PackageInstallTask.this.owner.fragment.isEmptyValue(HomeSdkFragment.downloadedPackage)) {
                        PackageInstallTask.this.owner.fragment.showTipsDialog("\u63d0\u793a", "\u68c0\u6d4b\u5230\u60a8\u672a\u5b89\u88c5\u5e7f\u544a\u89c6\u9891\u5185\u63a8\u8350APP\uff0c\u8bf7\u91cd\u65b0\u5f00\u59cb\u4efb\u52a1", "\u91cd\u65b0\u5f00\u59cb", true, new DialogListener(){

                            @Override
                            public void onConfirm() {
                                PackageInstallTask.this.window.findViewById(R.id.btn).performClick();
                            }
                        });
                        return;
                    }
                    // On a mismatch the recorded package is cleared, so a retry must record a new
                    // install before it can pass.
                    if (!PackageInstallTask.this.owner.fragment.downloadedPackage.equals(packageName)) {
                        PackageInstallTask.this.owner.fragment.downloadedPackage = "";
                        PackageInstallTask.this.owner.fragment.showTipsDialog("\u63d0\u793a", "\u5305\u540d\u4e0d\u4e00\u81f4\uff0c\u8bf7\u52a1\u5fc5\u4e0b\u8f7d\u5e7f\u544a\u89c6\u9891\u5185\u63a8\u8350APP", "\u91cd\u65b0\u5f00\u59cb", true, new DialogListener(){

                            @Override
                            public void onConfirm() {
                                PackageInstallTask.this.window.findViewById(R.id.btn).performClick();
                            }
                        });
                        return;
                    }
                    // Task 31 measures wall-clock time since appStartTime. Other tasks use the
                    // foreground time of the installed package minus appStartTime. If appStartTime is 0,
                    // the value is the raw clock or foreground figure.
                    long elapsed = (PackageInstallTask.this.owner.fragment.videoDownId == 31 ? System.currentTimeMillis() : PackageInstallTask.this.owner.fragment.getForegroundTime(PackageInstallTask.this.owner.fragment.downloadedPackage)) - HomeSdkFragment.appStartTime;
                    HomeSdkFragment.accumulatedForegroundTime = elapsed;
                    // The t value joins elapsed, a zero-padded random number from 00 to 98, and
                    // the uuid, with no separators. For example, elapsed 45000 and random 7 give
                    // 4500007 followed by the uuid.
                    String url = "https://server.example/api/v3/videodown3/index?type=3&id=" + PackageInstallTask.this.owner.fragment.videoDownId + "&ticket=" + HomeSdkFragment.rewardTicket + "&t=" + elapsed + String.format("%02d", new Random().nextInt(99)) + AppConfig.userInfo.get("uuid");
                    new HttpRequest(PackageInstallTask.this.owner.fragment.activity, new HttpCallback(){

                        @Override
                        public void onSuccess(ArrayMap<String, Object> arrayMap) {
                            // A reply with time is not final: its value goes to
                            // showInstallReturnDialog and the shared state stays set for another
                            // report.
                            if (arrayMap.containsKey("time")) {
                                PackageInstallTask.this.owner.fragment.showInstallReturnDialog(PackageInstallTask.this.owner.fragment.toInt(arrayMap.get("time")));
                            } else {
                                if (PackageInstallTask.this.owner.fragment.pendingDialog != null) {
                                    PackageInstallTask.this.owner.fragment.pendingDialog.dismiss();
                                    PackageInstallTask.this.owner.fragment.pendingDialog = null;
                                }
                                // Clearing appStartTime, ticket and downloadedPackage after a final
                                // result stops a later callback from reporting the same install
                                // twice.
                                HomeSdkFragment.appStartTime = 0;
                                HomeSdkFragment.rewardTicket = "";
                                HomeSdkFragment.downloadedPackage = "";
                                // An amount of exactly "0" picks the trial success dialog with
                                // coin and coupon. Any other text, including "null" for a missing
                                // key, picks the cash dialog, where status must parse as an int or
                                // parseInt throws NumberFormatException.
                                if (String.valueOf(arrayMap.get("amount")).equals("0")) {
                                    PackageInstallTask.this.owner.fragment.showTrialSuccessDialog(String.valueOf(arrayMap.get("coin")), String.valueOf(arrayMap.get("coupon")));
                                } else {
                                    PackageInstallTask.this.owner.fragment.showCashDialog(String.valueOf(arrayMap.get("amount")), Integer.parseInt(String.valueOf(arrayMap.get("status"))));
                                }
                            }
                        }
                    }).execute(url, null);
                    return;
                }
                // With no result, the install is judged on downloadedPackage alone. An empty value
                // shows a toast; otherwise the same elapsed report runs as in the result path.
                if (PackageInstallTask.this.owner.fragment.isEmptyValue(HomeSdkFragment.downloadedPackage)) {
                    AppUtils.showToast(PackageInstallTask.this.owner.fragment.activity, "\u8bf7\u6309\u8981\u6c42\u5b8c\u6210\u4efb\u52a1");
                } else {
                    // This uses the same time rule as the result path: task 31 uses the wall clock
                    // and other tasks use the package's foreground time, both minus appStartTime.
                    long elapsed = (PackageInstallTask.this.owner.fragment.videoDownId == 31 ? System.currentTimeMillis() : PackageInstallTask.this.owner.fragment.getForegroundTime(PackageInstallTask.this.owner.fragment.downloadedPackage)) - HomeSdkFragment.appStartTime;
                    HomeSdkFragment.accumulatedForegroundTime = elapsed;
                    // The URL is built exactly as in the result path, with the same random
                    // two-digit filler between elapsed and uuid.
                    String url = "https://server.example/api/v3/videodown3/index?type=3&id=" + PackageInstallTask.this.owner.fragment.videoDownId + "&ticket=" + HomeSdkFragment.rewardTicket + "&t=" + elapsed + String.format("%02d", new Random().nextInt(99)) + AppConfig.userInfo.get("uuid");
                    new HttpRequest(PackageInstallTask.this.owner.fragment.activity, new HttpCallback(){

                        @Override
                        public void onSuccess(ArrayMap<String, Object> arrayMap) {
                            // The reply is handled like the result path's reply: time keeps the
                            // task open, and anything else dismisses pendingDialog and settles the
                            // reward.
                            if (arrayMap.containsKey("time")) {
                                PackageInstallTask.this.owner.fragment.showInstallReturnDialog(PackageInstallTask.this.owner.fragment.toInt(arrayMap.get("time")));
                            } else {
                                if (PackageInstallTask.this.owner.fragment.pendingDialog != null) {
                                    PackageInstallTask.this.owner.fragment.pendingDialog.dismiss();
                                    PackageInstallTask.this.owner.fragment.pendingDialog = null;
                                }
                                // These are cleared for the same reason as in the result path, so
                                // this install cannot be reported again with the old ticket or
                                // start time.
                                HomeSdkFragment.appStartTime = 0;
                                HomeSdkFragment.rewardTicket = "";
                                HomeSdkFragment.downloadedPackage = "";
                                if (String.valueOf(arrayMap.get("amount")).equals("0")) {
                                    PackageInstallTask.this.owner.fragment.showTrialSuccessDialog(String.valueOf(arrayMap.get("coin")), String.valueOf(arrayMap.get("coupon")));
                                } else {
                                    PackageInstallTask.this.owner.fragment.showCashDialog(String.valueOf(arrayMap.get("amount")), Integer.parseInt(String.valueOf(arrayMap.get("status"))));
                                }
                            }
                        }
                    }).execute(url, null);
                }
            }
        });
    }
}
