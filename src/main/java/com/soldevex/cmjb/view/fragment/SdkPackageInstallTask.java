/*
 * Runs the install-and-use reward task once the start request succeeds. It stores the reply's
 * ticket, listens for package installs, and plays a reward video in slot 30 or 29. When the reward
 * is verified, it stops listening, checks the installed package against the ad's package, and
 * reports the elapsed time with the ticket. A reply with time asks for another round. Any other
 * reply clears the shared statics and shows the coin or cash reward.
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

class SdkPackageInstallTask extends HttpCallback {
    /**
     * Gives access to the fragment whose shared fields and dialog helpers each step uses.
     */
    final HomeSdkTaskOwner owner;
    /**
     * Confirming a tip clicks this window's R.id.btn view so the user can run the task again.
     */
    final Window window;

    SdkPackageInstallTask(HomeSdkTaskOwner owner, Window window) {
        this.owner = owner;
        this.window = window;
    }

    @Override
    public void onSuccess(ArrayMap<String, Object> arrayMap) {
        // The ticket is stored statically, so the report built inside the nested ad callback can
        // read it.
        HomeSdkFragment.rewardTicket = this.owner.fragment.toStr(arrayMap.get("ticket"));
        // The null check keeps a single receiver registered even if onSuccess runs again before a
        // result arrives.
        if (this.owner.fragment.packageReceiver == null) {
            this.owner.fragment.packageReceiver = this.owner.fragment.new PackageReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
            intentFilter.addDataScheme("package");
            this.owner.fragment.activity.registerReceiver(this.owner.fragment.packageReceiver, intentFilter);
        }
        HomeSdkFragment homeSdkFragment = this.owner.fragment;
        // When videoDownId is 31 the ad slot is 30; for any other id it is 29.
        int adSlot = homeSdkFragment.videoDownId == 31 ? 30 : 29;
        RewardVideoManager.getInstance().requestAd(homeSdkFragment.activity, adSlot, "", new RewardVideoManager.RewardCallback(){

            @Override
            public void onRewardVerified(Map result) {
                String packageName;
                // The receiver is unregistered before the result is examined, so it never outlives
                // one ad result. Setting it to null allows the next start to register again.
                if (SdkPackageInstallTask.this.owner.fragment.packageReceiver != null) {
                    SdkPackageInstallTask.this.owner.fragment.activity.unregisterReceiver(SdkPackageInstallTask.this.owner.fragment.packageReceiver);
                    SdkPackageInstallTask.this.owner.fragment.packageReceiver = null;
                }
                if (result != null) {
                    // An absent package_name becomes an empty string, which the check below treats
                    // as no app to download.
                    packageName = result.containsKey("package_name") ? String.valueOf(result.get("package_name")) : "";
                    if (SdkPackageInstallTask.this.owner.fragment.isEmptyValue(packageName)) {
                        SdkPackageInstallTask.this.owner.fragment.showTipsDialog("\u63d0\u793a", "\u68c0\u6d4b\u5230\u4e0a\u6761\u5e7f\u544a\u89c6\u9891\u65e0APP\u53ef\u4e0b\u8f7d\uff0c\u8bf7\u91cd\u65b0\u5f00\u59cb\u4efb\u52a1", "\u91cd\u65b0\u5f00\u59cb", true, new DialogListener(){

                            @Override
                            public void onConfirm() {
                                SdkPackageInstallTask.this.window.findViewById(R.id.btn).performClick();
                            }
                        });
                        return;
                    }
                    // The ad offered a package, but none was recorded as installed, so the user is
                    // sent back to start over.
                    if (SdkPackageInstallTask.this.owner.fragment.isEmptyValue(HomeSdkFragment.downloadedPackage)) {
                        SdkPackageInstallTask.this.owner.fragment.showTipsDialog("\u63d0\u793a", "\u68c0\u6d4b\u5230\u60a8\u672a\u5b89\u88c5\u5e7f\u544a\u89c6\u9891\u5185\u63a8\u8350APP\uff0c\u8bf7\u91cd\u65b0\u5f00\u59cb\u4efb\u52a1", "\u91cd\u65b0\u5f00\u59cb", true, new DialogListener(){

                            @Override
                            public void onConfirm() {
                                SdkPackageInstallTask.this.window.findViewById(R.id.btn).performClick();
                            }
                        });
                        return;
                    }
                    // Clearing downloadedPackage on a mismatch makes a retry record a fresh
                    // install instead of reusing the wrong one.
                    if (!HomeSdkFragment.downloadedPackage.equals(packageName)) {
                        HomeSdkFragment.downloadedPackage = "";
                        SdkPackageInstallTask.this.owner.fragment.showTipsDialog("\u63d0\u793a", "\u5305\u540d\u4e0d\u4e00\u81f4\uff0c\u8bf7\u52a1\u5fc5\u4e0b\u8f7d\u5e7f\u544a\u89c6\u9891\u5185\u63a8\u8350APP", "\u91cd\u65b0\u5f00\u59cb", true, new DialogListener(){

                            @Override
                            public void onConfirm() {
                                SdkPackageInstallTask.this.window.findViewById(R.id.btn).performClick();
                            }
                        });
                        return;
                    }
                    // If appStartTime was never set it is 0, so elapsed is then the raw clock
                    // reading or foreground figure.
                    long elapsed = (SdkPackageInstallTask.this.owner.fragment.videoDownId == 31 ? System.currentTimeMillis() : SdkPackageInstallTask.this.owner.fragment.getForegroundTime(HomeSdkFragment.downloadedPackage)) - HomeSdkFragment.appStartTime;
                    HomeSdkFragment.accumulatedForegroundTime = elapsed;
                    // The t value concatenates elapsed, two random digits from 00 to 98, and the
                    // uuid. For example, 12000 with random 42 gives 1200042 followed by the uuid.
                    String url = "https://server.example/api/v3/videodown3/index?type=3&id=" + SdkPackageInstallTask.this.owner.fragment.videoDownId + "&ticket=" + HomeSdkFragment.rewardTicket + "&t=" + elapsed + String.format("%02d", new Random().nextInt(99)) + AppConfig.userInfo.get("uuid");
                    new HttpRequest(SdkPackageInstallTask.this.owner.fragment.activity, new HttpCallback(){

                        @Override
                        public void onSuccess(ArrayMap<String, Object> arrayMap) {
                            // A reply containing time is shown through showInstallReturnDialog and
                            // leaves appStartTime, ticket and package in place for a later report.
                            if (arrayMap.containsKey("time")) {
                                SdkPackageInstallTask.this.owner.fragment.showInstallReturnDialog(SdkPackageInstallTask.this.owner.fragment.toInt(arrayMap.get("time")));
                            } else {
                                if (SdkPackageInstallTask.this.owner.fragment.pendingDialog != null) {
                                    SdkPackageInstallTask.this.owner.fragment.pendingDialog.dismiss();
                                    SdkPackageInstallTask.this.owner.fragment.pendingDialog = null;
                                }
                                // The start time, ticket and package are reset after a final
                                // reply, so the same install cannot be reported twice.
                                HomeSdkFragment.appStartTime = 0;
                                HomeSdkFragment.rewardTicket = "";
                                HomeSdkFragment.downloadedPackage = "";
                                // If amount is the string "0", the trial success dialog shows coin
                                // and coupon. Otherwise the cash dialog needs status to parse as
                                // an int, or parseInt throws.
                                if (String.valueOf(arrayMap.get("amount")).equals("0")) {
                                    SdkPackageInstallTask.this.owner.fragment.showTrialSuccessDialog(String.valueOf(arrayMap.get("coin")), String.valueOf(arrayMap.get("coupon")));
                                } else {
                                    SdkPackageInstallTask.this.owner.fragment.showCashDialog(String.valueOf(arrayMap.get("amount")), Integer.parseInt(String.valueOf(arrayMap.get("status"))));
                                }
                            }
                        }
                    }).execute(url, null);
                    return;
                }
                // A null result falls back to downloadedPackage only. If it is empty, a toast is
                // shown and nothing is reported.
                if (SdkPackageInstallTask.this.owner.fragment.isEmptyValue(HomeSdkFragment.downloadedPackage)) {
                    AppUtils.showToast(SdkPackageInstallTask.this.owner.fragment.activity, "\u8bf7\u6309\u8981\u6c42\u5b8c\u6210\u4efb\u52a1");
                } else {
                    // Elapsed is computed the same way as in the result path and stored in
                    // accumulatedForegroundTime before the request.
                    long elapsed = (SdkPackageInstallTask.this.owner.fragment.videoDownId == 31 ? System.currentTimeMillis() : SdkPackageInstallTask.this.owner.fragment.getForegroundTime(HomeSdkFragment.downloadedPackage)) - HomeSdkFragment.appStartTime;
                    HomeSdkFragment.accumulatedForegroundTime = elapsed;
                    String url = "https://server.example/api/v3/videodown3/index?type=3&id=" + SdkPackageInstallTask.this.owner.fragment.videoDownId + "&ticket=" + HomeSdkFragment.rewardTicket + "&t=" + elapsed + String.format("%02d", new Random().nextInt(99)) + AppConfig.userInfo.get("uuid");
                    new HttpRequest(SdkPackageInstallTask.this.owner.fragment.activity, new HttpCallback(){

                        @Override
                        public void onSuccess(ArrayMap<String, Object> arrayMap) {
                            if (arrayMap.containsKey("time")) {
                                SdkPackageInstallTask.this.owner.fragment.showInstallReturnDialog(SdkPackageInstallTask.this.owner.fragment.toInt(arrayMap.get("time")));
                            } else {
                                if (SdkPackageInstallTask.this.owner.fragment.pendingDialog != null) {
                                    SdkPackageInstallTask.this.owner.fragment.pendingDialog.dismiss();
                                    SdkPackageInstallTask.this.owner.fragment.pendingDialog = null;
                                }
                                // The shared state is reset here as in the result path, after
                                // pendingDialog has been dismissed.
                                HomeSdkFragment.appStartTime = 0;
                                HomeSdkFragment.rewardTicket = "";
                                HomeSdkFragment.downloadedPackage = "";
                                if (String.valueOf(arrayMap.get("amount")).equals("0")) {
                                    SdkPackageInstallTask.this.owner.fragment.showTrialSuccessDialog(String.valueOf(arrayMap.get("coin")), String.valueOf(arrayMap.get("coupon")));
                                } else {
                                    SdkPackageInstallTask.this.owner.fragment.showCashDialog(String.valueOf(arrayMap.get("amount")), Integer.parseInt(String.valueOf(arrayMap.get("status"))));
                                }
                            }
                        }
                    }).execute(url, null);
                }
            }
        });
    }
}
