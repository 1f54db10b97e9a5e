/*
 * Home tab. initView wires the step-counter listener, the sync, rain and cash buttons and the
 * Baidu news feed, and each onResume runs refreshAll and then checkTrialReturn. refreshAll posts
 * today's steps to the home endpoint and rebuilds the step envelopes, the rain entry, the trial
 * button and the reading target from the reply. It then loads the user through checkUpdate and
 * asks for both bubbles. Reward dialogs play a reward video whose callback claims with the ticket
 * left in AppConfig.videoTicket. Trial tasks 30 and 31 keep static state across the trip to the
 * installed app.
 */
package com.soldevex.cmjb.view.fragment;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobads.sdk.api.CPUWebAdRequestParam;
import com.baidu.mobads.sdk.api.CpuAdView;
import com.baidu.mobads.sdk.api.CpuLpFontSize;
import com.shxq.lequb.R;
import com.soldevex.cmjb.adinit.RewardVideoManager;
import com.soldevex.cmjb.config.AppConfig;
import com.soldevex.cmjb.net.HttpCallback;
import com.soldevex.cmjb.net.HttpRequest;
import com.soldevex.cmjb.util.AppUtils;
import com.soldevex.cmjb.view.BaseActivity;
import com.soldevex.cmjb.view.WxLoginActivity;
import com.soldevex.cmjb.view.activity.XianJinHongBaoActivity;
import com.soldevex.cmjb.view.custom.StepCounter;
import com.soldevex.cmjb.view.dialog.DialogListener;
import com.soldevex.cmjb.view.dialog.RiseDialogHelper;

import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.function.Function;

/**
 * The home tab: today's steps from the step counter and the user's earnings, the step red
 * envelopes, two floating bubble red envelopes, the red envelope rain, the news feed with its
 * reading reward, and the trial-download task.
 */
public class HomeSdkFragment extends BaseFragment {
    /**
     * The trial task's state, static so that it outlives this screen while the trial app runs:
     * the clock value at install (or at launch, for task 31), the server's ticket, the installed
     * package and the trial time reported so far.
     */
    static long appStartTime = 0;
    static String rewardTicket = "";
    static String downloadedPackage = "";
    static long accumulatedForegroundTime = 0;
    /**
     * This is set just before the trial app is launched and cleared on the next check, so only a
     * return from that launch is measured.
     */
    private static boolean awaitingReturn = false;

    /**
     * The trial task dialog kept open during the trip to the trial app. checkTrialReturn and
     * showInstallReturnDialog do nothing while it is null.
     */
    AlertDialog pendingDialog;
    PackageReceiver packageReceiver;
    /**
     * This holds the last tapped task id. A value of 31 switches PackageReceiver,
     * showInstallReturnDialog and checkTrialReturn to wall-clock timing.
     */
    int videoDownId = 0;
    /** Polls of the cash payout state and their timer. */
    int pollCount = 0;
    Timer rewardTimer;

    /**
     * This counts pages read since the last claim, and finishNewsRead resets it to 0.
     */
    private int newsCount = 0;
    private int newsTarget = 0;
    private int newsCoin = 0;
    /**
     * A content click sets this and the next page exit consumes it, so only a page that was opened
     * and then left counts.
     */
    private boolean newsOpened = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initView(View view) {
        // The counter lives in AppConfig, so one sensor registration serves every recreation of
        // this tab; only the listener is replaced.
        if (AppConfig.stepCounter == null) {
            AppConfig.stepCounter = new StepCounter(activity);
        }
        // Replacing the listener points step updates at this fragment's root, which onCreateView
        // set just before initView.
        AppConfig.stepCounter.setListener(() -> setHtmlTextInRoot(R.id.steps, AppConfig.stepCounter.getSteps()));
        findView(R.id.sync).setOnClickListener(v -> {
            if (AppConfig.userInfo != null) {
                showTipsDialog("同步步数", "正在打开微信同步今日步数", "好的", true, new StepSyncDialogListener(this));
            }
        });
        findView(R.id.hongbaoyu).setOnClickListener(v -> {
            if (AppConfig.rainFalling) {
                // The tap does nothing until the server reports the rain as falling (rain == 2).
                showHongbaoDialog(8, dialog -> new DismissCallback(this, dialog));
            }
        });
        // The cash red packet that help grows to 100 yuan.
        findView(R.id.xianjin_hongbao).setOnClickListener(v -> startActivity(AppConfig.isLogin ? XianJinHongBaoActivity.class : WxLoginActivity.class));
        loadNewsFeed();
    }

    @Override
    protected void onUserInfo(ArrayMap<String, Object> user) {
        // Logged out (null): the home tab has no logged-out header, so it keeps what it shows.
        if (user == null) {
            return;
        }
        // These fields come from the user data that checkUpdate loads after each home reply.
        setHtmlTextInRoot(R.id.jinbi, user.get("point"));
        setHtmlTextInRoot(R.id.money, "≈" + user.get("balance") + "元");
    }

    @Override
    public void onResume() {
        super.onResume();
        // refreshAll runs before checkTrialReturn, and both send their own requests on every
        // resume.
        refreshAll();
        checkTrialReturn();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This stops cash polling and unregisters a receiver still waiting for an install, so
        // neither outlives the fragment.
        if (rewardTimer != null) {
            rewardTimer.cancel();
            rewardTimer = null;
        }
        if (packageReceiver != null) {
            activity.unregisterReceiver(packageReceiver);
            packageReceiver = null;
        }
    }

    /**
     * Shows today's steps and sends them to the server, then shows what the server answers: the
     * step red envelopes, the rain, the trial task, the reading target, the user's numbers and the
     * two bubbles.
     */
    void refreshAll() {
        // refreshAll is also called from dialog and request callbacks, which can fire after the
        // tab has been detached.
        if (!isAdded()) {
            return;
        }
        setHtmlTextInRoot(R.id.steps, AppConfig.stepCounter.getSteps());
        // When logged out, only the local step count is shown and no request is sent.
        if (!AppConfig.isLogin) {
            return;
        }
        new HttpRequest(activity, new HttpCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                // The reply is expected to carry steps_hongbao as a list of maps; a missing list
                // would make the loop below throw.
                showStepRedEnvelopes((List<ArrayMap<String, Object>>) data.get("steps_hongbao"));
                // rain: 0 none or claimed, 1 coming, 2 falling now (claimable).
                AppConfig.rainAnnounced = toInt(data.get("rain")) > 0;
                AppConfig.rainFalling = toInt(data.get("rain")) == 2;
                refreshRedEnvelope();
                // A vdown_id of 0 or less hides the trial button. The click listener captures this
                // reply's id.
                int id = toInt(data.get("vdown_id"));
                findView(R.id.shiwan).setOnClickListener(v -> startVideoDownTask(id));
                findView(R.id.shiwan).setVisibility(id > 0 ? View.VISIBLE : View.GONE);
                newsTarget = toInt(data.get("news_target"));
                newsCoin = toInt(data.get("news_coin"));
                showNewsCount();
            }

            @Override
            public void onFinish() {
                // The user's info is read once the steps arrived, so that it carries them.
                if (isAdded()) {
                    checkUpdate();
                }
            }
        }).execute("https://api.example/api/v2/home/index", "steps=" + AppConfig.stepCounter.getSteps());
        // Both bubbles are requested alongside the home request, not after it, and each one
        // renders through its own callback.
        requestBubbleReward(1);
        requestBubbleReward(2);
    }

    /** Each envelope shows its steps and coins; a reached one (status 1) opens on a click. */
    private void showStepRedEnvelopes(List<ArrayMap<String, Object>> items) {
        LinearLayout box = (LinearLayout) findView(R.id.step_hongbao);
        box.removeAllViews();
        // Each envelope takes an equal share of the row (width 0, weight 1). The loop index is
        // copied into a local variable for the click lambda.
        for (int i = 0; i < items.size(); i++) {
            int index = i;
            int status = toInt(items.get(i).get("status"));
            TextView item = new TextView(activity);
            // Status 2 shows it as claimed, status 1 shows a red label to claim the coins, and any
            // other status shows just the coin amount.
            BaseActivity.html(item, items.get(i).get("steps") + "步<br/>" + (status == 2 ? "已领取" : status == 1 ? "<font color='#F6221D'>领" + items.get(i).get("coin") + "金币</font>" : items.get(i).get("coin") + "金币"));
            item.setPadding(0, AppUtils.dp2px(activity, 8), 0, AppUtils.dp2px(activity, 8));
            if (status == 1) {
                // The envelope's position in the list is the index that claimStepRedEnvelope
                // sends.
                item.setOnClickListener(v -> showHongbaoDialog(6, dialog -> new SdkActionCallback(this, index, dialog)));
            }
            box.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    /** Shows the rain entry from the rain flags: hidden without a rain, claimable while it falls. */
    void refreshRedEnvelope() {
        // The entry is hidden when rain is 0; the text below tells "coming" (1) apart from
        // "claimable" (2).
        findView(R.id.hongbaoyu).setVisibility(AppConfig.rainAnnounced ? View.VISIBLE : View.GONE);
        setHtmlTextInRoot(R.id.hongbaoyu, AppConfig.rainFalling ? "红包雨来了，点击领取" : "红包雨即将开始");
    }

    void requestBubbleReward(int index) {
        if (isAdded() && AppConfig.isLogin) {
            new HttpRequest(activity, new HongbaoFloatCallback(this, index), "GET").execute("https://api.example/api/v2/home/bubble?index=" + index, null);
        }
    }

    void showBubbleRedEnvelopeDialog(int index) {
        showHongbaoDialog(3, dialog -> new ActionCallback(this, dialog, index));
    }

    /** The red envelope: its open button plays the reward video, whose callback claims it. */
    private void showHongbaoDialog(int adType, Function<AlertDialog, RewardVideoManager.RewardCallback> claim) {
        // The layout is set after show(), so it replaces the content the dialog installs when it
        // is shown.
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        Window window = dialog.getWindow();
        dialog.show();
        window.setContentView(R.layout.dialog_hongbao);
        dialog.setCancelable(false);
        ((ImageView) window.findViewById(R.id.hb_bg)).setImageResource(R.drawable.dialog_hongbao_sp);
        window.findViewById(R.id.open).setOnClickListener(v -> {
            // Clearing the listener makes the open button work once, so a double tap cannot
            // request two videos.
            v.setOnClickListener(null);
            // The claim callback is built only at this point, bound to this dialog, and the video
            // manager calls it when the video ends.
            RewardVideoManager.getInstance().requestAd(activity, adType, "", claim.apply(dialog));
        });
        // The close button dismisses the dialog without claiming.
        window.findViewById(R.id.channel).setOnClickListener(v -> dialog.dismiss());
    }

    void claimBubbleReward(AlertDialog dialog, int index) {
        claim(dialog, "https://api.example/api/v2/home/bubble", "index=" + index, "气泡红包");
    }

    void claimStepRedEnvelope(int index, AlertDialog dialog) {
        claim(dialog, "https://api.example/api/v2/home/steps", "index=" + index, "步数红包");
    }

    void finishNewsRead(AlertDialog dialog) {
        // The count is read into the body first, then reset right away, whatever the claim's
        // outcome.
        claim(dialog, "https://api.example/api/v2/home/news", "count=" + newsCount, "阅读资讯");
        newsCount = 0;
    }

    /**
     * Claims a reward with the ticket of the video watched for it (empty when the video failed),
     * shows it and refreshes the screen.
     */
    private void claim(AlertDialog dialog, String url, String body, String reason) {
        // The ticket is taken and cleared in one step, so each ticket is sent with only one claim.
        // An empty ticket is still sent.
        String ticket = AppConfig.videoTicket;
        AppConfig.videoTicket = "";
        new HttpRequest(activity, new HttpCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                // On success the envelope closes, the coin and coupon amounts show in the rise
                // dialog, and refreshAll redraws the tab.
                dialog.dismiss();
                RiseDialogHelper.getInstance().fetchAndShow(activity, 0, toInt(data.get("coin")), 0.0f, toInt(data.get("coupon")), "", reason, null);
                refreshAll();
            }

            @Override
            public void onError(ArrayMap<String, Object> map, Context context) {
                // The base error handling still runs, then the dialog closes without a refresh.
                super.onError(map, context);
                dialog.dismiss();
            }
        }).execute(url, body + "&ticket=" + ticket);
    }

    void settleRedEnvelopeRain(AlertDialog dialog) {
        // The ticket is taken and cleared here just as it is in claim.
        String ticket = AppConfig.videoTicket;
        AppConfig.videoTicket = "";
        new HttpRequest(activity, new ResetCallback(this, dialog) {
            @Override
            public void onFinish() {
                // refreshAll in onFinish redraws the rain entry from the server's next rain value.
                refreshAll();
            }
        }).execute("https://api.example/api/v2/home/rain", "ticket=" + ticket);
    }

    /** The news feed: each page read (opened and left) counts toward the reading reward. */
    private void loadNewsFeed() {
        CPUWebAdRequestParam param = new CPUWebAdRequestParam.Builder().setLpFontSize(CpuLpFontSize.REGULAR).setLpDarkMode(false).setSubChannelId("YOUR_SUB_CHANNEL_ID").build();
        CpuAdView feed = new CpuAdView(activity, "YOUR_BAIDU_APP_ID", 1022, param, new CpuAdView.CpuAdViewInternalStatusListener() {
            @Override
            public void loadDataError(String message) {
            }

            @Override
            public void onAdClick() {
            }

            @Override
            public void onAdImpression(String impressionAdNums) {
            }

            @Override
            public void onContentClick() {
                // This marks that the next page exit closes an opened article.
                newsOpened = true;
            }

            @Override
            public void onContentImpression(String impressionContentNums) {
            }

            @Override
            public void onLpContentStatus(Map<String, Object> data) {
            }

            @Override
            public void onExitLp() {
                // An exit without a content click before it does not count, and neither does one
                // after the tab is gone.
                if (!newsOpened || !isAdded()) {
                    return;
                }
                newsOpened = false;
                newsCount++;
                showNewsCount();
                // Worked example: with a target of 5, leaving the fifth page opens the reward
                // dialog, and so does every later page until finishNewsRead resets the count. A
                // target of 0 never opens it.
                if (newsTarget > 0 && newsCount >= newsTarget) {
                    showNewsRewardDialog();
                }
            }
        });
        ((FrameLayout) findView(R.id.news_content)).addView(feed);
        feed.requestData();
    }

    private void showNewsCount() {
        // Count 3, target 5 and coin 100 give 今日阅读3/5篇，读满领100金币; a target of 0 blanks the line.
        setHtmlTextInRoot(R.id.news_count, newsTarget > 0 ? "今日阅读" + newsCount + "/" + newsTarget + "篇，读满领" + newsCoin + "金币" : "");
    }

    private void showNewsRewardDialog() {
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        Window window = dialog.getWindow();
        dialog.show();
        window.setContentView(R.layout.dialog_news_jinbi);
        dialog.setCancelable(false);
        setHtmlTextInWindow(window, com.kwad.sdk.R.id.title, "看资讯领金币");
        setHtmlTextInWindow(window, R.id.count, newsCount + "篇");
        setHtmlTextInWindow(window, R.id.jiangli, newsCoin + "金币");
        setHtmlTextInWindow(window, com.kwad.sdk.R.id.message, "看完视频即可领取阅读奖励");
        setHtmlTextInWindow(window, R.id.ok, "看视频领取");
        window.findViewById(R.id.channel).setOnClickListener(v -> dialog.dismiss());
        // The claim is handed to the video's callback together with this dialog.
        window.findViewById(R.id.ok).setOnClickListener(v -> RewardVideoManager.getInstance().requestAd(activity, 10, "", new AppCloseCallback(this, dialog)));
    }

    /** Tasks 30 and 31 are app trials; any other id is a video task. */
    private void startVideoDownTask(int id) {
        // While the flag is up, any trial tap does nothing, video tasks included.
        if (AppConfig.dialogShowing) {
            return;
        }
        videoDownId = id;
        // Any id other than 30 or 31 goes straight to the video dialog and leaves dialogShowing
        // untouched.
        if (id != 30 && id != 31) {
            showVideoTaskDialog(id);
            return;
        }
        // Cleared by HomeSdkTaskOwner when the request ends, so one tap opens one dialog.
        AppConfig.dialogShowing = true;
        new HttpRequest(activity, new HomeSdkTaskOwner(this), "GET").execute("https://api.example/api/v3/videodown3/index?id=" + id, null);
    }

    private void showVideoTaskDialog(int id) {
        new HttpRequest(activity, new HttpCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                AlertDialog dialog = new AlertDialog.Builder(activity).create();
                Window window = dialog.getWindow();
                dialog.show();
                window.setContentView(R.layout.dialog_shiwan);
                dialog.setCancelable(false);
                setHtmlTextInWindow(window, R.id.jine, "+" + data.get("coin"));
                setHtmlTextInWindow(window, R.id.tixianquan, "+" + data.get("coupon"));
                setHtmlTextInWindow(window, com.kwad.sdk.R.id.content, "观看完整视频即可领取奖励");
                window.findViewById(R.id.start_shiwan).setVisibility(View.VISIBLE);
                // The callback gets the task id and this dialog so that it can finish the task
                // once the video is watched.
                window.findViewById(R.id.btn).setOnClickListener(v -> RewardVideoManager.getInstance().requestAd(activity, 11, "", new SdkTaskFinishCallback(HomeSdkFragment.this, dialog, id)));
                window.findViewById(R.id.close).setOnClickListener(v -> dialog.dismiss());
            }
        }, "GET").execute("https://api.example/api/v2/videodown/index?id=" + id, null);
    }

    /** True when the user allowed this app to read the usage stats (the trial time of other apps). */
    boolean hasUsageStatsPermission() {
        AppOpsManager appOps = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
        // Only MODE_ALLOWED counts as granted; the default mode or an error mode counts as denied.
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), activity.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    void showUsagePermissionDialog() {
        showTipsDialog("开启系统权限", "1、在列表中找到<b>“" + getString(R.string.app_name) + "”</b><br/>2、开启<b>允许查看使用情况</b>访问权限<br/>3、返回本APP完成任务", "立即开启", true, new DialogListener() {
            @Override
            public void onConfirm() {
                // This opens the system usage-access list; the permission is not checked again
                // here.
                startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
            }
        });
    }

    /** The package's time in the foreground over the last 30 days, 0 when unknown. */
    long getForegroundTime(String pkg) {
        UsageStatsManager manager = (UsageStatsManager) activity.getSystemService(Context.USAGE_STATS_SERVICE);
        long end = System.currentTimeMillis();
        // The 30L keeps the product in long: 30 days in milliseconds is 2,592,000,000, which is
        // past int's maximum.
        UsageStats stats = manager.queryAndAggregateUsageStats(end - 30L * 24 * 3600 * 1000, end).get(pkg);
        // A package with no stats in the window, such as one never opened, gives 0.
        return stats == null ? 0 : stats.getTotalTimeInForeground();
    }

    /** The trial was too short: the task dialog now sends the user to try the app for the rest. */
    void showInstallReturnDialog(int seconds) {
        // Nothing happens without the task dialog, since this method only rewrites that dialog's
        // window.
        if (pendingDialog == null) {
            return;
        }
        String name = "刚才下载的APP";
        // The generic name stays when the package is not installed or downloadedPackage is empty.
        try {
            PackageManager pm = activity.getPackageManager();
            name = pm.getApplicationLabel(pm.getApplicationInfo(downloadedPackage, 0)).toString();
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        Window window = pendingDialog.getWindow();
        window.findViewById(R.id.tip).setVisibility(View.GONE);
        setHtmlTextInWindow(window, R.id.titile, "还差一步，微信打款");
        // seconds is the time the server has already counted; with 25, the dialog asks for 35 more
        // seconds of a 60-second trial.
        setHtmlTextInWindow(window, com.kwad.sdk.R.id.content, "打开<font color='#ff3333'>" + name + "，注册并体验" + (60 - seconds) + "秒</font>，完成任务后奖励到账微信");
        setHtmlTextInWindow(window, R.id.btn, "点击试玩");
        window.findViewById(R.id.btn).setOnClickListener(v -> {
            Intent app = activity.getPackageManager().getLaunchIntentForPackage(downloadedPackage);
            // A missing launch intent means the app is gone or cannot be launched, so the user is
            // warned and no trip starts.
            if (app == null) {
                AppUtils.showToast(activity, "找不到该APP，请勿卸载");
                return;
            }
            awaitingReturn = true;
            // For task 31 the clock restarts at each launch, while accumulatedForegroundTime
            // carries the earlier stays forward.
            if (videoDownId == 31) {
                appStartTime = System.currentTimeMillis();
            }
            startActivity(app);
        });
        window.findViewById(R.id.lottie).setVisibility(View.VISIBLE);
    }

    /**
     * Back from the trial app: reports the time tried so far (task 31 adds this stay to the earlier
     * ones), then asks for more or shows the reward.
     */
    private void checkTrialReturn() {
        if (!awaitingReturn || pendingDialog == null) {
            return;
        }
        awaitingReturn = false;
        // For task 31 this is the stay's wall-clock time plus the earlier total: 20 s now plus 25
        // s before gives 45 s. Other tasks take the usage-stats total minus its value at install,
        // which already covers every stay.
        long elapsed = videoDownId == 31 ? System.currentTimeMillis() - appStartTime + accumulatedForegroundTime : getForegroundTime(downloadedPackage) - appStartTime;
        // This is stored as the running total that the next task-31 return adds to.
        accumulatedForegroundTime = elapsed;
        // The t value is the elapsed milliseconds followed by two random digits (00 to 98) and the
        // user's uuid. It reads AppConfig.userInfo, which must be set by then.
        new HttpRequest(activity, new HttpCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                // A time key means the trial is still too short, so the same dialog is reused to
                // ask for the rest.
                if (data.containsKey("time")) {
                    showInstallReturnDialog(toInt(data.get("time")));
                    return;
                }
                // The task is done, so the dialog and the static trial state are cleared and the
                // next trial starts fresh.
                pendingDialog.dismiss();
                pendingDialog = null;
                appStartTime = 0;
                rewardTicket = "";
                downloadedPackage = "";
                // An amount of "0" means a coin and coupon reward; any other amount is cash.
                if (toStr(data.get("amount")).equals("0")) {
                    showTrialSuccessDialog(toStr(data.get("coin")), toStr(data.get("coupon")));
                } else {
                    showCashDialog(toStr(data.get("amount")), toInt(data.get("status")));
                }
            }
        }).execute("https://api.example/api/v3/videodown3/index?type=3&id=" + videoDownId + "&ticket=" + rewardTicket + "&t=" + elapsed + String.format("%02d", new Random().nextInt(99)) + AppConfig.userInfo.get("uuid"), null);
    }

    void showTrialSuccessDialog(String coin, String coupon) {
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        Window window = dialog.getWindow();
        dialog.show();
        window.setContentView(R.layout.view_video_shiwan_ok);
        dialog.setCancelable(false);
        setHtmlTextInWindow(window, R.id.jine, coin);
        setHtmlTextInWindow(window, R.id.tixianquan, coupon);
        // Either button closes the dialog and refreshes the tab.
        window.findViewById(R.id.channel).setOnClickListener(v -> {
            dialog.dismiss();
            refreshAll();
        });
        window.findViewById(R.id.close).setOnClickListener(v -> {
            dialog.dismiss();
            refreshAll();
        });
    }

    /**
     * The cash reward: status 1 pays at once (the payout state is polled every 6 seconds), 2 is
     * under review and 3 is paid.
     */
    void showCashDialog(String amount, int status) {
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        Window window = dialog.getWindow();
        dialog.show();
        window.setContentView(R.layout.dialog_xianjin);
        dialog.setCancelable(false);
        setHtmlTextInWindow(window, R.id.title, "恭喜获得");
        setHtmlTextInWindow(window, R.id.money, amount);
        window.findViewById(R.id.show_money).setVisibility(View.VISIBLE);
        ((ImageView) window.findViewById(R.id.step)).setImageResource(status == 3 ? R.drawable.dialog_xianjin_finish : status == 1 ? R.drawable.dialog_xianjin_step_gif : R.drawable.dialog_xianjin_step_sh);
        setHtmlTextInWindow(window, R.id.showmsg, status == 3 ? "<font color='#FC0C0C'>" + amount + "元</font>已打款到微信，请查收" : "");
        // The tip follows the same three cases, and any status other than 1 or 2 reads as paid.
        setHtmlTextInWindow(window, R.id.tip, status == 1 ? "预计10秒内到账，请留意您的微信钱包" : status == 2 ? "我们将在1-3个工作日内审核并打款，请留意您的微信钱包" : "已打款到您的微信钱包，请查看微信零钱明细");
        window.findViewById(R.id.channel).setOnClickListener(v -> {
            dialog.dismiss();
            if (rewardTimer != null) {
                rewardTimer.cancel();
                rewardTimer = null;
            }
            refreshAll();
        });
        // Status 1 polls after 6 s and then every 6 s. Any earlier timer is cancelled so that only
        // one polls, and pollCount restarts at 0 for HomeSdkPollOwner.
        if (status == 1) {
            pollCount = 0;
            if (rewardTimer != null) {
                rewardTimer.cancel();
            }
            rewardTimer = new Timer();
            rewardTimer.schedule(new HomeSdkPollOwner(this, amount, dialog), 6000L, 6000L);
        }
    }

    /** Keeps the package installed during the trial's video and the clock value of that moment. */
    class PackageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The package name is the scheme-specific part of the package: URI, so
            // package:com.example.app gives com.example.app.
            downloadedPackage = intent.getData().getSchemeSpecificPart();
            // This is the baseline: the wall clock for task 31, or the package's usage-stats total
            // otherwise, so later returns measure only what happened after the install.
            appStartTime = videoDownId == 31 ? System.currentTimeMillis() : getForegroundTime(downloadedPackage);
            accumulatedForegroundTime = 0;
            // The receiver unregisters itself after the first install it sees, so a later install
            // cannot overwrite the trial package.
            if (packageReceiver != null) {
                activity.unregisterReceiver(packageReceiver);
                packageReceiver = null;
            }
        }
    }
}
