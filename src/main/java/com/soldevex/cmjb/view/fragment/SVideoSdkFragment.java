/*
 * Shows a content feed in the fragment and pays coins for time spent on the feed's landing pages.
 * initView loads the channel list, builds the feed view for the first channel, prepares a coin
 * sound and starts a 500 ms watcher. After a feed click sets AppConfig.inNewsPage and a landing
 * activity comes to the front, the watcher attaches a floating ring and a help overlay to it, then
 * calls refreshCoinInfo, which loads the turn length and ticket and unlocks the ring.
 * startProgress turns the ring, requestCoinReward claims coins when a turn ends, and onExitLp
 * resets the session fields and reports how many pages were opened. A separate pocket reward on
 * the fragment's own layout is refreshed on resume and opened through dialogs guarded by
 * AppConfig.fudaiShowing.
 */
package com.soldevex.cmjb.view.fragment;

import android.animation.Animator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.baidu.mobads.sdk.api.CPUWebAdRequestParam;
import com.baidu.mobads.sdk.api.CpuAdView;
import com.baidu.mobads.sdk.api.CpuChannelListManager;
import com.baidu.mobads.sdk.api.CpuChannelResponse;
import com.baidu.mobads.sdk.api.CpuLpFontSize;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.shxq.lequb.R;
import com.soldevex.cmjb.adinit.RewardVideoManager;
import com.soldevex.cmjb.adinit.ScreenUtils;
import com.soldevex.cmjb.config.AppConfig;
import com.soldevex.cmjb.storage.CacheStore;
import com.soldevex.cmjb.net.HttpCallback;
import com.soldevex.cmjb.net.HttpRequest;
import com.soldevex.cmjb.util.AppUtils;
import com.soldevex.cmjb.fview.FloatingMagnetView;
import com.soldevex.cmjb.fview.FloatViewManager;
import com.soldevex.cmjb.fview.FloatingViewListener;
import com.soldevex.cmjb.view.MainActivity;
import com.soldevex.cmjb.view.WxLoginActivity;
import com.soldevex.cmjb.view.custom.CircularProgressView;
import com.soldevex.cmjb.view.custom.CustomApplication;
import com.soldevex.cmjb.view.dialog.RiseDialogHelper;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * Hosts a content-feed view and, when a landing page of that feed is in front, attaches a floating
 * progress ring to that page's activity. Watching the page turns the ring, and each full turn
 * claims a coin reward. Fields that follow landingActivity describe one landing-page session and are
 * reset together in onExitLp.
 */
public class SVideoSdkFragment extends BaseFragment {
    /**
     * Set by initView, so it is null until the fragment's view has been built.
     */
    public static SVideoSdkFragment instance;
    /**
     * Created anew by initFloatView on each attach; addSuspensionView takes its root view from it,
     * so initFloatView has to run first.
     */
    private FloatViewManager floatView;
    private FloatingMagnetView magnetView;
    private View suspensionView;
    /**
     * Holds only the coin dialog from showJinbiDialog, so the refresh and claim callbacks can
     * update its counts while it shows; the red envelope dialog is kept in a local variable
     * instead.
     */
    private AlertDialog dialog;
    /**
     * The landing-page activity chosen by the watcher; most landing methods return early while it
     * is null or finishing.
     */
    private Activity landingActivity;
    /**
     * Becomes true only when loadChannelList runs while logged in, so onResume loads the feed
     * again after a login.
     */
    private boolean channelLoaded = false;
    /**
     * Length of one ring turn in seconds, taken from the server's "time" field in updateTaskState.
     */
    private int rewardSeconds = 0;
    private String ticket = "";
    /**
     * Starts out true, so no turn can begin before refreshCoinInfo has loaded the turn length and
     * cleared it.
     */
    private boolean progressLocked = true;
    /**
     * Set when a turn completes so a second completion cannot send another claim before the first
     * one is answered.
     */
    private boolean rewarding = false;
    /**
     * Task status from the server: 1 stops all turns and shows the done state, 2 hides the count
     * badge, -1 means nothing loaded yet.
     */
    private int status = -1;
    /**
     * 1 shows the coin icon and opens the coin dialog on click; any other value shows the red
     * envelope icon and opens the envelope dialog.
     */
    private int type = 1;
    /**
     * Set by the envelope's open button; it blocks startProgress until onExitLp clears it.
     */
    boolean opening = false;
    private Timer timer;
    /**
     * Alternates between 0 and 1 after each claim, so only every other claim starts the next turn
     * by itself.
     */
    private int toggleCount = 0;
    /**
     * Counts landing-page jumps while logged in; it is reported on exit and cleared only when that
     * report succeeds.
     */
    private int videoCount = 0;
    /**
     * Successful claims in this session; once it reaches singleLimit, turns are blocked until the
     * next jump resets it.
     */
    private int watchCount = 0;
    /**
     * Per-session claim cap from "single_num"; 0 means no cap.
     */
    private int singleLimit = 0;
    private String todayCoin = "0";
    private String todayTotal = "0";
    /**
     * Plays the coin sound; prepareSound prepares it once and onDestroy releases it.
     */
    private MediaPlayer player = new MediaPlayer();
    /**
     * Latch that lets the watcher attach only once per landing session.
     */
    private boolean landingAttached = false;

    /**
     * Both branches give the same result: the static field as it stands.
     */
    public static SVideoSdkFragment getInstance() {
        if (instance != null) return instance;
        return null;
    }

    /**
     * channelLoaded is set before the request and whatever its result, as long as the user is
     * logged in.
     */
    private void loadChannelList() {
        if (AppConfig.isLogin)
            channelLoaded = true;
        // Results arrive through callbacks; an error is ignored and the feed area stays as it was.
        final CpuChannelListManager channelListManager = new CpuChannelListManager(activity, new CpuChannelListManager.CpuChannelListListener() {
            @Override
            public void onChannelListError(String s, int i) {

            }

            @Override
            public void onChannelListLoaded(List<CpuChannelResponse> list) {
                // Only the first channel is used; a null or empty list builds no feed view.
                if (list != null && list.size() > 0) {
                    loadCpuAd(list.get(0).getChannelId());
                }
            }
        });
        channelListManager.loadChannelList("YOUR_BAIDU_APP_ID", "YOUR_SUB_CHANNEL_ID");
    }

    /**
     * Builds the feed view for one channel with a stable user id and the event callbacks that
     * drive the landing session, then shows it in baidu_content.
     */
    private void loadCpuAd(int channelId) {
        CacheStore store = CacheStore.of(activity);
        String outerId = store.getString("outerId");
        if (TextUtils.isEmpty(outerId)) {
            // A first run makes a 16-character id by taking a random UUID, dropping its dashes (32
            // hex chars) and keeping the first 16; it is stored so later loads send the same id.
            outerId = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            store.put("outerId", outerId);
        }
        // 初始化推荐页请求参数
        CPUWebAdRequestParam adRequestParam = new CPUWebAdRequestParam.Builder()
                .setLpFontSize(CpuLpFontSize.REGULAR) // detail页文字大小
                .setLpDarkMode(false) // detail页暗夜模式，true，detail页切换为暗夜模式; false 则关闭
                .setCustomUserId(outerId)
                .setSubChannelId("YOUR_SUB_CHANNEL_ID")
                .build();

        // 初始化内容流组件
        CpuAdView cpuAdView = new CpuAdView(activity, "YOUR_BAIDU_APP_ID", channelId, adRequestParam, new CpuAdView.CpuAdViewInternalStatusListener() {
            @Override
            public void onAdClick() {
                // inNewsPage is one of the watcher's conditions, so a feed click is what lets a
                // landing page get the ring.
                AppConfig.inNewsPage = true;
            }

            @Override
            public void onAdImpression(String s) {

            }

            @Override
            public void loadDataError(String s) {

            }

            @Override
            public void onContentClick() {
                // Same flag as for an ad click, so content clicks also enable attachment.
                AppConfig.inNewsPage = true;
            }

            @Override
            public void onContentImpression(String s) {

            }


            // Both "jump" and "scroll" try to start a turn; startProgress itself drops the call
            // while a turn is running or a limit applies.
            @Override
            public void onLpContentStatus(Map<String, Object> map) {
                // 进入落地页
                if (toStr(map.get("act")).equals("jump")) {
                    // A jump counts only once the watcher has attached a page; at the cap,
                    // watchCount goes back to 0 and the blocking overlays are hidden so turns can
                    // run again.
                    if (landingActivity != null) {
                        if (AppConfig.isLogin)
                            videoCount++;
                        if (singleLimit > 0 && watchCount >= singleLimit) {
                            //强制看资讯
                            watchCount = 0;
                            landingActivity.findViewById(R.id.news_tip).setVisibility(View.GONE);
                            landingActivity.findViewById(R.id.noclick).setVisibility(View.GONE);
                        }
                        startProgress();
                    }
                }
                // 页面滑动
                else if (toStr(map.get("act")).equals("scroll")) {
                    startProgress();
                }
            }

            @Override
            public void onExitLp() {
                // The reset runs only while inNewsPage is set; the envelope dialog clears that
                // flag while it is open and its channel button sets it again.
                if (AppConfig.inNewsPage) {
                    AppConfig.inNewsPage = false;
                    CustomApplication.requestStatCost(activity, true);
                    rewardSeconds = 0;
                    ticket = "";
                    progressLocked = true;
                    rewarding = false;
                    status = -1;
                    type = 1;
                    opening = false;
                    toggleCount = 0;
                    watchCount = 0;
                    singleLimit = 0;
                    todayCoin = "0";
                    todayTotal = "0";
                    landingAttached = false;
                    if(landingActivity !=null){
                        CircularProgressView cpv = landingActivity.findViewById(R.id.cpv);
                        // The ring is stopped before landingActivity is dropped, because afterwards no
                        // reference to that page is left.
                        cpv.cancelAnimation();
                    }
                    // landingAttached is false again from here on, so the watcher can attach to the next
                    // landing page.
                    landingActivity = null;
                    // The page count is sent only when logged in and non-zero; it is cleared only
                    // on success, so a failed report carries it over to the next exit.
                    if (AppConfig.isLogin && videoCount > 0)
                        new HttpRequest(activity, new HttpCallback() {
                            @Override
                            public void onSuccess(ArrayMap<String, Object> data) {
                                videoCount = 0;
                            }
                        }, "GET").execute("https://app.example/api/v2/video/count?v=" + videoCount, null);
                }
            }
        });
        // Data is requested before the view is placed into the layout below.
        cpuAdView.requestData();
        // The content view replaces any earlier one, centred in baidu_content, and the container
        // is then made visible.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        ((RelativeLayout) findView(R.id.baidu_content)).removeAllViews();
        ((RelativeLayout) findView(R.id.baidu_content)).addView(cpuAdView, layoutParams);
        findView(R.id.baidu_content).setVisibility(View.VISIBLE);
        AppUtils.refreshSession();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_svideo;
    }

    @Override
    public void initView(View v) {
        // Order matters: instance is set first so the other parts can reach the fragment, then the
        // spacer is sized, and the feed, sound and watcher are started last.
        setStatusBarTransparent(true);
        instance = this;
        TextView topheight = (TextView) findView(R.id.topheight);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) topheight.getLayoutParams();
        // The spacer under the transparent status bar takes the bar's height, so the content
        // starts below it.
        lp.height = getStatusBarHeight();
        topheight.setLayoutParams(lp);
        // xsp switches MainActivity to tab mode 1.
        findView(R.id.xsp).setOnClickListener(view -> MainActivity.selectTabWithMode(1));
        loadChannelList();
        prepareSound();
        startActivityWatcher();
    }

    /**
     * Inflates the help overlay into the landing activity's root view and wires the ring's click
     * and drag callbacks; any exception is only printed.
     */
    public void addSuspensionView(Activity activity) {
        try {
            if (activity.isFinishing()) return;
            LayoutInflater factory = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            suspensionView = factory.inflate(R.layout.bd_suspension, null, false);
            ViewGroup root = (ViewGroup) floatView.getRootView(activity);
            root.addView(suspensionView);
            LinearLayout linearLayout = suspensionView.findViewById(R.id.suspension_box);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
            // Centres the 115dp box vertically: at 3x density on a 2000px screen, (2000 - 345) / 2
            // = 827px.
            lp.topMargin = (ScreenUtils.getScreenHeight(activity) - AppUtils.dp2px(activity, 115)) / 2;
            linearLayout.setLayoutParams(lp);

            // A tap anywhere on the overlay tries to start a turn; only the "know" button also
            // hides the overlay, stores the first-use flag and makes the ring draggable.
            suspensionView.findViewById(R.id.suspension_bg).setOnClickListener(view -> startProgress());
            suspensionView.findViewById(R.id.suspension_box).setOnClickListener(view -> startProgress());
            suspensionView.findViewById(R.id.suspension_box_text).setOnClickListener(view -> startProgress());
            suspensionView.findViewById(R.id.suspension_box_know).setOnClickListener(view -> {
                startProgress();
                suspensionView.findViewById(R.id.suspension_box).setVisibility(View.GONE);
                suspensionView.findViewById(R.id.suspension_bg).setVisibility(View.GONE);
                CacheStore.of(activity).put("weblook_is_first", "1");
                floatView.setInteractive(true);
            });
            floatView.show();
            // A click sends a logged-out user to login, otherwise opens the dialog for the current
            // type; each drag end stores y under video_fview_top, which initFloatView reads on the
            // next attach.
            floatView.setListener(new FloatingViewListener() {
                @Override
                public void onClick(FloatingMagnetView magnetView) {
                    if (!AppConfig.isLogin)
                        startActivity(WxLoginActivity.class);
                    else {
                        if (type != 1)
                            showHongbaoDialog();
                        else
                            showJinbiDialog();
                    }
                }

                @Override
                public void onPositionChanged(int x, int y) {
                    CacheStore.of(activity).put("video_fview_top", toStr(y));
                }
            });
            magnetView = floatView.getMagnetView();
            // Empty click listeners make these views consume taps, so a tap on the overlay does
            // not reach the ring beneath it.
            magnetView.findViewById(R.id.news_tip).setOnClickListener(v -> { });
            magnetView.findViewById(R.id.noclick).setOnClickListener(v -> { });
            magnetView.findViewById(R.id.tomorrow_get).setOnClickListener(view -> {
                if (!AppConfig.isLogin)
                    startActivity(WxLoginActivity.class);
            });
            // When logged out, the tomorrow_get label becomes a login prompt, and tapping it opens
            // login through the listener above.
            if (!AppConfig.isLogin) {
                ((TextView) magnetView.findViewById(R.id.tomorrow_get)).setText("登录领金币");
                magnetView.findViewById(R.id.tomorrow_get).setVisibility(View.VISIBLE);
                magnetView.findViewById(R.id.tomorrow_get).setBackgroundColor(Color.parseColor("#00000000"));
                magnetView.findViewById(R.id.tomorrow_get).setBackgroundResource(R.drawable.video_news_box);
            }
            // Both GIFs are loaded with Glide's RESOURCE disk cache, so the decoded resource is
            // reused on later attaches.
            Glide.with(activity).asGif().apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).load(R.drawable.jindu_hongbao_gif).into((ImageView) magnetView.findViewById(R.id.cpv_hongbao));
            Glide.with(activity).asGif().apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).load(R.drawable.video_dialog_tip).into((ImageView) magnetView.findViewById(R.id.news_tip));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void refreshCoinInfo() {
        // Fetches the day's coin state, sets the limits and counters, unlocks and restarts the
        // ring, and updates the help overlay.
        if (!AppConfig.isLogin || landingActivity == null || landingActivity.isFinishing())
            return;
        new HttpRequest(landingActivity, new HttpCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                // Checked again here because the page may have closed while the request was in
                // flight.
                if (landingActivity == null || landingActivity.isFinishing())
                    return;
                // A missing "single_num" gives 0, which means no session cap.
                singleLimit = data.containsKey("single_num") ? toInt(data.get("single_num")) : 0;
                todayCoin = toStr(data.get("today_video_coin"));
                todayTotal = toStr(data.get("today_video_total"));
                //获取今日浏览的条数
                if (dialog != null && dialog.isShowing()) {
                    setHtmlTextInWindow(dialog.getWindow(), R.id.count, todayTotal);
                    setHtmlTextInWindow(dialog.getWindow(), R.id.jiangli, "+" + todayCoin);
                }
                // Runs before startProgress so rewardSeconds, ticket and status are current for
                // the turn that starts below.
                updateTaskState(data);
                // progressLocked must be false before startProgress, or the call returns at once.
                progressLocked = false;
                // The ring goes back to 0 before the new turn, so a turn cut short does not carry
                // on from its old position.
                if (landingActivity.findViewById(R.id.cpv) != null){
                    CircularProgressView cpv = landingActivity.findViewById(R.id.cpv);
                    cpv.setProgress(0);
                }
                startProgress();
                //刷新闯关提示
                if (suspensionView != null) {
                    setHtmlTextInView(suspensionView, R.id.suspension_box_text, data.get("tip"));
                }
                // Until weblook_is_first is stored, the overlay is shown and the ring cannot be
                // dragged; the "know" button turns both back.
                boolean isFirst = !AppUtils.isFlagSet(CacheStore.of(landingActivity).getString("weblook_is_first"));
                if (isFirst) {
                    if (suspensionView != null) {
                        suspensionView.findViewById(R.id.suspension_box).setVisibility(View.VISIBLE);
                        suspensionView.findViewById(R.id.suspension_bg).setVisibility(View.VISIBLE);
                    }
                    if (floatView != null)
                        floatView.setInteractive(false);
                } else {
                    if (floatView != null)
                        floatView.setInteractive(true);
                }
            }
        }, "GET").execute("https://app.example/api/v2/video/coin", null);
    }

    /**
     * Every 500 ms, checks the foreground activity. It acts only when the activity's class name
     * contains "AppActivity", a feed click set inNewsPage, and no page is already attached.
     * landingAttached latches so the attach steps run once per session. They run on the UI thread because
     * the timer thread may not touch views.
     */
    private void startActivityWatcher() {
        // Only one timer is ever started, and none while a page is already attached.
        if (timer != null || landingActivity != null) return;
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The current foreground activity, as the application tracks it.
                Activity activity = CustomApplication.getActivity();
                if (activity.getLocalClassName().contains("AppActivity") && !landingAttached && AppConfig.inNewsPage) {
                    // The latch and the field are set on the timer thread before posting, so the
                    // next tick does not queue a second attach.
                    landingAttached = true;
                    landingActivity = activity;
                    activity.runOnUiThread(() -> {
                        // Order matters: the manager is built and attached first, the overlay then
                        // uses its root, and refreshCoinInfo unlocks the ring last.
                        initFloatView(activity);
                        getFloatView().attach(activity);
                        addSuspensionView(activity);
                        refreshCoinInfo();
                    });
                }
            }
        }, 500, 500);
    }

    /**
     * Builds a new right-aligned, 48dp-wide sticky manager that cannot be dragged until
     * refreshCoinInfo or the "know" button allows it.
     */
    public void initFloatView(Activity activity) {
        try {
            if (activity.isFinishing()) return;
            floatView = new FloatViewManager();
            floatView.setContentLayout(R.layout.pull_zixun_jindu);
            floatView.setWidth(AppUtils.dp2px(this.activity, 48));
            floatView.setSticky(true);
            floatView.setInteractive(false);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.RIGHT;
            String value = CacheStore.of(activity).getString("video_fview_top");
            // When no position is stored yet, a default is computed and stored: half of
            // (screen height - 126dp), minus 27dp. At 3x density on a 2000px screen that is (2000
            // - 378) / 2 - 81 = 730px. Otherwise the stored value is used as the margin.
            if (!AppUtils.isFlagSet(value)) {
                params.topMargin = (ScreenUtils.getScreenHeight(activity) - AppUtils.dp2px(this.activity, 126)) / 2 - AppUtils.dp2px(this.activity, 27);
                CacheStore.of(activity).put("video_fview_top", toStr(params.topMargin));
            } else {
                // The stored value is the y that onPositionChanged saved after the last drag.
                params.topMargin = toInt(value);
            }
            floatView.setLayoutParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public FloatViewManager getFloatView() {
        // Returns the manager from the latest attach, or null before the first one.
        return floatView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling and clearing the timer stops the watcher; the player is stopped and released
        // and is not created again.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (player != null) {
            player.stop();
            player.release();
        }
    }

    @Override
    public void onResume() {
        // Also called by the reward dialogs' completion callbacks so the pocket label refreshes.
        super.onResume();
        //重新加载
        if (AppConfig.isLogin && !channelLoaded)
            loadChannelList();
        // Without user info the pocket shows a login prompt and opens login when tapped.
        if (AppConfig.userInfo == null) {
            setHtmlTextInRoot(R.id.fudai_state, "看资讯 开福袋");
            findView(R.id.fudai).setOnClickListener(v -> startActivity(WxLoginActivity.class));
        }
        // When logged in, refreshPocketState replaces that label and click action with the
        // server's state.
        if (AppConfig.isLogin)
            refreshPocketState();
    }

    private void showHongbaoDialog() {
        // Shows the envelope dialog on the landing page; show() comes before setContentView, and
        // inNewsPage stays cleared while the dialog is open.
        try {
            if (landingActivity == null || landingActivity.isFinishing()) return;
            AlertDialog dialog = new AlertDialog.Builder(landingActivity).create();
            Window window = dialog.getWindow();
            dialog.show();
            AppConfig.inNewsPage = false;
            window.setContentView(R.layout.dialog_hongbao);
            dialog.setCancelable(false);
            ((ImageView) window.findViewById(R.id.hb_bg)).setImageResource(R.drawable.dialog_hongbao_sp);
            window.findViewById(R.id.open).setOnClickListener(v -> {
                // opening stays true until onExitLp, so no turn can start after the open button
                // has been tapped.
                opening = true;
                CustomApplication.requestStatCost(activity, true);
                // The envelope is requested only once the ad's reward was verified.
                RewardVideoManager.getInstance().requestAd(landingActivity, 7, "", new RewardVideoManager.RewardCallback() {
                    @Override
                    public void onAdCompleted(ArrayMap<String, Object> result) {
                        requestRedEnvelope(dialog);
                    }
                });
            });
            window.findViewById(R.id.channel).setOnClickListener(v -> {
                // Leaving without opening restores inNewsPage, so the session goes on.
                dialog.dismiss();
                AppConfig.inNewsPage = true;
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void showJinbiDialog() {
        // The dialog is kept in the field so later refresh or claim results can update its count
        // and reward while it shows.
        try {
            if (landingActivity == null || landingActivity.isFinishing()) return;
            dialog = new AlertDialog.Builder(landingActivity).create();
            Window window = dialog.getWindow();
            dialog.show();
            dialog.setContentView(R.layout.dialog_news_jinbi);
            dialog.setCancelable(false);
            setHtmlTextInWindow(window, com.kwad.sdk.R.id.title, "刷视频领金币");
            setHtmlTextInWindow(window, R.id.count, todayTotal);
            setHtmlTextInWindow(window, R.id.jiangli, "+" + todayCoin);

            setHtmlTextInWindow(window, com.kwad.sdk.R.id.message, "1.点击进入任意资讯或视频，<font color='#323232'>进度条即可转动</font>；<br/>2.当进度条转满一圈时，可自动领取奖励；<br/>3.当进度条停止转动时，<font color='#323232'>向上滑动页面或换一篇可继续转动。</font>");
            // Both buttons only close the dialog and leave the session state as it is.
            window.findViewById(R.id.channel).setOnClickListener(v -> {
                if (dialog != null)
                    dialog.dismiss();
            });
            window.findViewById(R.id.ok).setOnClickListener(v -> {
                if (dialog != null)
                    dialog.dismiss();
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Starts one ring turn of rewardSeconds seconds, for example time=30 gives 30000 ms. It is
     * blocked when logged out, when status is 1 (done for today), while a red envelope is opening,
     * when the session cap is reached, or when progressLocked is set. Setting progressLocked makes
     * scroll and jump events that arrive mid-turn do nothing; only the reward or refresh paths
     * clear it.
     */
    final void startProgress() {
        // Every condition is checked first so that a blocked call changes nothing, progressLocked
        // included.
        if (!AppConfig.isLogin || progressLocked || status == 1 || opening) return;
        if (singleLimit > 0 && watchCount >= singleLimit) return;
        // The ring has to exist in the landing page, since it lives in the attached float view.
        if (landingActivity == null || landingActivity.isFinishing() || landingActivity.findViewById(R.id.cpv) == null) return;
        // Locked before the animation starts; the reward path or refreshCoinInfo unlocks it again.
        progressLocked = true;
        CircularProgressView cpv = landingActivity.findViewById(R.id.cpv);
        cpv.setProgress(0);
        cpv.animateProgress(100, rewardSeconds * 1000, new CircularProgressView.ProgressListener() {
            @Override
            public void onComplete() {
                // rewarding stays set until the claim answers, so a repeated completion sends no
                // second request.
                if (rewarding) return;
                rewarding = true;
                // Checks the fragment's host activity, not the landing page.
                if (activity.isFinishing()) return;
                requestCoinReward();
            }
        });
    }

    private void requestCoinReward() {
        // Claims coins for the finished turn with the current ticket; both error callbacks clear
        // the locks and call refreshCoinInfo, which reloads the state and restarts the ring.
        if (landingActivity != null && !landingActivity.isFinishing())
            new HttpRequest(landingActivity, new HttpCallback() {
                @Override
                public void onError() {
                    rewarding = false;
                    progressLocked = false;
                    refreshCoinInfo();
                }


                @Override
                public void onError(ArrayMap<String, Object> data, Context context) {
                    super.onError(data, context);
                    rewarding = false;
                    progressLocked = false;
                    refreshCoinInfo();
                }

                @Override
                public void onSuccess(ArrayMap<String, Object> data) {
                    if (landingActivity == null || landingActivity.isFinishing()) return;
                    //开始累计
                    watchCount++;
                    rewarding = false;
                    todayCoin = toStr(data.get("today_video_coin"));
                    todayTotal = toStr(data.get("today_video_total"));
                    //获取今日浏览的条数
                    if (dialog != null && dialog.isShowing()) {
                        setHtmlTextInWindow(dialog.getWindow(), R.id.count, todayTotal);
                        setHtmlTextInWindow(dialog.getWindow(), R.id.jiangli, "+" + todayCoin);
                    }
                    // The bonus label shows the "reward" value from the response before it is
                    // animated in.
                    setHtmlTextInActivity(landingActivity, R.id.bonus, "金币+" + data.get("reward"));

                    // The sound starts only if it is not already playing.
                    if (!player.isPlaying())
                        player.start();
                    playBonusAnimation();
                    // Runs 2000 ms with 1000 ms ticks; onTick does nothing, so the only effect is
                    // onFinish, 2 s after the claim.
                    new CountDownTimer(1000L * 2, 1000L) {
                        @Override
                        public void onTick(long l) {

                        }

                        @Override
                        public void onFinish() {
                            if (landingActivity == null || landingActivity.isFinishing()) return;
                            landingActivity.findViewById(R.id.bonus).setVisibility(View.INVISIBLE);
                            // The claim's response updates the task state, and the ring is
                            // unlocked and reset before the next turn is decided.
                            updateTaskState(data);
                            progressLocked = false;
                            CircularProgressView cpv = landingActivity.findViewById(R.id.cpv);
                            cpv.setProgress(0);

                            // After the first claim toggleCount goes 0 to 1 and a turn starts by
                            // itself; after the next claim it goes back to 0 and the ring waits
                            // for a scroll, jump or tap.
                            if (toggleCount == 0) {
                                toggleCount++;
                                startProgress();
                            } else {
                                toggleCount = 0;
                            }

                            // When the cap is reached and the task is not done for the day, the
                            // overlays are shown and absorb taps until the next jump hides them.
                            if (status != 1 && singleLimit > 0 && watchCount >= singleLimit) {
                                landingActivity.findViewById(R.id.news_tip).setVisibility(View.VISIBLE);
                                landingActivity.findViewById(R.id.noclick).setVisibility(View.VISIBLE);
                            }
                        }
                    }.start();
                }
            }, "GET").execute("https://app.example/api/v2/video/coin?ticket=" + ticket, null);
    }

    private void playBonusAnimation() {
        // Clearing the old animation makes a quick repeat start again from the beginning.
        if (landingActivity == null || landingActivity.isFinishing()) return;
        View bonus = landingActivity.findViewById(R.id.bonus);
        Animation anim = AnimationUtils.loadAnimation(landingActivity, R.anim.bonus_in);
        bonus.clearAnimation();
        bonus.startAnimation(anim);
        bonus.setVisibility(View.VISIBLE);
    }

    private void refreshPocketState() {
        // Sets the pocket label and click action on the fragment's own layout from one of three
        // server states: done for today, cooling down, or ready.
        new HttpRequest(activity, new HttpCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                // status 0 means done for today; the tap then shows only a toast.
                if (toInt(data.get("status")) == 0) {
                    setHtmlTextInRoot(R.id.fudai_state, "明天再领");
                    findView(R.id.fudai).setOnClickListener(v -> {
                        AppUtils.showToast(activity, "明天再领");
                    });
                } else if (toInt(data.get("interval")) > 0) {
                    //冷却中
                    setHtmlTextInRoot(R.id.fudai_state, "看资讯 " + AppUtils.formatDuration(toInt(data.get("interval")) * 1000));
                    findView(R.id.fudai).setOnClickListener(v -> {
                        showFudaiTipDialog(AppUtils.formatDuration(toInt(data.get("interval")) * 1000));
                    });
                } else {
                    findView(R.id.fudai).setOnClickListener(v -> {
                        showFudaiDialog();
                    });
                    setHtmlTextInRoot(R.id.fudai_state, "点击开启福袋");
                }
            }
        }, "GET").execute("https://app.example/api/v2/reward/pocket", null);
    }

    private void updateTaskState(ArrayMap<String, Object> data) {
        // Applies a server response to the ring's icons and labels and takes the turn length and
        // ticket from it.
        if (landingActivity == null || landingActivity.isFinishing()) return;
        type = toInt(data.get("type"));
        if (type == 1) {
            landingActivity.findViewById(R.id.cpv_hongbao).setVisibility(View.GONE);
            landingActivity.findViewById(R.id.cpv_jinbi).setVisibility(View.VISIBLE);
            landingActivity.findViewById(R.id.point_tip).setVisibility(View.INVISIBLE);
        } else {
            landingActivity.findViewById(R.id.cpv_hongbao).setVisibility(View.VISIBLE);
            landingActivity.findViewById(R.id.cpv_jinbi).setVisibility(View.GONE);
            //类型不一样开启 闪亮提示
            landingActivity.findViewById(R.id.point_tip).setVisibility(!AppUtils.isFlagSet(CacheStore.of(landingActivity).getString("point_tip_first")) ? View.VISIBLE : View.INVISIBLE);
        }

        status = toInt(data.get("status"));
        // At status 1, time and ticket are not read, and the coin icon is swapped for the grey
        // one.
        if (status == 1) {
            landingActivity.findViewById(R.id.hb_count).setVisibility(View.INVISIBLE);
            ((TextView) landingActivity.findViewById(R.id.tomorrow_get)).setText("明天再领");
            // The transparent color is replaced at once by the background resource set on the next
            // line.
            landingActivity.findViewById(R.id.tomorrow_get).setBackgroundColor(Color.parseColor("#00000000"));
            landingActivity.findViewById(R.id.tomorrow_get).setBackgroundResource(R.drawable.video_news_box);
            ((ImageView) landingActivity.findViewById(R.id.cpv_jinbi)).setImageResource(R.drawable.jindu_jinbi_hui);
        } else {
            //获取配置时间
            if (data.containsKey("time"))
                rewardSeconds = toInt(data.get("time"));
            if (data.containsKey("ticket"))
                ticket = toStr(data.get("ticket"));
            if (status == 2) {
                landingActivity.findViewById(R.id.hb_count).setVisibility(View.INVISIBLE);
            } else {
                // The badge shows progress as count/target, for example "3/10".
                setHtmlTextInActivity(landingActivity, R.id.hb_target, data.get("count") + "/" + data.get("target"));
                landingActivity.findViewById(R.id.hb_count).setVisibility(View.VISIBLE);
            }
            ((TextView) landingActivity.findViewById(R.id.tomorrow_get)).setText("");
            landingActivity.findViewById(R.id.tomorrow_get).setBackgroundColor(Color.parseColor("#00000000"));
            // Resource 0 removes the background that the done state had set.
            landingActivity.findViewById(R.id.tomorrow_get).setBackgroundResource(0);
            ((ImageView) landingActivity.findViewById(R.id.cpv_jinbi)).setImageResource(R.drawable.jindu_jinbi);
        }
    }

    /**
     * 领取红包
     */
    final void requestRedEnvelope(AlertDialog dialog) {
        // Called after the ad completes; on success it closes the envelope dialog, applies the new
        // state, shows the reward dialog and stores point_tip_first so the glow tip stops.
        if (landingActivity == null || landingActivity.isFinishing()) return;
        new HttpRequest(landingActivity, new HttpCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                if (dialog != null) dialog.dismiss();
                updateTaskState(data);
                RiseDialogHelper.getInstance().fetchAndShow(landingActivity, 0,
                        toInt(data.get("reward")), 0.0F, toInt(data.get("coupon")), "", "", new RiseDialogHelper.CompleteCallback() {
                            @Override
                            public void onComplete() {
                                // After the reward dialog, inNewsPage is set again so the session
                                // goes on, and onResume refreshes the pocket label.
                                AppConfig.inNewsPage = true;
                                onResume();
                            }
                        });
                CacheStore.of(landingActivity).put("point_tip_first", "1");
            }
        }, "GET").execute("https://app.example/api/v2/video/redenv", null);
    }

    private void prepareSound() {
        // try-with-resources closes the asset descriptor once the player is prepared; on failure
        // the error is printed and the player stays unprepared.
        try (AssetFileDescriptor fd = getActivity().getAssets().openFd("jinbi.wav")) {
            player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            player.prepare();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 福袋
     */
    private void showFudaiDialog() {
        // fudaiShowing stops a second pocket dialog; it stays set until requestPocketReward
        // answers.
        try {
            if (activity.isFinishing()) return;
            if (AppConfig.fudaiShowing) return;
            AppConfig.fudaiShowing = true;
            AlertDialog dialog = new AlertDialog.Builder(activity).create();
            Window window = dialog.getWindow();
            dialog.show();
            window.setContentView(R.layout.dialog_fudai);
            dialog.setCancelable(false);
            final LottieAnimationView lottieAnimationView = window.findViewById(R.id.lottie);
            lottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The reward is requested when the animation ends, and the dialog closes in
                    // the same step.
                    requestPocketReward();
                    dialog.dismiss();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 福袋说明
     */
    private void showFudaiTipDialog(String countdown) {
        // Shows the cooldown text; both buttons close the dialog and clear fudaiShowing.
        try {
            if (activity.isFinishing()) return;
            if (AppConfig.fudaiShowing) return;
            AppConfig.fudaiShowing = true;
            AlertDialog dialog = new AlertDialog.Builder(activity).create();
            Window window = dialog.getWindow();
            dialog.show();
            window.setContentView(R.layout.dialog_fudai_tip);
            dialog.setCancelable(false);
            setHtmlTextInWindow(window, com.kwad.sdk.R.id.time, countdown);
            window.findViewById(R.id.ok).setOnClickListener(v -> {
                dialog.dismiss();
                AppConfig.fudaiShowing = false;
            });
            window.findViewById(R.id.channel).setOnClickListener(v -> {
                dialog.dismiss();
                AppConfig.fudaiShowing = false;
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Every path clears fudaiShowing, so the pocket can be opened again.
     */
    private void requestPocketReward() {
        // Unlike the other requests, this one passes no method string to HttpRequest.
        new HttpRequest(activity, new HttpCallback() {
            @Override
            public void onError(ArrayMap<String, Object> data, Context context) {
                super.onError(data, context);
                AppConfig.fudaiShowing = false;
            }

            @Override
            public void onError() {
                AppConfig.fudaiShowing = false;
            }

            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                AppConfig.fudaiShowing = false;
                // Shows the "coin" and "coupon" values from the response; when the dialog
                // completes, onResume runs refreshPocketState so the label matches the new
                // cooldown.
                RiseDialogHelper.getInstance().fetchAndShow(activity, 0,
                        toInt(data.get("coin")), 0.0F, toInt(data.get("coupon")), "", "开启福袋", new RiseDialogHelper.CompleteCallback() {
                            @Override
                            public void onComplete() {
                                onResume();
                            }
                        });
            }
        }).execute("https://app.example/api/v2/reward/pocket", null);
    }
}
