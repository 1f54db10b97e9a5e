/*
 * Runs the task tab. It draws a row of seven barrier cells and a list of task rows from server
 * responses, and wires each row to the screen, ad or request that earns its reward.
 * loadBarrierList and loadTaskList fetch the data, cache it in AppConfig and render it. onResume
 * first repaints the cached copies at once, then fetches them again, and every reward dialog calls
 * onResume when it finishes. Two app-trial flows share state here. Task 27 uses instance fields
 * and runs from an ad click to an install broadcast, a ticket and a claim. Tasks 30 and 31 use
 * static fields shared with TrialTaskStartCallback, and onPause and onResume time how long the
 * installed app was used. Calendar reminders are synced from the server once read and write
 * calendar permission are both granted.
 */
package com.soldevex.cmjb.view.fragment;

import android.animation.Animator;
import android.annotation.SuppressLint;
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
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fendasz.moku.planet.entity.MokuOptions;
import com.fendasz.moku.planet.helper.MokuHelper;
import com.shxq.lequb.R;
import com.soldevex.cmjb.adinit.RewardVideoManager;
import com.soldevex.cmjb.storage.CacheStore;
import com.soldevex.cmjb.config.AppConfig;
import com.soldevex.cmjb.net.HttpCallback;
import com.soldevex.cmjb.net.HttpRequest;
import com.soldevex.cmjb.util.AppUtils;
import com.soldevex.cmjb.util.CalendarReminderUtils;
import com.soldevex.cmjb.view.MainActivity;
import com.soldevex.cmjb.view.WxLoginActivity;
import com.soldevex.cmjb.view.activity.CsjNewsActivity;
import com.soldevex.cmjb.view.activity.DetailActivity;
import com.soldevex.cmjb.view.activity.QianDaoActivity;
import com.soldevex.cmjb.view.activity.SettingPhoneActivity;
import com.soldevex.cmjb.view.activity.TiXianActivity;
import com.soldevex.cmjb.view.activity.VideoActivity;
import com.soldevex.cmjb.view.activity.WaiMaiActivity;
import com.soldevex.cmjb.view.activity.WebDouYinActivity;
import com.soldevex.cmjb.view.activity.ZhuanPanActivity;
import com.soldevex.cmjb.view.activity.bdnews.BdNewsCustomListActivity;
import com.soldevex.cmjb.view.activity.bdnews.BdNewsListActivity;
import com.soldevex.cmjb.view.dialog.RiseDialogHelper;
import com.soldevex.cmjb.view.dialog.ShareDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Random;

@SuppressLint("ValidFragment")
public class TaskFragment extends BaseFragment {

    /**
     * Task to open when the view is built; -1 means none. The value 27, 30 or 31 starts a trial
     * flow, and any other value fetches that video task's reward and shows its dialog.
     */
    private int pendingTaskId = -1;
    /**
     * Non-null only while task 27 waits for an install. It is registered after the ad-click ticket
     * arrives and unregistered on the first install, when the ad closes, or in onDestroy.
     */
    private InstallBroadcastReceiver installReceiver;

    /**
     * Baseline for timing a 30/31 trial. For task 31 it is a wall-clock time in ms; otherwise it
     * is the installed app's total foreground ms from usage stats. It is static so
     * TrialTaskStartCallback can reset it, and it is set back to 0 when the trial ends or is given
     * up.
     */
    static long trialStartTime;
    /**
     * Sent as the ticket parameter of every 30/31 completion check, and cleared together with the
     * other trial statics.
     */
    static String shiwanTicket = "";
    /**
     * Package name taken from the install broadcast for tasks 30/31. A non-empty value while
     * trialDialog is open is what makes onPause start waiting for the trial.
     */
    static String installedPackage = "";
    /**
     * Listens for the 30/31 install. It unregisters itself on the first install, and is also
     * dropped when the start dialog closes and in onDestroy.
     */
    ShiwanPackageReceiver packageReceiver;
    /**
     * Set only once the task 27 click request has returned a ticket; onAdClosed claims the reward
     * only when this is true.
     */
    private boolean ticketReady = false;
    /**
     * Package installed during task 27; it supplies the app label and the launch target for the
     * "open the app" dialogs.
     */
    private String targetPackage = "";
    /**
     * Task 27 click ticket. An empty value lets onAdClicked request one, so repeated ad clicks
     * fetch it only once.
     */
    private String ticket = "";
    /**
     * Set after the task 27 app has been launched, so the next onResume claims the end reward
     * once.
     */
    private boolean returnedFromApp = false;
    /**
     * Ticket from the task 27 start request; claimTrialEndReward does nothing while it is empty.
     */
    private String endTicket = "";
    /**
     * The "one step left" dialog of tasks 30/31. While it is non-null, updateTrialDialog rewrites
     * its step text instead of building a new dialog, and onPause may arm timing.
     */
    AlertDialog trialDialog;
    /**
     * 30 or 31, set by loadTrialTask before its request goes out. The value 31 switches timing
     * from usage stats to wall-clock time.
     */
    int trialId = 0;
    /**
     * Running total of task 31 trial ms across several returns, added to each new measured span.
     */
    static long trialUsageTime;
    /**
     * Armed by onPause or by the launch button, and consumed by checkTrialCompletion, so each
     * return from the trial app sends one check.
     */
    private static boolean waitingForTrial;
    /** The cooldown countdowns of the rows now shown. */
    private final List<CountDownTimer> cooldownTimers = new ArrayList<>();

    /**
     * Creates the fragment with no pending task.
     */
    public TaskFragment() {

    }
    /**
     * The id is kept only on this instance; a copy recreated through the no-argument constructor
     * starts with -1.
     */
    public TaskFragment(int id) {
        this.pendingTaskId = id;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_task;
    }
    @Override
    protected void initView(View root) {
        setStatusBarTransparent(true);
        TextView topheight = (TextView)findView(R.id.topheight);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) topheight.getLayoutParams();
        layoutParams.height = getStatusBarHeight();
        topheight.setLayoutParams(layoutParams);

        findView(R.id.tixian_go).setOnClickListener(v -> startActivity(AppConfig.isLogin?TiXianActivity.class:WxLoginActivity.class));

        findView(R.id.cg_title_layout).setOnClickListener(v->{
            if (AppConfig.isLogin) {
                Intent intent = new Intent(activity, DetailActivity.class);
                intent.putExtra("act","suipian");
                startActivity(intent);
            }else {
                startActivity(WxLoginActivity.class);
            }
        });
        // Same dispatch as onResume uses for AppConfig.openTaskId: trial ids get their own flows,
        // and other ids fetch the reward first so the dialog can show coin and coupon.
        if (pendingTaskId>-1){
            if (pendingTaskId==27) {
                showTrialDialog();
            }else if (pendingTaskId==30) {
                loadTrialTask(30);
            }else if (pendingTaskId==31) {
                loadTrialTask(31);
            }else {
                new HttpRequest(activity, new HttpCallback() {
                    @Override
                    public void onSuccess(ArrayMap<String, Object> data) {
                        showVideoTaskDialog(pendingTaskId,data);
                    }
                }, "GET").execute("https://api.server.example/api/v2/videodown/index?id=" + pendingTaskId, null);
            }
        }
    }

    @Override
    protected void onUserInfo(ArrayMap<String, Object> user) {
        try {
            if(user != null) {
                setHtmlTextInRoot(R.id.money,"≈" + AppConfig.userInfo.get("balance") + "元");
                setHtmlTextInRoot(R.id.jinbi,user.get("point"));
            }else{
                setHtmlTextInRoot(R.id.money,"");
                setHtmlTextInRoot(R.id.jinbi,"-");
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            if (hasCalendarPermission()) {
                syncCalendarReminders();
                new HttpRequest(activity,null).execute("https://api.server.example/api/v2/calendar/index",null);
            }
        }
    }

    /**
     * data holds the "barrier" list and "current_barrier", the count of barriers already passed.
     * The value 7 means all seven are done, so the button turns grey and only shows a toast.
     * Otherwise barriers.get(cur_no) is the next barrier: current_barrier 2 reads index 2, which
     * is barrier 3. show_ad 1 plays an ad first, barrier 7 goes through the animation dialog, and
     * any other barrier is claimed directly.
     */
    private void showBarrierList(ArrayMap<String, Object> data) {
        try {
            int cellWidth = 0;
            final ArrayList<ArrayMap<String, Object>> barriers = (ArrayList<ArrayMap<String, Object>>) data.get("barrier");

            int cur = toInt(data.get("current_barrier"));
            if(cur==7){
                findView(R.id.cg_btn).setOnClickListener(v->AppUtils.showToast(activity,"明天再领"));
                Glide.with(activity).load(R.drawable.shouji_chuangguan_hui).into((ImageView) findView(R.id.cg_btn));
            }else {
                findView(R.id.cg_btn).setOnClickListener(v -> {
                    if (AppConfig.isLogin) {
                        int cur_no = toInt(data.get("current_barrier"));

                        int show_ad = toInt(barriers.get(cur_no).get("show_ad"));
                        if (show_ad == 1) {
                            claimBarrierAd(cur_no + 1);
                        }else {
                            if (cur_no+1 == 7) {
                                showBarrierRewardDialog(cur_no + 1);
                            } else {
                                finishBarrier(cur_no + 1, "");
                            }
                        }

                    } else {
                        startActivity(WxLoginActivity.class);
                    }
                });
                Glide.with(activity)
                        .asGif()
                        .apply(new com.bumptech.glide.request.RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                        .load(R.drawable.shouji_chuangguan_gif)
                        .into((ImageView) findView(R.id.cg_btn));
            }

            // seven barrier cells share the screen width minus the side margins
            if(isAdded()) {
                // For example, a 1080 px wide screen at density 3 loses 34 dp = 102 px, so (1080 -
                // 102) / 7 = 139 px per cell. If the fragment is not attached, the width stays 0.
                cellWidth = ((activity.getWindowManager().getDefaultDisplay().getWidth() - AppUtils.dp2px(activity, 17 + 17)) / 7);
            }
            // Both containers are cleared because this runs twice per resume (cached data, then
            // fresh data) and would otherwise stack cells and tags.
            RelativeLayout suipian_list_top = (RelativeLayout) findView(R.id.suipian_list_top);
            suipian_list_top.removeAllViews();

            LinearLayout barrierRow = (LinearLayout) findView(R.id.suipian_list);
            barrierRow.removeAllViews();

            int cur_no = toInt(data.get("current_barrier"));
            int i = 0;
            for(i=0;i<barriers.size();i++){
                View convertView = View.inflate(activity, R.layout.item_cg_show, null);

                int s = i+1;
                // s is the 1-based barrier number. s up to cur_no is passed, s = cur_no + 1 is
                // current, and later ones show their number.
                if(s<=cur_no){
                    setHtmlTextInView(convertView,R.id.txt,"<font color='#999999'>已过关</font>");
                }else if(s==cur_no+1){
                    setHtmlTextInView(convertView,R.id.txt,"<font color='#6CE3CC'>当前</font>");
                }else{
                    setHtmlTextInView(convertView,R.id.txt,"<font color='#999999'>第"+s+"关</font>");
                }

                ((ImageView)convertView.findViewById(R.id.jb)).setImageResource(toInt(barriers.get(i).get("state"))==1?R.drawable.show_jinbi_hui:R.drawable.show_jinbi_video);

                // A barrier with a fragment, coupon or box reward swaps the coin icon for that
                // icon and puts a tag on the overlay row, centred on the cell. With cellWidth 139
                // and a 51 dp (153 px) tag, the offset is (139 - 153) / 2 = -7, so cell i = 2 gets
                // leftMargin 271. A coupon after a fragment replaces the sp image and adds a
                // second tag.
                if(Double.parseDouble(toStr(barriers.get(i).get("fragment")))>0){
                    ((ImageView)convertView.findViewById(R.id.sp)).setImageResource(toInt(barriers.get(i).get("state"))==1?R.drawable.show_suipian_jb_hui:R.drawable.show_suipian_jb);
                    convertView.findViewById(R.id.sp).setVisibility(View.VISIBLE);
                    convertView.findViewById(R.id.jb).setVisibility(View.GONE);
                    ImageView image = new ImageView(activity);
                    image.setImageResource(R.drawable.show_tag_img_suipian);
                    int width = AppUtils.dp2px(activity,51);
                    int height = AppUtils.dp2px(activity,18);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                    params.leftMargin = cellWidth*i + (cellWidth-width)/2;
                    suipian_list_top.addView(image, params);
                }
                if(toInt(barriers.get(i).get("coupon"))>0){
                    ((ImageView)convertView.findViewById(R.id.sp)).setImageResource(toInt(barriers.get(i).get("state"))==1?R.drawable.show_tixianquan_jb_hui:R.drawable.show_tixianquan_jb);
                    convertView.findViewById(R.id.sp).setVisibility(View.VISIBLE);
                    convertView.findViewById(R.id.jb).setVisibility(View.GONE);
                    ImageView image = new ImageView(activity);
                    image.setImageResource(R.drawable.show_tag_img_daliang);
                    int width = AppUtils.dp2px(activity,64);
                    int height = AppUtils.dp2px(activity,18);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                    params.leftMargin = cellWidth*i + (cellWidth-width)/2;
                    suipian_list_top.addView(image, params);
                }
                if(toInt(barriers.get(i).get("box"))>0){
                    ((ImageView)convertView.findViewById(R.id.bx)).setImageResource(toInt(barriers.get(i).get("state"))==1?R.drawable.show_bx_hui:R.drawable.show_bx);
                    convertView.findViewById(R.id.bx).setVisibility(View.VISIBLE);
                    convertView.findViewById(R.id.jb).setVisibility(View.GONE);
                    ImageView image = new ImageView(activity);
                    image.setImageResource(R.drawable.show_tag_img_baoxiang);
                    int width = AppUtils.dp2px(activity,51);
                    int height = AppUtils.dp2px(activity,18);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                    params.leftMargin = cellWidth*i + (cellWidth-width)/2;
                    suipian_list_top.addView(image, params);
                }

                // tag: barrier number _ state _ show_ad _ current barrier
                convertView.setTag(s+"_"+barriers.get(i).get("state")+"_"+barriers.get(i).get("show_ad")+"_"+data.get("current_barrier"));
                // The click is decided from the view tag. State 1 means already done. A cell that
                // is not the next one only opens the box dialog if it is barrier 7, claiming the
                // next barrier cur_no + 1 with that barrier's show_ad; any other such cell shows a
                // toast. The next barrier itself plays an ad or is claimed.
                convertView.setOnClickListener(v -> {
                    if (AppConfig.isLogin) {
                        String[] tagParts = toStr(v.getTag()).split("_");
                        if (toInt(tagParts[1]) == 1) {
                            AppUtils.showToast(activity, toInt(tagParts[0])==7?"明天再领":"该关卡已完成~");
                        } else if (toInt(tagParts[3]) + 1 != toInt(tagParts[0])) {
                            if(toInt(tagParts[0])==7){
                                showBarrierBoxDialog(cur_no+1,toInt(barriers.get(cur_no).get("show_ad"))==1);
                            }else {
                                AppUtils.showToast(activity, "请先完成当前关卡~");
                            }
                        } else {
                            if(toInt(tagParts[2])==1){
                                claimBarrierAd(toInt(tagParts[0]));
                            }else{
                                if (toInt(tagParts[0]) == 7) {
                                    showBarrierRewardDialog(toInt(tagParts[0]));
                                }else {
                                    finishBarrier(toInt(tagParts[0]), "");
                                }
                            }

                        }
                    } else {
                        startActivity(WxLoginActivity.class);
                    }
                });
                // Each cell gets exactly cellWidth, so the tag offsets computed above line up with
                // the cells.
                barrierRow.addView(convertView,new LinearLayout.LayoutParams(cellWidth,ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            findView(R.id.layout_cg).setVisibility(View.VISIBLE);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The response is cached in AppConfig.barrierData so the next onResume can paint it before the
     * new request returns.
     */
    public void loadBarrierList() {
        new HttpRequest(activity, new HttpCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                AppConfig.barrierData = data;
                showBarrierList(data);
            }
        },"GET").execute("https://api.server.example/api/v2/reward/barrier/index", null);
    }
    /**
     * Each item's "st" picks its look: 3 is not shown, 0 is actionable, 1 is claimable or cooling
     * down, anything else is finished. Item id 10 is drawn as the check-in header instead of a
     * task card.
     */
    private void showTaskList(ArrayMap<String, Object> data) {
        try {
            ArrayList<ArrayMap<String, Object>> items = (ArrayList<ArrayMap<String, Object>>) data.get("items");

            LinearLayout content = (LinearLayout) findView(com.kwad.sdk.R.id.content);
            content.removeAllViews();
            // A rebuild's rows count down anew, so the last rows' countdowns stop.
            for (CountDownTimer timer : cooldownTimers) {
                timer.cancel();
            }
            cooldownTimers.clear();

            for(int i=0;i<items.size();i++){

                ArrayMap<String, Object> m = items.get(i);
                int state = toInt(m.get("st"));

                int id = toInt(m.get("id"));

                if(state!=3) {
                    View convertView = View.inflate(activity, R.layout.item_task, null);

                    if(id == 10){
                        setHtmlTextInView(convertView, R.id.qiandao_title, m.get("title"));
                        setHtmlTextInView(convertView, R.id.qiandao_desc, m.get("desc"));
                        convertView.setOnClickListener(v -> startActivity(AppConfig.isLogin ? QianDaoActivity.class : WxLoginActivity.class));
                        ((ImageView) convertView.findViewById(R.id.qiandao_btn)).setImageResource(state == 0 ? R.drawable.task_qiandao : R.drawable.task_qiandao_finish);
                        convertView.findViewById(R.id.qiandao).setVisibility(View.VISIBLE);
                    }else {
                        // The last row gets rounded bottom corners and no divider, index 1 gets
                        // rounded top corners, and the rest are plain white with a divider.
                        if (i == items.size() - 1) {
                            convertView.findViewById(R.id.task).setBackgroundResource(R.drawable.radius_white_bottom_10);
                            convertView.findViewById(R.id.line).setVisibility(View.GONE);
                        } else if (i == 1) {
                            convertView.findViewById(R.id.task).setBackgroundResource(R.drawable.radius_white_top_10);
                            convertView.findViewById(R.id.line).setVisibility(View.VISIBLE);
                        } else {
                            convertView.findViewById(R.id.task).setBackgroundColor(Color.parseColor("#ffffff"));
                            convertView.findViewById(R.id.line).setVisibility(View.VISIBLE);
                        }

                        setHtmlTextInView(convertView, com.kwad.sdk.R.id.title, m.get("title"));
                        setHtmlTextInView(convertView, R.id.desc, m.get("desc"));

                        // A numeric coupon shows "+n", and only when n > 0. A non-numeric value
                        // falls into the catch, which shows the raw text when it is not empty.
                        try {
                            int tixianquan = Integer.parseInt(toStr(m.get("coupon")));
                            setHtmlTextInView(convertView, R.id.tixianquan_text, "+"+tixianquan);
                            convertView.findViewById(R.id.tixianquan).setVisibility(tixianquan>0?View.VISIBLE:View.GONE);
                        } catch (Exception e) {
                            setHtmlTextInView(convertView, R.id.tixianquan_text, m.get("coupon"));
                            convertView.findViewById(R.id.tixianquan).setVisibility(isEmptyValue(m.get("coupon"))?View.GONE:View.VISIBLE);
                        }
                        // INVISIBLE rather than GONE keeps the badge space, so rows with and
                        // without the "high" flag stay aligned.
                        convertView.findViewById(R.id.zg_jinbi).setVisibility(m.containsKey("high")&&toInt(m.get("high"))==1?View.VISIBLE:View.INVISIBLE);
                        convertView.findViewById(R.id.zg_quan).setVisibility(m.containsKey("high")&&toInt(m.get("high"))==1?View.VISIBLE:View.INVISIBLE);

                        try {
                            int jinbi = Integer.parseInt(toStr(m.get("jinbi")));
                            setHtmlTextInView(convertView, R.id.jinbi_text, "+"+jinbi);
                            convertView.findViewById(R.id.jinbi).setVisibility(jinbi>0?View.VISIBLE:View.GONE);
                        } catch (Exception e) {
                            setHtmlTextInView(convertView, R.id.jinbi_text, m.get("jinbi"));
                            convertView.findViewById(R.id.jinbi).setVisibility(isEmptyValue(m.get("jinbi"))?View.GONE:View.VISIBLE);
                        }

                        // rate is "done$total"
                        if (!isEmptyValue(m.get("rate")) && toStr(m.get("rate")).contains("$")) {
                            // The regex needs the escape because $ is special. For example, "3$5"
                            // shows 3/5 and fills the bar to 3 of max 5; for id 23 both numbers go
                            // through AppUtils.formatNumber.
                            String[] rateParts = toStr(m.get("rate")).split("\\$");
                            String val;
                            if(id == 23){
                                val = "<font color='#F6221D'>" + AppUtils.formatNumber(toInt(rateParts[0])) + "</font>/" + AppUtils.formatNumber(toInt(rateParts[1]));
                            }else {
                                val = "<font color='#F6221D'>" + rateParts[0] + "</font>/" + rateParts[1];
                            }
                            setHtmlTextInView(convertView, R.id.jindu_text, val);
                            ProgressBar progress = convertView.findViewById(R.id.jindu_pro);
                            progress.setMax(toInt(rateParts[1]));
                            progress.setProgress(toInt(rateParts[0]));
                            convertView.findViewById(R.id.jindu).setVisibility(View.VISIBLE);
                        }

                        if (state == 0) {
                            setHtmlTextInView(convertView, R.id.btn, toStr(m.get("text")));
                            convertView.findViewById(R.id.btn).setBackgroundResource(R.drawable.task_btn_lv);
                            convertView.findViewById(R.id.btn).setVisibility(View.VISIBLE);
                            convertView.findViewById(R.id.btn_lingqu).setVisibility(View.GONE);
                            bindPrimaryClick(id, convertView);
                        } else if (state == 1) {
                            // A claimable row with a positive "time" counts down that many seconds
                            // on a grey button. When it finishes it reloads the list, which
                            // rebuilds every row and cancels the old timers. With time 0 the row
                            // shows the claim GIF and a tap claims through finishTask.
                            int time = toInt(m.get("time"));
                            if (time > 0) {
                                cooldownTimers.add(new CountDownTimer(time * 1000L, 1000) {
                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                        setHtmlTextInView(convertView, R.id.btn, AppUtils.formatCountdown((int) (millisUntilFinished + 1000L)));
                                    }

                                    @Override
                                    public void onFinish() {
                                        loadTaskList();
                                    }
                                }.start());
                                convertView.findViewById(R.id.btn).setBackgroundResource(R.drawable.task_btn_hui);
                                convertView.findViewById(R.id.btn).setVisibility(View.VISIBLE);
                                convertView.findViewById(R.id.btn_lingqu).setVisibility(View.GONE);
                            } else {
                                convertView.setOnClickListener(v -> finishTask(id));
                                Glide.with(activity)
                                        .asGif()
                                        .apply(new com.bumptech.glide.request.RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                        .load(R.drawable.task_btn_gif)
                                        .into((ImageView) convertView.findViewById(R.id.btn_lingqu));
                                convertView.findViewById(R.id.btn_lingqu).setVisibility(View.VISIBLE);
                                convertView.findViewById(R.id.btn).setVisibility(View.GONE);
                            }
                        } else {
                            // Finished rows use the smaller secondary map of actions, which has no
                            // login check.
                            bindSecondaryClick(id, convertView);
                            setHtmlTextInView(convertView, R.id.btn, toStr(m.get("text")));
                            convertView.findViewById(R.id.btn).setBackgroundResource(R.drawable.task_btn_hui);
                            convertView.findViewById(R.id.btn).setVisibility(View.VISIBLE);
                            convertView.findViewById(R.id.btn_lingqu).setVisibility(View.GONE);
                        }
                        convertView.findViewById(R.id.task).setVisibility(View.VISIBLE);
                    }
                    content.addView(convertView);
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Logged-in users POST and others GET. The response is cached in AppConfig.taskData for the
     * next onResume.
     */
    final void loadTaskList() {
        new HttpRequest(activity, new HttpCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                AppConfig.taskData = data;
                showTaskList(data);
            }
        }, AppConfig.isLogin?"POST":"GET").execute("https://api.server.example/api/v2/zhuan/index", null);
    }
    /**
     * The intent data string has the form "package:<name>", so the part after the colon is the
     * package. The first install after the task 27 ad click is recorded and reported, and the
     * receiver then unregisters, so later installs are ignored.
     */
    public class InstallBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String packageName = intent.getDataString().split(":")[1];
            if ("android.intent.action.PACKAGE_ADDED".equals(intent.getAction())) {
                targetPackage = packageName;

                new HttpRequest(activity,null,"GET").execute("https://api.server.example/api/v2/videodown2/down?id=27",null);

                if (installReceiver != null) {
                    activity.unregisterReceiver(installReceiver);
                    installReceiver = null;
                }
            }
        }
    }
    /**
     * Records the first install for tasks 30/31 and its timing baseline, then unregisters. The
     * baseline is wall-clock time for task 31 and the app's foreground total for task 30, so only
     * time used after install counts.
     */
    class ShiwanPackageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String packageName = intent.getDataString().split(":")[1];
            if ("android.intent.action.PACKAGE_ADDED".equals(intent.getAction())) {
                installedPackage = packageName;
                trialStartTime = trialId == 31 ? System.currentTimeMillis() : getForegroundTime(installedPackage);
                if (packageReceiver != null) {
                    activity.unregisterReceiver(packageReceiver);
                    packageReceiver = null;
                }
            }
        }
    }
    /**
     * The ad slot comes from the task id: 11 maps to 16, 13 maps to 20, and any other id maps to
     * 11 (so 6 maps to 11). The content is set after show() so the dialog's own layout setup does
     * not replace it. CompleteTaskCallback receives the dialog so it can close it.
     */
    final void showVideoTaskDialog(int id,ArrayMap<String, Object> data) {
        try {
            if (activity.isFinishing()) return;

            Window window;

            final AlertDialog dialog = new AlertDialog.Builder(activity).create();
            window = dialog.getWindow();
            dialog.show();

            window.setContentView(R.layout.dialog_shiwan);
            dialog.setCancelable(false);

            setHtmlTextInWindow(window, R.id.jine, "+" + data.get("coin"));
            setHtmlTextInWindow(window, R.id.tixianquan, "+" + data.get("coupon"));

            setHtmlTextInWindow(window, R.id.step_title, "任务要求");
            setHtmlTextInWindow(window, com.kwad.sdk.R.id.content, "点击下面按钮观看完整视频，并下载视频里面的APP试玩60秒，如果视频里不是APP则点进去体验60秒。");

            window.findViewById(R.id.start_shiwan).setVisibility(View.VISIBLE);
            window.findViewById(R.id.btn).setOnClickListener(v -> RewardVideoManager.getInstance().requestAd(activity, id==11?16:(id==13?20:11), "", new CompleteTaskCallback(this, dialog, id)));
            window.findViewById(R.id.close).setOnClickListener(v -> dialog.dismiss());
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Sends the barrier number and ticket. On success it refreshes the barrier row, user info and
     * tasks, then shows the reward; "double" defaults to 0 and "fragment" is parsed as a float. An
     * error reloads the row so it matches the server again.
     */
    private void finishBarrier(int id,String ticket) {
        new HttpRequest(activity, new HttpCallback() {
            @Override
            public void onError(ArrayMap<String, Object> data, Context activity) {
                super.onError(data, activity);
                loadBarrierList();
            }

            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                loadBarrierList();
                checkUpdate();
                loadTaskList();
                RiseDialogHelper.getInstance().fetchAndShow(TaskFragment.this.activity,data.containsKey("double")?toInt(data.get("double")):0,toInt(data.get("coin")),Float.parseFloat(toStr(data.get("fragment"))),toInt(data.get("coupon")),toStr(data.get("ticket")),"",new RiseDialogHelper.CompleteCallback() {
                    @Override
                    public void onComplete() {
                        onResume();
                    }
                });
            }
        }).execute("https://api.server.example/api/v2/reward/barrier/index", "no=" + id + "&ticket=" + ticket);
    }

    /**
     * Confirmation before claiming barrier val out of turn. showAd chooses the ad path, and
     * barrier 7 still goes through the animation dialog.
     */
    private void showBarrierBoxDialog(int val,boolean showAd) {
        Window window;

        final AlertDialog dialog = new AlertDialog.Builder(activity,R.style.DimFullDialog).create();
        window = dialog.getWindow();
        dialog.show();

        window.setContentView(R.layout.dialog_cg_bx);
        dialog.setCancelable(false);


        window.findViewById(R.id.btn).setOnClickListener(v -> {
            dialog.dismiss();
            if(showAd){
                claimBarrierAd(val);
            }else {
                if (val == 7) {
                    showBarrierRewardDialog(val);
                } else {
                    finishBarrier(val, "");
                }
            }

        });
        window.findViewById(R.id.close).setOnClickListener(v -> dialog.dismiss());
    }
    /**
     * Barrier 7 is claimed only when the Lottie animation ends. A cancelled or repeating animation
     * submits nothing.
     */
    private void showBarrierRewardDialog(int val) {
        if (activity.isFinishing()) return;

        Window window;

        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        window = dialog.getWindow();
        dialog.show();

        window.setContentView(R.layout.dialog_cg_bx_dh);
        dialog.setCancelable(false);

        LottieAnimationView lottie = window.findViewById(R.id.lottie);
        lottie.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }
            @Override
            public void onAnimationEnd(Animator animation) {
                finishBarrier(val, "");
                dialog.dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Plays ad slot 4, then claims the barrier whether the ad closed or failed, so a missing ad
     * does not block progress.
     */
    private void claimBarrierAd(int no) {
        RewardVideoManager.getInstance().requestAd(activity, 4, "", new RewardVideoManager.RewardCallback() {
            @Override
            public void onAdClosed() {
                if (no == 7) {
                    showBarrierRewardDialog(no);
                } else {
                    finishBarrier(no, "");
                }
            }

            @Override
            public void onAdFailed() {
                if (no == 7) {
                    showBarrierRewardDialog(no);
                } else {
                    finishBarrier(no, "");
                }
            }
        });
    }

    /**
     * The feature needs a version above M. An empty "calendarpre" value means permission can still
     * be requested at runtime. Once onRequestPermissionsResult has stored "1" after a permanent
     * denial, the app settings page is opened instead, and its result comes back as request code
     * 0.
     */
    private void showCalendarDialog() {
        try {
            if (activity.isFinishing()) return;

            Window window;

            final AlertDialog dialog = new AlertDialog.Builder(activity).create();
            window = dialog.getWindow();
            dialog.show();

            window.setContentView(R.layout.dialog_calendar);
            dialog.setCancelable(false);
            window.findViewById(R.id.open).setOnClickListener(v -> {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    if (isEmptyValue(CacheStore.of(activity).getString("calendarpre"))) {
                        requestPermissions(new String[]{"android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR"}, 1);
                    } else {
                        // permission was permanently denied: open the app settings page
                        if (isAdded()) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                            startActivityForResult(intent, 0);
                        }
                    }
                    dialog.dismiss();
                } else {
                    AppUtils.showToast(activity, "您当前安卓版本较低，无法添加");
                }
            });

            window.findViewById(R.id.channel).setOnClickListener(v -> dialog.dismiss());
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * For each server entry, is_del 1 deletes the event by title. Otherwise an event that
     * findEventTime reports as 0 is added. Server times are in seconds and become ms by ×1000. An
     * existing event is added again only if the new reminder is later than it, and for repeating
     * entries later than it plus 13 days (1,123,200,000 ms, within int range). For example, a
     * repeating event at day 0 is re-added for a reminder at day 14 but not at day 10.
     */
    private void syncCalendarReminders() {
        if(!AppConfig.isLogin){
            return ;
        }
        if (hasCalendarPermission()) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                new HttpRequest(activity, new HttpCallback() {
                    @Override
                    public void onSuccess(ArrayMap<String, Object> data) {
                        List<ArrayMap<String, Object>> list  = (List<ArrayMap<String, Object>>) data.get("data");

                        for(int i =0;i<list.size();i++){
                            if(toInt(list.get(i).get("is_del"))==1){
                                CalendarReminderUtils.deleteEvent(activity,toStr(list.get(i).get("title")));
                            }else {
                                long eventTime = CalendarReminderUtils.findEventTime(activity, toStr(list.get(i).get("title")));
                                if (eventTime == 0) {
                                    CalendarReminderUtils.addEvent(activity, toStr(list.get(i).get("title")), toStr(list.get(i).get("description")), Long.parseLong(toStr(list.get(i).get("remindertime"))) * 1000, Long.parseLong(toStr(list.get(i).get("enddate"))) * 1000, toInt(list.get(i).get("previousdate")), toInt(list.get(i).get("is_repeat")));
                                } else {
                                    long reminderTime = Long.parseLong(toStr(list.get(i).get("remindertime"))) * 1000;
                                    // repeating reminders are pushed 13 days ahead before comparing
                                    if (toInt(list.get(i).get("is_repeat")) == 1) {
                                        eventTime += 1000 * 60 * 60 * 24 * 13;
                                    }
                                    if (reminderTime > eventTime) {
                                        CalendarReminderUtils.addEvent(activity, toStr(list.get(i).get("title")), toStr(list.get(i).get("description")), Long.parseLong(toStr(list.get(i).get("remindertime"))) * 1000, Long.parseLong(toStr(list.get(i).get("enddate"))) * 1000, toInt(list.get(i).get("previousdate")), toInt(list.get(i).get("is_repeat")));
                                    }
                                }
                            }
                        }
                    }
                }, "GET").execute("https://api.server.example/api/v2/calendar/index", null);

            }
        }
    }
    /**
     * Both read and write must be granted; either one alone counts as not granted.
     */
    private boolean hasCalendarPermission() {
        return ContextCompat.checkSelfPermission(activity, "android.permission.READ_CALENDAR") == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_CALENDAR") == PackageManager.PERMISSION_GRANTED;
    }
    /**
     * Fetches the task 27 reward so the dialog can show coin and coupon before the ad is started.
     */
    private void showTrialDialog() {
        new HttpRequest(activity, new HttpCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                Window window;

                final AlertDialog dialog = new AlertDialog.Builder(activity).create();
                window = dialog.getWindow();
                dialog.show();

                window.setContentView(R.layout.dialog_video_shiwan);
                dialog.setCancelable(false);


                setHtmlTextInWindow(window, R.id.jine, "+" + data.get("coin"));
                setHtmlTextInWindow(window, R.id.tixianquan, "+" + data.get("coupon"));


                window.findViewById(R.id.btn).setOnClickListener(v -> startVideoTask(dialog));
                window.findViewById(R.id.channel).setOnClickListener(v -> dialog.dismiss());
                window.findViewById(R.id.close).setOnClickListener(v -> dialog.dismiss());
            }
        }, "GET").execute("https://api.server.example/api/v2/videodown2/index?id=27", null);


    }
    /**
     * The fields are reset so a previous run's ticket or package cannot be claimed again. The
     * first ad click fetches a ticket and starts listening for installs. The close event claims
     * only if that ticket arrived, else it shows a toast. A reply without "budget_coin" means the
     * reward was paid now; a reply with it shows the dialog asking the user to open the app.
     */
    private void startVideoTask(AlertDialog dialog) {
        ticketReady = false;
        ticket = "";
        targetPackage = "";

        RewardVideoManager.getInstance().requestAd(activity, 25, "", new RewardVideoManager.RewardCallback() {
            @Override
            public void onAdClicked() {
                if (isEmptyValue(ticket)) {
                    new HttpRequest(activity, new HttpCallback() {
                        @Override
                        public void onSuccess(ArrayMap<String, Object> data) {
                            ticket = toStr(data.get("ticket"));
                            ticketReady = true;
                            if (installReceiver == null) {
                                installReceiver = new InstallBroadcastReceiver();
                                IntentFilter filter = new IntentFilter();
                                filter.addAction("android.intent.action.PACKAGE_ADDED");
                                filter.addDataScheme("package");
                                activity.registerReceiver(installReceiver, filter);
                            }

                        }
                    }, "GET").execute("https://api.server.example/api/v2/videodown2/click?id=27", null);
                }
            }

            @Override
            public void onAdClosed() {
                if (ticketReady) {
                    ticketReady = false;
                    if (installReceiver != null) {
                        activity.unregisterReceiver(installReceiver);
                        installReceiver = null;
                    }
                    new HttpRequest(activity, new HttpCallback() {
                        @Override
                        public void onSuccess(ArrayMap<String, Object> data) {
                            dialog.dismiss();
                            if(!data.containsKey("budget_coin")){
                                targetPackage = "";
                                RiseDialogHelper.getInstance().fetchAndShow(activity,0,toInt(data.get("coin")),0,toInt(data.get("coupon")),"","完成任务",new RiseDialogHelper.CompleteCallback() {
                                @Override
                                public void onComplete() {
                                    onResume();
                                }
                            });
                            }else{
                                showTrialRewardDialog(toInt(data.get("coin")),toInt(data.get("coupon")),toInt(data.get("budget_coin")),toInt(data.get("budget_coupon")),toInt(data.get("time")));
                            }

                        }
                    }).execute("https://api.server.example/api/v2/videodown2/index", "id=27&ticket=" + ticket);
                    // The request body was built before this clear, so it still carries the
                    // ticket; clearing lets the next ad click fetch a new one.
                    ticket = "";
                } else {
                    AppUtils.showToast(activity, "请按要求完成任务");
                }
            }
        });
        // A GET to the task 27 index whose response is not used.
        new HttpRequest(activity,null,"GET").execute("https://api.server.example/api/v2/videodown2/index?id=27",null);
    }
    /**
     * Shows the reward already paid next to the budget still waiting, labelled with the installed
     * app's name. Closing it moves to the waiting-reward dialog instead of dropping the task.
     */
    private void showTrialRewardDialog(int coin,int coupon, int budgetCoin, int budgetCoupon, int time) {
        if (activity.isFinishing()) return;

        Window window;

        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        window = dialog.getWindow();
        dialog.show();

        window.setContentView(R.layout.dialog_video_shiwan_two);
        dialog.setCancelable(false);


        setHtmlTextInWindow(window, R.id.jinbi, "+"+coin);
        setHtmlTextInWindow(window, R.id.tixianquan, "+"+coupon);
        setHtmlTextInWindow(window, R.id.jinbi_tag, "金币:"+budgetCoin);
        setHtmlTextInWindow(window, R.id.tixianquan_tag,"提现券:"+ budgetCoupon);
        setHtmlTextInWindow(window, com.kwad.sdk.R.id.time,"已试玩"+time+"秒");

        setHtmlTextInWindow(window, R.id.desc, "<b>领取说明：</b>点击下方按钮打开“<b><font color='#1B4CCD'>"+getAppLabel(targetPackage)+"</font></b>”<b>试玩60秒</b>以上，即可获得该奖励。");

        window.findViewById(R.id.btn).setOnClickListener(v -> openTargetApp(dialog));
        window.findViewById(R.id.close).setOnClickListener(v -> {
            dialog.dismiss();
            showUnclaimedRewardDialog(budgetCoin,budgetCoupon, time);
        });
    }
    /**
     * returnedFromApp is set only after the launch succeeds, so a failed launch shows the toast
     * and never reaches the end claim. The start request stores endTicket, which onResume later
     * sends to the end endpoint.
     */
    private void openTargetApp(AlertDialog dialog) {
        try {
            PackageManager pm = activity.getPackageManager();
            Intent launchIntent = pm.getLaunchIntentForPackage(targetPackage);
            startActivity(launchIntent);
            returnedFromApp = true;
            new HttpRequest(activity, new HttpCallback() {
                @Override
                public void onSuccess(ArrayMap<String, Object> data) {
                    endTicket = toStr(data.get("ticket"));
                    dialog.dismiss();
                }
            }, "GET").execute("https://api.server.example/api/v2/videodown2/start?id=27", null);

        } catch (Exception e) {
            AppUtils.showToast(activity, "找不到该APP，请勿卸载");
        }
    }
    /**
     * Falls back to a generic label when the package is not installed or is empty.
     */
    public String getAppLabel(String packageName) {
        PackageManager pm = activity.getPackageManager();
        String appName = "刚才下载的APP";
        try {
            ApplicationInfo applicationInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            appName = pm.getApplicationLabel(applicationInfo).toString();
        } catch (PackageManager.NameNotFoundException e) {
        }
        return appName;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            if (hasCalendarPermission()) {
                syncCalendarReminders();
                new HttpRequest(activity,null).execute("https://api.server.example/api/v2/calendar/index",null);
            } else if (!shouldShowRequestPermissionRationale(permissions[0])) {
                CacheStore.of(activity).put("calendarpre", "1");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reuses the reward layout with the paid-amount area hidden. Closing it clears targetPackage,
     * which gives up this task 27 run.
     */
    private void showUnclaimedRewardDialog(int budgetCoin, int budgetCoupon, int time) {
        if (activity.isFinishing()) return;

        Window window;

        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        window = dialog.getWindow();
        dialog.show();

        window.setContentView(R.layout.dialog_video_shiwan_two);
        dialog.setCancelable(false);


        window.findViewById(R.id.jl_value).setVisibility(View.GONE);
        window.findViewById(R.id.line_tag_img).setVisibility(View.GONE);
        setHtmlTextInWindow(window, com.kwad.sdk.R.id.title, "待领奖励");
        setHtmlTextInWindow(window, R.id.jinbi_tag, "金币:"+budgetCoin);
        setHtmlTextInWindow(window, R.id.tixianquan_tag,"提现券:"+ budgetCoupon);
        setHtmlTextInWindow(window, com.kwad.sdk.R.id.time,"已试玩"+time+"秒");

        setHtmlTextInWindow(window, R.id.desc, "<b>领取说明：</b>点击下方按钮打开“<b><font color='#1B4CCD'>"+getAppLabel(targetPackage)+"</font></b>”<b>试玩60秒</b>以上，即可获得该奖励。");

        window.findViewById(R.id.btn).setOnClickListener(v -> openTargetApp(dialog));
        window.findViewById(R.id.close).setOnClickListener(v -> {
            dialog.dismiss();
            targetPackage = "";
        });
    }

    /**
     * Claims a task's reward, then refreshes user info and tasks before showing it; the dialog's
     * completion repaints through onResume.
     */
    private void finishTask(int id) {
        new HttpRequest(activity, new HttpCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                checkUpdate();
                loadTaskList();
                RiseDialogHelper.getInstance().fetchAndShow(TaskFragment.this.activity,toInt(data.get("double")),toInt(data.get("coin")),0.0F,toInt(data.get("coupon")),toStr(data.get("ticket")),"完成任务",new RiseDialogHelper.CompleteCallback() {
                    @Override
                    public void onComplete() {
                        onResume();
                    }
                });
            }
        }).execute("https://api.server.example/api/v2/zhuan/done", "id=" + id);
    }

    /**
     * When logged out every actionable row opens login. Otherwise the id picks the action, id 5 is
     * bound to do nothing, and ids not listed get no listener at all.
     */
    private void bindPrimaryClick(int id, View convertView) {
        if (!AppConfig.isLogin) {
                convertView.setOnClickListener(v -> startActivity(WxLoginActivity.class));
                return;
            }
        switch(id){
            case 6:
            case 11:
            case 13:
                convertView.setOnClickListener(v -> new HttpRequest(activity, new TaskConfigCallback(this,id), "GET").execute("https://api.server.example/api/v2/videodown/index?id=" + id, null));
                break;
            case 17:
                convertView.setOnClickListener(v -> startActivity(WaiMaiActivity.class));
                break;
            case 14:
                convertView.setOnClickListener(v -> startActivity(WebDouYinActivity.class));
                break;
            case 27:
                convertView.setOnClickListener(v -> showTrialDialog());
                break;
            case 30:
                convertView.setOnClickListener(v -> loadTrialTask(30));
                break;
            case 31:
                convertView.setOnClickListener(v -> loadTrialTask(31));
                break;
            case 21:
                convertView.setOnClickListener(v -> {
                    Intent intent = new Intent(activity, DetailActivity.class);
                    intent.putExtra("act","kankan");
                    startActivity(intent);
                });
                break;
            case 24:
                convertView.setOnClickListener(v -> {
                    Intent intent = new Intent(activity, AppConfig.useCustomBdNews?BdNewsCustomListActivity.class:BdNewsListActivity.class);
                    intent.putExtra("isfinsh", false);
                    startActivity(intent);
                });
                break;
            case 22:
                convertView.setOnClickListener(v -> {
                    Intent intent = new Intent(activity, VideoActivity.class);
                    intent.putExtra("isfinsh", false);
                    startActivity(intent);
                });
                break;
            case 23:
                convertView.setOnClickListener(v -> MainActivity.selectTabWithMode(1));
                break;
            case 7:
                convertView.setOnClickListener(v -> MainActivity.selectTab(1));
                break;
            case 4:
                convertView.setOnClickListener(v -> startActivity(new Intent(activity, ZhuanPanActivity.class)));
                break;
            case 3:
                convertView.setOnClickListener(v -> showCalendarDialog());
                break;
            case 9:
                // Task 9 first posts type=1, and VideoRewardTaskCallback handles the response.
                convertView.setOnClickListener(v -> new HttpRequest(activity,new VideoRewardTaskCallback(this)).execute("https://api.server.example/api/v2/zhuan/video", "type=1"));
                break;
            case 18:
                convertView.setOnClickListener(v -> new HttpRequest(activity, new MeituanLauncher(this), "GET").execute("https://api.server.example/api/v2/zhuan/mt", null));
                break;
            case 8:
                convertView.setOnClickListener(v -> MainActivity.selectTabWithReload(0, true));
                break;
            case 16:
                convertView.setOnClickListener(v -> new HttpRequest(activity, new AlipayLauncher(this), "GET").execute("https://api.server.example/api/v2/zhuan/aliaaa", null));
                break;
            case 5:
                convertView.setOnClickListener(v -> {});
                break;
            case 2:
                convertView.setOnClickListener(v -> {
                    Intent intent = new Intent(activity, SettingPhoneActivity.class);
                    startActivity(intent);
                });
                break;
            case 26:
                convertView.setOnClickListener(v -> startActivity(CsjNewsActivity.class));
                break;
            case 15:
                convertView.setOnClickListener(v -> loadVoiceAd());
                break;
            case 25:
                convertView.setOnClickListener(v -> startScreenshotTask());
                break;
            case 1:
                convertView.setOnClickListener(v -> startActivity(new Intent(activity, ShareDialog.class)));
                break;
        }
    }

    /**
     * Finished rows keep only some entries. The news and video screens get isfinsh true, and ids
     * not listed stay inert.
     */
    private void bindSecondaryClick(int id, View convertView) {
        switch(id){
            case 16:
                convertView.setOnClickListener(v -> new HttpRequest(activity, new AlipayLauncher(this), "GET")
                        .execute("https://api.server.example/api/v2/zhuan/aliaaa", null));
                break;
            case 14:
                convertView.setOnClickListener(v -> startActivity(WebDouYinActivity.class));
                break;
            case 26:
                convertView.setOnClickListener(v -> startActivity(CsjNewsActivity.class));
                break;
            case 24:
                convertView.setOnClickListener(v -> {
                    Intent intent = new Intent(activity, AppConfig.useCustomBdNews?BdNewsCustomListActivity.class:BdNewsListActivity.class);
                    intent.putExtra("isfinsh", true);
                    startActivity(intent);
                });
                break;
            case 22:
                convertView.setOnClickListener(v -> {
                    Intent intent = new Intent(activity, VideoActivity.class);
                    intent.putExtra("isfinsh", true);
                    startActivity(intent);
                });
                break;
            case 23:
                convertView.setOnClickListener(v -> MainActivity.selectTabWithMode(1));
                break;
            case 4:
                convertView.setOnClickListener(v -> startActivity(new Intent(activity, ZhuanPanActivity.class)));
                break;
            case 18:
                convertView.setOnClickListener(v -> new HttpRequest(activity, new MeituanLauncher(this), "GET").execute("https://api.server.example/api/v2/zhuan/mt", null));
                break;
            case 8:
                convertView.setOnClickListener(v -> MainActivity.selectTabWithReload(0, true));
                break;
            case 21:
                convertView.setOnClickListener(v -> {
                    Intent intent = new Intent(activity, DetailActivity.class);
                    intent.putExtra("act","kankan");
                    startActivity(intent);
                });
                break;
            case 7:
                convertView.setOnClickListener(v -> MainActivity.selectTab(1));
                break;
            case 1:
                convertView.setOnClickListener(v -> startActivity(new Intent(activity, ShareDialog.class)));
                break;
            case 25:
                convertView.setOnClickListener(v -> startScreenshotTask());
                break;
        }
    }

    /**
     * The SDK user id is the user's uuid. The device id sent is oaid when one is known, otherwise
     * imei. Any failure is only printed.
     */
    private void startScreenshotTask() {
        try {
            MokuOptions options = new MokuOptions();
            options.putString("userId", toStr(AppConfig.userInfo.get("uuid")));
            options.putString("appId", "");
            options.putString("appSecret", "");
            if(!isEmptyValue(AppConfig.oaid)){
                options.putString("oaid", AppConfig.oaid);
            }else {
                options.putString("imei", AppConfig.imei);
            }
            options.putInteger("cutInType", 0);
            options.putString("titleText", "截图任务");//标题内容
            options.putString("titleColor", "#1B4CCD");//标题颜色
            options.putString("statusBarColor", "#1B4CCD");//状态栏颜色
            options.putString("titleBackColor", "#ffffff");//标题栏颜色
            options.putString("titleTextColor", "#ffffff");//标题栏文字颜色
            MokuHelper.startSdk(activity, options);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs once per armed return. Task 30 subtracts usage-stat totals: a baseline of 0 at install
     * and 45,000 later gives 45,000 ms. Task 31 adds the wall-clock span since onPause to the
     * running total: a 20,000 ms span plus an earlier 15,000 gives 35,000, which is stored. The
     * "t" value is the duration followed by a zero-padded 00–98 random pair and the uuid, for
     * example 35000, 07 and then the uuid. A reply with "time" means the trial is not long enough
     * yet; a reply without it pays and clears the trial state.
     */
    private void checkTrialCompletion() {
        if (!waitingForTrial) return;
        waitingForTrial = false;
        // task 31 measures wall-clock time and accumulates it; other tasks use usage statistics
        long endTime = trialId == 31 ? System.currentTimeMillis() : getForegroundTime(installedPackage);
        long duration = endTime - trialStartTime;
        if(trialId == 31){
            duration+=trialUsageTime;
            trialUsageTime = duration;
        }
        new HttpRequest(activity, new HttpCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                if (data.containsKey("time")) {
                    updateTrialDialog(toInt(data.get("time")));
                } else {
                    if (trialDialog != null) {
                        trialDialog.dismiss();
                        trialDialog = null;
                    }
                    trialStartTime = 0;
                    shiwanTicket = "";
                    installedPackage = "";
                    RiseDialogHelper.getInstance().fetchAndShow(TaskFragment.this.activity,0,toInt(data.get("coin")),0,
                            toInt(data.get("coupon")),"","完成任务",new RiseDialogHelper.CompleteCallback() {
                                @Override
                                public void onComplete() {
                                    onResume();
                                }
                            });
                }
            }
        }).execute("https://api.server.example/api/v3/videodown3/index?id="+trialId+"&ticket=" + shiwanTicket + "&t=" + duration + String.format("%02d", new Random().nextInt(99)) + AppConfig.userInfo.get("uuid"), null);
    }
    @Override
    public void onResume() {
        super.onResume();

        if (AppConfig.userInfo != null) {
            onUserInfo(AppConfig.userInfo);
        }

        if (AppConfig.taskData != null) {
            showTaskList(AppConfig.taskData);
        }

        if (AppConfig.barrierData != null) {
            showBarrierList(AppConfig.barrierData);
        }
        loadBarrierList();
        checkUpdate();
        loadTaskList();
        if (AppConfig.openTaskId > -1) {
            pendingTaskId=AppConfig.openTaskId;
            AppConfig.openTaskId=-1;
            if (pendingTaskId==27) {
                showTrialDialog();
            }else if (pendingTaskId==30) {
                loadTrialTask(30);
            }else if (pendingTaskId==31) {
                loadTrialTask(31);
            }else {
                new HttpRequest(activity, new HttpCallback() {
                    @Override
                    public void onSuccess(ArrayMap<String, Object> data) {
                        showVideoTaskDialog(pendingTaskId, data);
                    }
                }, "GET").execute("https://api.server.example/api/v2/videodown/index?id=" + pendingTaskId, null);
            }
        }

        if (returnedFromApp) {
            returnedFromApp = false;
            claimTrialEndReward();
        }
        checkTrialCompletion();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (trialDialog != null && !AppUtils.isEmpty(installedPackage)) {
            waitingForTrial = true;
            if (trialId == 31) {
                trialStartTime = System.currentTimeMillis();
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
            activity.unregisterReceiver(installReceiver);
            installReceiver = null;
        }
        if (packageReceiver != null) {
            activity.unregisterReceiver(packageReceiver);
            packageReceiver = null;
        }
    }

    /**
     * A reply without "budget_coin" pays and ends the task; one with it shows the waiting reward
     * again.
     */
    private void claimTrialEndReward() {
        if (isEmptyValue(endTicket)) return;
        new HttpRequest(activity, new HttpCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                if(!data.containsKey("budget_coin")){
                    targetPackage = "";
                    RiseDialogHelper.getInstance().fetchAndShow(activity,0,toInt(data.get("coin")),0,toInt(data.get("coupon")),"","完成任务",new RiseDialogHelper.CompleteCallback() {
                        @Override
                        public void onComplete() {
                            onResume();
                        }
                    });
                }else{
                    showUnclaimedRewardDialog(toInt(data.get("budget_coin")),toInt(data.get("budget_coupon")),toInt(data.get("time")));
                }
            }
        }).execute("https://api.server.example/api/v2/videodown2/end", "id=27&ticket=" + endTicket);
    }

    /**
     * trialId is set before the request because TrialTaskStartCallback and later timing read it.
     */
    private void loadTrialTask(int id) {
        trialId = id;
        new HttpRequest(activity, new TrialTaskStartCallback(this), "GET").execute("https://api.server.example/api/v3/videodown3/index?id="+trialId, null);
    }

    /**
     * duration is the seconds played so far, and the step text shows what remains of 60: 45 gives
     * 15 seconds. The dialog is built only once, and both its give-up and close buttons reset
     * trialDialog and the shared trial statics.
     */
    final void updateTrialDialog(int duration) {
        String appName;
        try {
            PackageManager pm = activity.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(installedPackage, PackageManager.GET_META_DATA);
            appName = pm.getApplicationLabel(appInfo).toString();
        } catch (PackageManager.NameNotFoundException e) {
            appName = "刚才下载的APP";
        }
        String step = "";
        if(trialId ==30){
            step = "1、打开<b>“" + appName + "”</b>并注册<br/>" +
                    "2、完成注册后体验<font color='#f32626'>" + (60 - duration) + "秒</font>";
        }else {
            step = "1、点击下方按钮打开<b>“" + appName + "”</b><br/>" +
                    "2、完成注册后体验<font color='#f32626'>" + (60 - duration) + "秒</font>";
        }

        if (trialDialog != null) {
            setHtmlTextInWindow(trialDialog.getWindow(), R.id.step, step);
        } else {
            if (activity.isFinishing()) return;
            trialDialog = new AlertDialog.Builder(activity).create();
            Window window = trialDialog.getWindow();
            trialDialog.show();
            window.setContentView(R.layout.dialog_shiwan);
            trialDialog.setCancelable(false);

            setHtmlTextInWindow(window, com.kwad.sdk.R.id.title, "还差一步◎即可领奖");
            setHtmlTextInWindow(window, R.id.btn, "前往注册并体验");
            setHtmlTextInWindow(window, R.id.channel, "放弃奖励");
            setHtmlTextInWindow(window, R.id.step, step);
            window.findViewById(R.id.shiwan_step).setVisibility(View.VISIBLE);

            window.findViewById(R.id.btn).setOnClickListener(v -> {
                waitingForTrial = true;
                if(trialId ==31){
                    trialStartTime = System.currentTimeMillis();
                }
                Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(installedPackage);
                try {
                    startActivity(launchIntent);
                } catch (Exception e) {
                    AppUtils.showToast(activity, "找不到该APP，请勿卸载");
                }
            });
            window.findViewById(R.id.channel).setOnClickListener(v -> {
                trialDialog.dismiss();
                trialDialog = null;
                trialStartTime = 0;
                shiwanTicket = "";
                installedPackage = "";
            });
            window.findViewById(R.id.channel).setVisibility(View.VISIBLE);
            window.findViewById(R.id.close).setOnClickListener(v -> {
                trialDialog.dismiss();
                trialDialog = null;
                trialStartTime = 0;
                shiwanTicket = "";
                installedPackage = "";
            });
            window.findViewById(R.id.lottie).setVisibility(View.VISIBLE);
        }

    }

    /**
     * Aggregates usage over the past month up to now and returns the package's total foreground
     * ms, or 0 when the package has no entry.
     */
    final long getForegroundTime(String packageName) {
        Calendar calendar = Calendar.getInstance();
        long endTime = calendar.getTimeInMillis();
        calendar.add(Calendar.MONTH, -1);
        long startTime = calendar.getTimeInMillis();

        UsageStatsManager manager = (UsageStatsManager) activity.getSystemService(Context.USAGE_STATS_SERVICE);
        Map<String, UsageStats> stats = manager.queryAndAggregateUsageStats(startTime, endTime);
        long foreground = 0;
        for (String key : stats.keySet()) {
            if (key.equals(packageName)) {
                UsageStats usageStats = stats.get(key);
                if (usageStats != null) {
                    foreground = usageStats.getTotalTimeInForeground();
                }
            }
        }
        return foreground;
    }
    /**
     * Versions up to KitKat are treated as allowed; later ones ask AppOpsManager for this app's
     * usage-stats mode.
     */
    final boolean hasUsageAccess() {
        AppOpsManager appOps = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
        int mode = AppOpsManager.MODE_ALLOWED;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), activity.getPackageName());
        }
        return (mode == AppOpsManager.MODE_ALLOWED);
    }

    /**
     * Explains the steps and opens the system usage-access settings list, where the user must
     * allow this app before tasks 30 and others can be timed.
     */
    final void showUsageAccessDialog() {
        if (activity.isFinishing()) return;

        Window window;

        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        window = dialog.getWindow();
        dialog.show();

        window.setContentView(R.layout.dialog_shiwan);
        dialog.setCancelable(false);

        setHtmlTextInWindow(window, com.kwad.sdk.R.id.title, "开启系统权限");
        setHtmlTextInWindow(window, R.id.btn, "立即开启");
        setHtmlTextInWindow(window, R.id.open_quanxian, "1、在列表中找到<b>“"+getString(com.qq.e.R.string.app_name)+"”</b><br/>2、开启<b>允许查看使用情况</b>访问权限<br/>3、返回本APP完成任务");

        window.findViewById(R.id.open_quanxian).setVisibility(View.VISIBLE);
        window.findViewById(R.id.btn).setOnClickListener(v -> {
            Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            startActivity(intent);
            dialog.dismiss();
        });
        window.findViewById(R.id.channel).setOnClickListener(v -> dialog.dismiss());
        window.findViewById(R.id.channel).setVisibility(View.VISIBLE);
        window.findViewById(R.id.close).setOnClickListener(v -> dialog.dismiss());
    }

    /**
     * Fetches the voice task config first; VoiceAdRequestCallback then loads the ad with it.
     */
    private void loadVoiceAd() {
        new HttpRequest(activity, new VoiceAdRequestCallback(this), "GET").execute("https://api.server.example/api/v2/voice/index", null);
    }
}
