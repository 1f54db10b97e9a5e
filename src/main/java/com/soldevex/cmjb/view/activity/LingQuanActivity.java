/*
 * Shows a server-driven task list and runs whatever each task row starts: other screens,
 * reward-video and voice ads, sign-in, or app-trial flows. refreshTasks fetches the list, task
 * builds one row per item, and the row's state "st" picks the button and the handler from
 * taskClick or otherClick. Task 27 runs a trial through a reward video: InstallBroadcastReceiver,
 * openTargetApp and getShiwan. Tasks 30 and 31 run a trial through ShiwanDialogCallback,
 * PackageAddedReceiver, onPause and onResume, which share the static trial fields so the state
 * lasts while the user is in the other app. onResume both reloads the list and reports any trial
 * that is pending, and reward-dialog completions call it directly for that reason.
 */
package com.soldevex.cmjb.view.activity;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.util.ArrayMap;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.fendasz.moku.planet.entity.MokuOptions;
import com.fendasz.moku.planet.helper.MokuHelper;
import com.shxq.lequb.R;
import com.soldevex.cmjb.adinit.RewardVideoManager;
import com.soldevex.cmjb.config.AppConfig;
import com.soldevex.cmjb.net.HttpCallback;
import com.soldevex.cmjb.net.HttpRequest;
import com.soldevex.cmjb.util.AppUtils;
import com.soldevex.cmjb.view.BaseActivity;
import com.soldevex.cmjb.view.MainActivity;
import com.soldevex.cmjb.view.WxLoginActivity;
import com.soldevex.cmjb.view.activity.bdnews.BdNewsCustomListActivity;
import com.soldevex.cmjb.view.activity.bdnews.BdNewsListActivity;
import com.soldevex.cmjb.view.dialog.RiseDialogHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class LingQuanActivity extends BaseActivity {
    @Override
    protected void onLoadContentView() {
        setContentView(R.layout.activity_lingquan);
        setStatusBarFullTransparent(true);
        // The spacer view is given the status bar's height so content starts below the transparent
        // status bar.
        LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) findViewById(R.id.topheight).getLayoutParams();
        p.height = getStatusBarHeight();
        findViewById(R.id.topheight).setLayoutParams(p);
    }

    @Override
    protected void onLoad(Bundle bundle) {
        findViewById(R.id.back).setOnClickListener(v -> finish());
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshTasks();
        // Set only by openTargetApp after the task-27 target app launched; cleared first so
        // getShiwan reports the end of that trial once.
        if (appLaunched) {
            appLaunched = false;
            getShiwan();
        }
        // installEnabled is cleared before reporting so one return from the trial app sends one
        // report.
        if (installEnabled) {
            installEnabled = false;
            long endTime;
            // Task 31 measures wall-clock time away: onPause stamped startTime and now is the end.
            // Other tasks use the app's total foreground time from usage stats minus the baseline
            // taken at install. For example, a baseline of 0 and 45000 ms now gives 45000.
            if (taskId == 31) {
                endTime = System.currentTimeMillis();
            } else {
                endTime = getUsageTime(installedPackage);
            }
            long playTime = endTime - startTime;
            // For task 31, each absence adds to the running total. Absences of 20 s and then 25 s
            // report 20000 and then 45000.
            if (taskId == 31) {
                playTime += totalPlayTime;
                totalPlayTime = playTime;
            }
            new HttpRequest(mActivity, new HttpCallback() {
                @Override
                public void onSuccess(ArrayMap<String, Object> resp) {
                    // A "time" key means the trial is not yet long enough, so the step dialog is
                    // updated with the seconds still needed. Otherwise the reward is shown and the
                    // static trial state is cleared.
                    if (resp.containsKey("time")) {
                        showInstallStepDialog(parseint(resp.get("time")));
                    } else {
                        if (dialog != null) {
                            dialog.dismiss();
                            dialog = null;
                        }
                        startTime = 0;
                        ticket = "";
                        installedPackage = "";
                        RiseDialogHelper.getInstance().fetchAndShow(mActivity, 0, parseint(resp.get("coin")),
                                0,
                                parseint(resp.get("coupon")), "", "完成任务", new RiseDialogHelper.CompleteCallback() {
                                    @Override
                                    public void onComplete() {
                                        onResume();
                                    }
                                });
                    }
                }
            }).execute("https://api.task.example/api/v3/videodown3/index" + "?id=" + taskId + "&" + "ticket=" + ticket + "&" + "t=" + playTime + String.format("%02d", new Random().nextInt(99)) + AppConfig.userInfo.get("uuid"), null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (dialog != null && !AppUtils.isEmpty(installedPackage)) {
            installEnabled = true;
            if (taskId == 31) {
                startTime = System.currentTimeMillis();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (CountDownTimer timer : cooldownTimers) {
            timer.cancel();
        }
        if (installReceiver != null) {
            mActivity.unregisterReceiver(installReceiver);
            installReceiver = null;
        }
        if (packageReceiver != null) {
            mActivity.unregisterReceiver(packageReceiver);
            packageReceiver = null;
        }
    }


    /**
     * Both the rows and the coupon progress come from one response; task rebuilds the list before
     * jindu updates the header.
     */
    final void refreshTasks() {
        new HttpRequest(mActivity, new HttpCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> resp) {
                task(resp);
                jindu(resp);
            }
        }).execute("https://api.task.example/api/v2/zhuan/coupon", null);
    }

    /**
     * The header link is shown only when "tip" is non-empty. A rate like "3$10" shows "3/10" and
     * sets max 10 and progress 3. An empty rate, or one without "$", leaves the bar as it was.
     */
    private void jindu(ArrayMap<String, Object> resp) {
        ArrayMap<String, Object> coupon = (ArrayMap<String, Object>) resp.get("coupon");
        setText(R.id.lq_jindu_ms, coupon.get("desc"));
        findViewById(R.id.lq_linqu).setVisibility(strempty(coupon.get("tip")) ? View.INVISIBLE : View.VISIBLE);
        if (strempty(coupon.get("rate"))) {
            return;
        }
        if (tostring(coupon.get("rate")).contains("$")) {
            String rate = tostring(coupon.get("rate"));
            String[] s = rate.split("\\$");
            setText(R.id.lq_jindu_text, s[0] + "/" + s[1]);
            ProgressBar jindu = findViewById(R.id.lq_jindu);
            jindu.setMax(parseint(s[1]));
            jindu.setProgress(parseint(s[0]));
        }
    }

    /**
     * Rebuilds the whole list. Old rows are removed and the old cooldown timers are cancelled
     * first, so a rebuild never leaves stale countdowns running against detached views.
     */
    private void task(ArrayMap<String, Object> resp) {
        final ArrayList<ArrayMap<String, Object>> items = (ArrayList<ArrayMap<String, Object>>) resp.get("items");
        final LinearLayout content = findViewById(com.kwad.sdk.R.id.content);
        content.removeAllViews();
        for (CountDownTimer timer : cooldownTimers) {
            timer.cancel();
        }
        cooldownTimers.clear();
        for (int i = 0; i < items.size(); i++) {
            final ArrayMap<String, Object> item = items.get(i);
            int st = parseint(item.get("st"));
            int id = parseint(item.get("id"));
            // Items with st 3 are not shown at all.
            if (st == 3) {
                continue;
            }
            View view = View.inflate(mActivity, R.layout.item_task, null);
            // Id 10 uses the sign-in layout of the row. It opens QianDaoActivity for result when
            // logged in, or the login screen when not.
            if (id == 10) {
                setText(view, R.id.qiandao_title, item.get("title"));
                setText(view, R.id.qiandao_desc, item.get("desc"));
                view.setOnClickListener(v -> {
                    startActivityForResult(new Intent(mContext, AppConfig.isLogin ? QianDaoActivity.class : WxLoginActivity.class), 0);
                });
                ((ImageView) view.findViewById(R.id.qiandao_btn)).setImageResource(st == 0 ? R.drawable.task_qiandao : R.drawable.task_qiandao_finish);
                view.findViewById(R.id.qiandao).setVisibility(View.VISIBLE);
            } else {
                // The last row gets rounded bottom corners and no divider, and index 1 gets
                // rounded top corners. When index 1 is also the last row, the bottom style wins.
                if (i == items.size() - 1) {
                    view.findViewById(R.id.task).setBackgroundResource(R.drawable.radius_white_bottom_10);
                    view.findViewById(R.id.line).setVisibility(View.GONE);
                } else if (i == 1) {
                    view.findViewById(R.id.task).setBackgroundResource(R.drawable.radius_white_top_10);
                    view.findViewById(R.id.line).setVisibility(View.VISIBLE);
                } else {
                    view.findViewById(R.id.task).setBackgroundColor(Color.parseColor("#ffffff"));
                    view.findViewById(R.id.line).setVisibility(View.VISIBLE);
                }
                setText(view, com.kwad.sdk.R.id.title, item.get("title"));
                setText(view, R.id.desc, item.get("desc"));

                // A numeric coupon shows as "+n" and only when above 0, so "0" hides the badge. A
                // non-numeric value fails to parse and is shown as its text whenever it is
                // non-empty.
                try {
                    int coupon = Integer.parseInt(tostring(item.get("coupon")));
                    setText(view, R.id.tixianquan_text, "+" + coupon);
                    view.findViewById(R.id.tixianquan).setVisibility(coupon > 0 ? View.VISIBLE : View.GONE);
                } catch (Exception e) {
                    setText(view, R.id.tixianquan_text, item.get("coupon"));
                    view.findViewById(R.id.tixianquan).setVisibility(!strempty(item.get("coupon")) ? View.VISIBLE : View.GONE);
                }

                // Both badges show only when "high" is 1. INVISIBLE keeps their space so rows stay
                // aligned.
                view.findViewById(R.id.zg_jinbi).setVisibility(item.containsKey("high") && parseint(item.get("high")) == 1 ? View.VISIBLE : View.INVISIBLE);
                view.findViewById(R.id.zg_quan).setVisibility(item.containsKey("high") && parseint(item.get("high")) == 1 ? View.VISIBLE : View.INVISIBLE);

                try {
                    int coins = Integer.parseInt(tostring(item.get("jinbi")));
                    setText(view, R.id.jinbi_text, "+" + coins);
                    view.findViewById(R.id.jinbi).setVisibility(coins > 0 ? View.VISIBLE : View.GONE);
                } catch (Exception e) {
                    setText(view, R.id.jinbi_text, item.get("jinbi"));
                    view.findViewById(R.id.jinbi).setVisibility(!strempty(item.get("jinbi")) ? View.VISIBLE : View.GONE);
                }

                // The same "done$total" format as the header. Id 23 passes both numbers through
                // AppUtils.formatNumber, and the font tag colours the done part red.
                if (!strempty(item.get("rate"))) {
                    if (tostring(item.get("rate")).contains("$")) {
                        String rate = tostring(item.get("rate"));
                        String[] s = rate.split("\\$");
                        setText(view, R.id.jindu_text,
                                id == 23 ? "<font color='#F6221D'>" + AppUtils.formatNumber(parseint(s[0])) + "</font>/" + AppUtils.formatNumber(parseint(s[1])) :
                                        "<font color='#F6221D'>" + s[0] + "</font>/" + s[1]);
                        ProgressBar jindu = view.findViewById(R.id.jindu_pro);
                        jindu.setMax(parseint(s[1]));
                        jindu.setProgress(parseint(s[0]));
                        view.findViewById(R.id.jindu).setVisibility(View.VISIBLE);
                    }
                }

                // st 0 is an open task with a green button wired by taskClick. st 1 is either a
                // cooldown or a reward ready to claim. Any other state gets a grey button whose
                // click, if any, comes from otherClick.
                if (st == 0) {
                    setText(view, R.id.btn, tostring(item.get("text")));
                    view.findViewById(R.id.btn).setBackgroundResource(R.drawable.task_btn_lv);
                    view.findViewById(R.id.btn).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.btn_lingqu).setVisibility(View.GONE);
                    taskClick(id, view);
                } else if (st == 1) {
                    // A positive time means a cooldown. The button counts down and the list is
                    // reloaded when it ends. Each rebuild cancels the timers of the last one.
                    int time = parseint(item.get("time"));
                    if (time > 0) {
                        cooldownTimers.add(new CountDownTimer(1000L * time, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                setText(view, R.id.btn, AppUtils.formatCountdown((int) (millisUntilFinished + 1000)));
                            }

                            @Override
                            public void onFinish() {
                                refreshTasks();
                            }
                        }.start());
                        view.findViewById(R.id.btn).setBackgroundResource(R.drawable.task_btn_hui);
                        view.findViewById(R.id.btn).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.btn_lingqu).setVisibility(View.GONE);
                    } else {
                        // Claiming posts the task id to the done endpoint. On success the list
                        // reloads, and the reward dialog gets the double flag and ticket from the
                        // response; its completion calls onResume, which reloads again.
                        view.setOnClickListener(v -> {
                            new HttpRequest(mActivity, new HttpCallback() {
                                @Override
                                public void onSuccess(ArrayMap<String, Object> resp) {
                                    refreshTasks();
                                    RiseDialogHelper.getInstance().fetchAndShow(mContext, parseint(resp.get("double")), parseint(resp.get("coin")),
                                            0,
                                            parseint(resp.get("coupon")), tostring(resp.get("ticket")), "完成任务", new RiseDialogHelper.CompleteCallback() {
                                                @Override
                                                public void onComplete() {
                                                    onResume();
                                                }
                                            });
                                }
                            }).execute("https://api.task.example/api/v2/zhuan/done", "id=" + id);
                        });
                        // Claimable rows show the animated GIF button in place of the text button.
                        Glide.with(mActivity).asGif().apply(
                                new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        ).load(R.drawable.task_btn_gif).into(((ImageView) view.findViewById(R.id.btn_lingqu)));
                        view.findViewById(R.id.btn_lingqu).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.btn).setVisibility(View.GONE);
                    }
                } else {
                    otherClick(id, view);
                    setText(view, R.id.btn, tostring(item.get("text")));
                    view.findViewById(R.id.btn).setBackgroundResource(R.drawable.task_btn_hui);
                    view.findViewById(R.id.btn).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.btn_lingqu).setVisibility(View.GONE);
                }
                view.findViewById(R.id.task).setVisibility(View.VISIBLE);
            }
            content.addView(view);
        }
    }

    /**
     * Wires clicks for rows that need no login check. taskClick reuses it for several ids, and
     * unlisted ids get no listener. Ids 16 and 18 use the fallback callbacks, while the open-state
     * path in taskClick uses the plain ones. Ids 22 and 24 pass isfinsh true here and false from
     * taskClick.
     */
    private void otherClick(int id, View view) {
        switch (id) {
            case 14:
                view.setOnClickListener(v -> {
                    startActivity(WebDouYinActivity.class);
                });
                break;
            case 16:
                view.setOnClickListener(v -> {
                    new HttpRequest(mActivity, new OpenAlipayFallbackCallback(this), "GET").execute("https://api.task.example/api/v2/zhuan/aliaaa", null);

                });
                break;
            case 18:
                view.setOnClickListener(v -> {
                    new HttpRequest(mActivity, new OpenMeituanFallbackCallback(this), "GET").execute("https://api.task.example/api/v2/zhuan/mt", null);
                });
                break;
            case 7:
                view.setOnClickListener(v -> {
                    // The main tab is switched before finishing so the user lands on it. RESULT_OK
                    // lets a caller that used startActivityForResult close too, as
                    // onActivityResult here does.
                    MainActivity.selectTab(1);
                    setResult(RESULT_OK, new Intent());
                    finish();
                });
                break;
            case 8:
                view.setOnClickListener(v -> {
                    MainActivity.selectTabWithReload(0, true);
                    setResult(RESULT_OK, new Intent());
                    finish();
                });
                break;
            case 21:
                view.setOnClickListener(v -> {
                    Intent intent = new Intent(mActivity, DetailActivity.class);
                    intent.putExtra("act", "kankan");
                    startActivity(intent);
                });
                break;
            case 22:
                view.setOnClickListener(v -> {
                    Intent intent = new Intent(mActivity, VideoActivity.class);
                    intent.putExtra("isfinsh", true);
                    startActivity(intent);
                });
                break;
            case 23:
                view.setOnClickListener(v -> {
                    MainActivity.selectTabWithMode(1);
                    setResult(RESULT_OK, new Intent());
                    finish();
                });
                break;
            case 26:
                view.setOnClickListener(v -> {
                    startActivity(CsjNewsActivity.class);
                });
                break;
            case 24:
                view.setOnClickListener(v -> {
                    Intent intent = new Intent(mActivity, AppConfig.useCustomBdNews ? BdNewsCustomListActivity.class : BdNewsListActivity.class);
                    intent.putExtra("isfinsh", true);
                    startActivity(intent);
                });
                break;
            case 25:
                view.setOnClickListener(v -> {
                    startScreenshot();
                });
                break;
        }
    }

    /**
     * When not logged in, every open row leads to the login screen. Otherwise the handler is
     * chosen by task id.
     */
    private void taskClick(int id, View view) {
        if (!AppConfig.isLogin) {
            view.setOnClickListener(v -> {
                startActivity(WxLoginActivity.class);
            });
        } else {
            switch (id) {
                case 6:
                case 11:
                case 13:
                    view.setOnClickListener(v -> {
                        // Ids 6, 11 and 13 share one request, and the id goes both in the query
                        // and to ResultCallback.
                        new HttpRequest(mActivity, new ResultCallback(this, id), "GET").execute("https://api.task.example/api/v2/videodown/index" + "?id=" + id, null);
                    });
                    break;
                case 7:
                    otherClick(7, view);
                    break;
                case 8:
                    otherClick(8, view);
                    break;
                case 14:
                    otherClick(14, view);
                    break;
                case 15:
                    view.setOnClickListener(v -> {
                        loadVoiceAd();
                    });
                    break;
                case 16:
                    view.setOnClickListener(v -> {
                        new HttpRequest(mActivity, new OpenAlipayCallback(this), "GET").execute("https://api.task.example/api/v2/zhuan/aliaaa", null);
                    });
                    break;
                case 17:
                    view.setOnClickListener(v -> {
                        startActivity(WaiMaiActivity.class);
                    });
                    break;
                case 18:
                    view.setOnClickListener(v -> {
                        new HttpRequest(mActivity, new OpenMeituanCallback(this), "GET").execute("https://api.task.example/api/v2/zhuan/mt", null);
                    });
                    break;
                case 21:
                    otherClick(21, view);
                    break;
                case 22:
                    view.setOnClickListener(v -> {
                        Intent intent = new Intent(mActivity, VideoActivity.class);
                        intent.putExtra("isfinsh", false);
                        startActivity(intent);
                    });
                    break;
                case 23:
                    otherClick(23, view);
                    break;
                case 24:
                    view.setOnClickListener(v -> {
                        Intent intent = new Intent(mActivity, AppConfig.useCustomBdNews ? BdNewsCustomListActivity.class : BdNewsListActivity.class);
                        intent.putExtra("isfinsh", false);
                        startActivity(intent);
                    });
                    break;
                case 25:
                    otherClick(25, view);
                    break;
                case 26:
                    otherClick(26, view);
                    break;
                case 27:
                    view.setOnClickListener(v -> {
                        videoTask();
                    });
                    break;
                case 5:
                    view.setOnClickListener(v -> {
                    });
                    break;
                case 9:
                    view.setOnClickListener(v -> {
                        new HttpRequest(mActivity, new TicketCallback(this)).execute("https://api.task.example/api/v2/zhuan/video", "type=2");
                    });
                    break;
                case 30:
                    view.setOnClickListener(v -> {
                        info(30);
                    });
                    break;
                case 31:
                    view.setOnClickListener(v -> {
                        info(31);
                    });
                    break;
            }
        }
    }

    /**
     * taskId is stored before the request because ShiwanDialogCallback, the receivers, onPause and
     * onResume all read it to pick task-30 or task-31 behaviour.
     */
    private void info(int id) {
        taskId = id;
        new HttpRequest(mActivity, new ShiwanDialogCallback(this), "GET").execute("https://api.task.example/api/v3/videodown3/index" + "?id=" + taskId, null);
    }

    /**
     * 31 selects wall-clock timing. Any other value selects usage-stats timing, and 30 also
     * changes the step text.
     */
    int taskId = 0;

    /**
     * Starts the voice-ad chain: VoiceAdRequestCallback loads the ad, VoiceAdLoadCallback shows
     * it, and VoiceAdListener collects the rewards.
     */
    private void loadVoiceAd() {
        new HttpRequest(mActivity, new VoiceAdRequestCallback(this), "GET").execute("https://api.task.example/api/v2/voice/index", null);
    }

    /**
     * Fetches task 27's coin and coupon for the intro dialog. Its button starts the reward video;
     * the other two buttons only dismiss.
     */
    private void videoTask() {
        new HttpRequest(mActivity, new HttpCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> resp) {
                AlertDialog dialog = new AlertDialog.Builder(mActivity).create();
                Window window = dialog.getWindow();
                dialog.show();
                window.setContentView(R.layout.dialog_video_shiwan);
                dialog.setCancelable(false);
                setText(window, R.id.jine, "+" + resp.get("coin"));
                setText(window, R.id.tixianquan, "+" + resp.get("coupon"));
                window.findViewById(R.id.btn).setOnClickListener(v -> {
                    startAd(dialog);
                });
                window.findViewById(R.id.channel).setOnClickListener(v -> {
                    dialog.dismiss();
                });
                window.findViewById(R.id.close).setOnClickListener(v -> {
                    dialog.dismiss();
                });
            }
        }, "GET").execute("https://api.task.example/api/v2/videodown2/index" + "?id=" + 27, null);
    }

    /**
     * videoTicket comes from the click endpoint, targetPackage from InstallBroadcastReceiver, and
     * adClicked becomes true only after the click ticket arrives.
     */
    private String videoTicket = "";
    private String targetPackage = "";
    private boolean adClicked = false;
    private InstallBroadcastReceiver installReceiver;

    /**
     * Resets the task-27 state before each ad, so a new attempt never reuses an earlier ticket or
     * package.
     */
    private void startAd(AlertDialog dialog) {
        adClicked = false;
        videoTicket = "";
        targetPackage = "";
        RewardVideoManager.getInstance().requestAd(mActivity, 25, "", new RewardVideoManager.RewardCallback() {

            @Override
            public void onAdClicked() {
                // Only the first click of an ad requests a ticket; later clicks see it already
                // set.
                if (strempty(videoTicket)) {
                    new HttpRequest(mActivity, new HttpCallback() {
                        @Override
                        public void onSuccess(ArrayMap<String, Object> resp) {
                            videoTicket = tostring(resp.get("ticket"));
                            adClicked = true;
                            if (installReceiver == null) {
                                installReceiver = new InstallBroadcastReceiver();
                                IntentFilter filter = new IntentFilter();
                                filter.addAction(Intent.ACTION_PACKAGE_ADDED);
                                filter.addDataScheme("package");
                                mActivity.registerReceiver(installReceiver, filter);
                            }
                        }
                    }, "GET").execute("https://api.task.example/api/v2/videodown2/click" + "?id=" + 27, null);
                }
            }


            @Override
            public void onAdClosed() {
                // Closing the ad before the click ticket arrived counts as not clicked and only
                // shows a toast.
                if (adClicked) {
                    adClicked = false;
                    if (installReceiver != null) {
                        mActivity.unregisterReceiver(installReceiver);
                        installReceiver = null;
                    }
                    new HttpRequest(mActivity, new HttpCallback() {
                        @Override
                        public void onSuccess(ArrayMap<String, Object> resp) {
                            dialog.dismiss();
                            // No "budget_coin" means the full reward was granted. Otherwise the
                            // pending amounts and seconds played go to shiwanDialog.
                            if (!resp.containsKey("budget_coin")) {
                                targetPackage = "";
                                RiseDialogHelper.getInstance().fetchAndShow(mActivity, 0, parseint(resp.get("coin")),
                                        0,
                                        parseint(resp.get("coupon")), "", "完成任务", new RiseDialogHelper.CompleteCallback() {
                                            @Override
                                            public void onComplete() {
                                                onResume();
                                            }
                                        });
                                return;
                            }
                            shiwanDialog(parseint(resp.get("coin")), parseint(resp.get("coupon")), parseint(resp.get("budget_coin")), parseint(resp.get("budget_coupon")), parseint(resp.get("time")));
                        }
                    }).execute("https://api.task.example/api/v2/videodown2/index", "id=" + 27 + "&" + "ticket=" + videoTicket);
                    // Cleared after the request body was built, so the ticket sent is unaffected.
                    videoTicket = "";
                } else {
                    AppUtils.showToast(mActivity, "请按要求完成任务");
                }
            }

        });
        // This request has no callback, so its response is ignored.
        new HttpRequest(mActivity, null, "GET").execute("https://api.task.example/api/v2/videodown2/index" + "?id=" + 27, null);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, new Intent());
            finish();
        }

    }

    /**
     * The step dialog of tasks 30 and 31. While it is not null a trial is in progress, which
     * onPause and onResume check.
     */
    AlertDialog dialog;
    // Tracking of the installed-app trial, kept static so it survives while the user is in the other app
    static String installedPackage = "";
    static long startTime = 0;
    static long totalPlayTime = 0;
    static String ticket = "";

    /**
     * Shows or updates the step dialog with the seconds still needed, 60 minus time, so a time of
     * 42 shows 18. The app label falls back to a default string when the package is not found,
     * including when it is empty.
     */
    final void showInstallStepDialog(int time) {
        PackageManager packageManager = mActivity.getPackageManager();
        String name = "刚才下载的APP";
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(installedPackage, PackageManager.GET_META_DATA);
            name = packageManager.getApplicationLabel(info).toString();
        } catch (PackageManager.NameNotFoundException e) {
        }
        String steps;
        if (taskId == 30) {
            steps = "1、打开<b>“" + name + "”</b>并注册" + "<br/>2、完成注册后体验<font color='#f32626'>" + (60 - time) + "秒</font>";
        } else {
            steps = "1、点击下方按钮打开<b>“" + name + "”</b>" + "<br/>2、完成注册后体验<font color='#f32626'>" + (60 - time) + "秒</font>";
        }
        // An open dialog only gets new step text; its listeners stay as first set.
        if (dialog != null) {
            setText(dialog.getWindow(), R.id.step, steps);
        } else {
            dialog = new AlertDialog.Builder(mActivity).create();
            Window window = dialog.getWindow();
            dialog.show();
            window.setContentView(R.layout.dialog_shiwan);
            dialog.setCancelable(false);
            setText(window, com.kwad.sdk.R.id.title, "还差一步◎即可领奖");
            setText(window, R.id.btn, "前往注册并体验");
            setText(window, R.id.channel, "放弃奖励");
            setText(window, R.id.step, steps);
            window.findViewById(R.id.shiwan_step).setVisibility(View.VISIBLE);
            window.findViewById(R.id.btn).setOnClickListener(v -> {
                // Marks a pending report even before onPause runs. For task 31 the launch moment
                // is the start of the time away.
                installEnabled = true;
                if (taskId == 31) {
                    startTime = System.currentTimeMillis();
                }
                try {
                    startActivity(mActivity.getPackageManager().getLaunchIntentForPackage(installedPackage));
                } catch (Exception e) {
                    AppUtils.showToast(mActivity, "找不到该APP，请勿卸载");
                }
            });
            window.findViewById(R.id.channel).setVisibility(View.VISIBLE);
            // Giving up clears the static trial state so later pauses and resumes report nothing.
            window.findViewById(R.id.channel).setOnClickListener(v -> {
                dialog.dismiss();
                dialog = null;
                startTime = 0;
                ticket = "";
                installedPackage = "";
            });
            window.findViewById(R.id.close).setOnClickListener(v -> {
                dialog.dismiss();
                dialog = null;
                startTime = 0;
                ticket = "";
                installedPackage = "";
            });
            window.findViewById(R.id.lottie).setVisibility(View.VISIBLE);
        }

    }

    /**
     * Offers to open the installed app to finish the task-27 trial. Closing moves the
     * still-pending amounts to showUnclaimedRewardDialog.
     */
    private void shiwanDialog(int coin, int coupon, int budgetCoin, int budgetCoupon, int time) {
        AlertDialog dialog = new AlertDialog.Builder(mActivity).create();
        Window window = dialog.getWindow();
        dialog.show();
        window.setContentView(R.layout.dialog_video_shiwan_two);
        dialog.setCancelable(false);
        setText(window, R.id.jinbi, "+" + coin);
        setText(window, R.id.tixianquan, "+" + coupon);
        setText(window, R.id.jinbi_tag, "金币:" + budgetCoin);
        setText(window, R.id.tixianquan_tag, "提现券:" + budgetCoupon);
        setText(window, com.kwad.sdk.R.id.time, "已试玩" + time + "秒");
        setText(window, R.id.desc, "<b>领取说明：</b>点击下方按钮打开“<b><font color='#1B4CCD'>" + getAppLabel(targetPackage) + "</font></b>”<b>试玩60秒</b>以上，即可获得该奖励。");
        window.findViewById(R.id.btn).setOnClickListener(v -> {
            openTargetApp(dialog);
        });

        window.findViewById(R.id.close).setOnClickListener(v -> {
            dialog.dismiss();
            showUnclaimedRewardDialog(budgetCoin, budgetCoupon, time);
        });
    }

    /**
     * Reuses the same layout without the reward row. Closing it drops targetPackage, so the user
     * abandons the trial.
     */
    private void showUnclaimedRewardDialog(int coin, int coupon, int time) {
        AlertDialog dialog = new AlertDialog.Builder(mActivity).create();
        Window window = dialog.getWindow();
        dialog.show();
        window.setContentView(R.layout.dialog_video_shiwan_two);
        dialog.setCancelable(false);
        window.findViewById(R.id.jl_value).setVisibility(View.GONE);
        window.findViewById(R.id.line_tag_img).setVisibility(View.GONE);
        setText(window, com.kwad.sdk.R.id.title, "待领奖励");
        setText(window, R.id.jinbi_tag, "金币:" + coin);
        setText(window, R.id.tixianquan_tag, "提现券:" + coupon);
        setText(window, com.kwad.sdk.R.id.time, "已试玩" + time + "秒");
        setText(window, R.id.desc, "<b>领取说明：</b>点击下方按钮打开“<b><font color='#1B4CCD'>" + getAppLabel(targetPackage) + "</font></b>”<b>试玩"
                + "60秒</b>以上，即可获得该奖励。");
        window.findViewById(R.id.btn).setOnClickListener(v -> {
            openTargetApp(dialog);
        });
        window.findViewById(R.id.close).setOnClickListener(v -> {
            dialog.dismiss();
            targetPackage = "";
        });
    }

    /**
     * Launching a missing package fails inside the try, which shows a toast and leaves appLaunched
     * unset. On success the start endpoint's ticket is kept in playTicket for getShiwan.
     */
    private void openTargetApp(AlertDialog dialog) {
        try {
            startActivity(mActivity.getPackageManager().getLaunchIntentForPackage(targetPackage));
            appLaunched = true;
            new HttpRequest(mActivity, new HttpCallback() {
                @Override
                public void onSuccess(ArrayMap<String, Object> resp) {
                    playTicket = tostring(resp.get("ticket"));
                    dialog.dismiss();
                }
            }, "GET").execute("https://api.task.example/api/v2/videodown2/start?id=27", null);
        } catch (Exception e) {
            AppUtils.showToast(mActivity, "找不到该APP，请勿卸载");
        }
    }

    /**
     * Does nothing until a start ticket exists. Otherwise it reports the end of the task-27 trial,
     * with the same rule about "budget_coin" as in onAdClosed.
     */
    private void getShiwan() {
        if (strempty(playTicket)) {
            return;
        }
        new HttpRequest(mActivity, new HttpCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> resp) {
                if (!resp.containsKey("budget_coin")) {
                    targetPackage = "";
                    RiseDialogHelper.getInstance().fetchAndShow(mActivity, 0, parseint(resp.get("coin")),
                            0,
                            parseint(resp.get("coupon")), "", "完成任务", new RiseDialogHelper.CompleteCallback() {
                                @Override
                                public void onComplete() {
                                    onResume();
                                }
                            });
                } else {
                    showUnclaimedRewardDialog(parseint(resp.get("budget_coin")), parseint(resp.get("budget_coupon")), parseint(resp.get("time")));
                }
            }
        }).execute("https://api.task.example/api/v2/videodown2/end", "id=27&ticket=" + playTicket);
    }

    private String playTicket = "";

    public String getAppLabel(String packageName) {
        PackageManager packageManager = mActivity.getPackageManager();
        String name = "刚才下载的APP";
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            name = packageManager.getApplicationLabel(info).toString();
        } catch (PackageManager.NameNotFoundException e) {
        }
        return name;
    }

    private boolean appLaunched = false;

    /**
     * Explains how to grant usage access and opens the system settings list for it; the
     * usage-stats timing of task 30 depends on that access.
     */
    final void showUsageAccessDialog() {
        AlertDialog dialog = new AlertDialog.Builder(mActivity).create();
        Window window = dialog.getWindow();
        dialog.show();
        window.setContentView(R.layout.dialog_shiwan);
        dialog.setCancelable(false);
        setText(window, com.kwad.sdk.R.id.title, "开启系统权限");
        setText(window, R.id.btn, "立即开启");
        setText(window, R.id.open_quanxian,
                "1、在列表中找到<b>“" + getString(com.qq.e.R.string.app_name) + "”</b><br/>2、开启<b>允许查看使用情况</b>访问权限<br/>3、返回本APP完成任务");
        window.findViewById(R.id.open_quanxian).setVisibility(View.VISIBLE);
        window.findViewById(R.id.btn).setOnClickListener(v -> {
            startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
            dialog.dismiss();
        });
        window.findViewById(R.id.channel).setOnClickListener(v -> {
            dialog.dismiss();
        });
        window.findViewById(R.id.channel).setVisibility(View.VISIBLE);
        window.findViewById(R.id.close).setOnClickListener(v -> {
            dialog.dismiss();
        });
    }

    /**
     * Aggregates stats over the past month and returns the package's total foreground
     * milliseconds, or 0 when the package has no entry. A fresh install therefore gives a baseline
     * of 0.
     */
    final long getUsageTime(String packageName) {
        Calendar calendar = Calendar.getInstance();
        long endTime = calendar.getTimeInMillis();
        calendar.add(Calendar.MONTH, -1);
        long startTime = calendar.getTimeInMillis();
        UsageStatsManager usageStatsManager = (UsageStatsManager) mActivity.getSystemService(Context.USAGE_STATS_SERVICE);
        Map<String, UsageStats> queryUsageStats = usageStatsManager.queryAndAggregateUsageStats(startTime, endTime);
        long foregroundTime = 0;
        for (String key : queryUsageStats.keySet()) {
            if (key.equals(packageName)) {
                UsageStats stats = queryUsageStats.get(key);
                if (stats != null) {
                    foregroundTime = stats.getTotalTimeInForeground();
                }
            }
        }
        return foregroundTime;
    }

    /**
     * Above API 19 the app-op mode is checked. Otherwise mode stays 0, which equals MODE_ALLOWED,
     * so access is reported as granted.
     */
    final boolean hasAccess() {
        AppOpsManager appOpsManager = (AppOpsManager) mActivity.getSystemService(Context.APP_OPS_SERVICE);
        int mode = 0;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), mActivity.getPackageName());
        }
        return (mode == AppOpsManager.MODE_ALLOWED);
    }

    /**
     * Registered in onAdClicked for task 27. On the first package install it records the package
     * name from the "package:" data URI, tells the down endpoint, and unregisters itself.
     */
    public class InstallBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String packageData = intent.getDataString().split(":")[1];
            String action = intent.getAction();
            if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                targetPackage = packageData;
                new HttpRequest(mActivity, null, "GET").execute("https://api.task.example/api/v2/videodown2/down" + "?id=" + 27, null);
                if (installReceiver != null) {
                    mActivity.unregisterReceiver(installReceiver);
                    installReceiver = null;
                }
            }
        }
    }

    /**
     * Unregistered here after an install, when the intro dialog closes, and in onDestroy.
     */
    PackageAddedReceiver packageReceiver;
    /**
     * Static like the trial fields, so a pending report survives while the user is in the trial
     * app.
     */
    private static boolean installEnabled = false;
    /** The cooldown countdowns of the rows now shown. */
    private final List<CountDownTimer> cooldownTimers = new ArrayList<>();

    /**
     * For tasks 30 and 31, it records the installed package and the timing baseline at install:
     * wall-clock time for 31 and usage-stats time for others. It then unregisters itself so only
     * the first install counts.
     */
    class PackageAddedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String data = intent.getDataString();
            String packageName = data.split(":")[1];
            if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                installedPackage = packageName;
                if (taskId == 31) {
                    startTime = System.currentTimeMillis();
                } else {
                    startTime = getUsageTime(installedPackage);
                }
                if (packageReceiver != null) {
                    mActivity.unregisterReceiver(packageReceiver);
                    packageReceiver = null;
                }
            }
        }
    }

    /**
     * The intro dialog for ids 6, 11 and 13, which maps the id to an ad type: 11 gives 16, 13
     * gives 20, and 6 gives 11. A finishing activity gets no dialog, and exceptions are only
     * printed.
     */
    final void showShiwanDialog(int id, ArrayMap<String, Object> resp) {
        try {
            if (mActivity.isFinishing()) {
                return;
            }
            AlertDialog dialog = new AlertDialog.Builder(mActivity).create();
            Window window = dialog.getWindow();
            dialog.show();
            window.setContentView(R.layout.dialog_shiwan);
            dialog.setCancelable(false);
            setText(window, R.id.jine, "+" + resp.get("coin"));
            setText(window, R.id.tixianquan, "+" + resp.get("coupon"));
            setText(window, R.id.step_title, "任务要求");
            setText(window, com.kwad.sdk.R.id.content, "点击下面按钮观看完整视频，并下载视频里面的APP试玩60秒，如果视频里不是APP则点进去体验60秒。");
            window.findViewById(R.id.start_shiwan).setVisibility(View.VISIBLE);
            window.findViewById(R.id.btn).setOnClickListener(v -> {
                int adType = 11;
                if (id == 11) {
                    adType = 16;
                } else if (id == 13) {
                    adType = 20;
                }
                RewardVideoManager.getInstance().requestAd(mActivity, adType, "", new TaskStartCallback(this, dialog, id));
            });
            window.findViewById(R.id.close).setOnClickListener(v -> dialog.dismiss());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the screenshot-task SDK for the current user. The oaid is sent when set, and the imei
     * otherwise.
     */
    private void startScreenshot() {
        try {
            MokuOptions options = new MokuOptions();
            options.putString("userId", tostring(AppConfig.userInfo.get("uuid")));
            options.putString("appId", "");
            options.putString("appSecret", "");
            if (!strempty(AppConfig.oaid)) {
                options.putString("oaid", AppConfig.oaid);
            } else {
                options.putString("imei", AppConfig.imei);
            }
            options.putInteger("cutInType", 0);
            options.putString("titleText", "截图任务");
            options.putString("titleColor", "#1B4CCD");
            options.putString("statusBarColor", "#1B4CCD");
            options.putString("titleBackColor", "#ffffff");
            options.putString("titleTextColor", "#ffffff");
            MokuHelper.startSdk(mActivity, options);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
