/*
 * Shows a channel-tabbed news feed from the Baidu content SDK and tracks how many landing-page
 * articles the user reads toward a reading task. The channel list comes from one request and is
 * drawn twice: as a horizontal tab strip and as a four-per-row grid panel. In both, each view is
 * tagged with its channel position, and choosing a tab rebuilds the CpuAdView. SDK listener
 * callbacks start a polling Timer or a circular-progress countdown. These share the reward fields
 * with the timer thread and the count requests, and onExitLp resets them all when the landing page
 * closes.
 */
package com.soldevex.cmjb.view.activity.bdnews;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobads.sdk.api.CPUWebAdRequestParam;
import com.baidu.mobads.sdk.api.CpuAdView;
import com.baidu.mobads.sdk.api.CpuLpFontSize;
import com.shxq.lequb.R;
import com.soldevex.cmjb.net.HttpCallback;
import com.soldevex.cmjb.net.HttpRequest;
import com.soldevex.cmjb.util.AppUtils;
import com.soldevex.cmjb.storage.CacheStore;
import com.soldevex.cmjb.view.BaseActivity;
import com.soldevex.cmjb.view.custom.CircularProgressView;
import com.soldevex.cmjb.view.custom.CustomApplication;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class BdNewsListActivity extends BaseActivity {

    /**
     * True once the task is complete: it starts from the "isfinsh" intent extra and is set when a
     * count reply reaches its max. While true, no reward timer or new countdown starts.
     */
    boolean finished;
    private List<ArrayMap<String, Object>> channels;
    /**
     * Position in channels of the highlighted channel; it is also the tag looked up to find the
     * highlighted views in both the strip and the grid.
     */
    private int selectedIndex = 0;

    private Timer rewardTimer;
    private boolean adClicked = false;      // 是否点击过广告（进入落地页即算）
    private boolean firstOpen = true;        // 当前是否为首次打开
    /**
     * Countdown stage: 0 means idle, 1 means animating and 2 means reached 100%. A landing-page
     * "jump" only starts a new countdown from stage 2.
     */
    private int progressState = 0;
    /**
     * True while the completion count request is in flight, so a second 100% report or a jump
     * cannot send another one.
     */
    private boolean rewardPending = false;
    private boolean timerScheduled = false;  // 计时器是否已触发（避免重复 schedule）
    /**
     * Countdown length in seconds; -1 means no value has been set, and startProgressCountdown then
     * does nothing.
     */
    int intervalSeconds = -1;

    @Override
    protected void onLoadContentView() {
        setContentView(R.layout.bd_new_list);
        // The topheight view is resized to the status-bar height so content starts below the
        // transparent status bar.
        setStatusBarFullTransparent(false);
        TextView topheight = findViewById(R.id.topheight);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topheight.getLayoutParams();
        layoutParams.height = getStatusBarHeight();
        topheight.setLayoutParams(layoutParams);
    }


    @Override
    protected void onLoad(Bundle savedInstanceState) {

        findViewById(R.id.back).setOnClickListener(e -> {
            finish();
        });
        // The "all" button and the panel itself both toggle the grid panel, so tapping the panel's
        // backdrop closes it.
        findViewById(R.id.all).setOnClickListener(e -> {
            findViewById(R.id.showallcates).setVisibility(
                    findViewById(R.id.showallcates).getVisibility()==View.VISIBLE ? View.GONE : View.VISIBLE
            );
        });
        findViewById(R.id.showallcates).setOnClickListener(e -> {
            findViewById(R.id.showallcates).setVisibility(
                    findViewById(R.id.showallcates).getVisibility()==View.VISIBLE ? View.GONE : View.VISIBLE
            );
        });


        AppUtils.showLoading(mContext);
        // Must be read before either request replies, since the listeners check finished to decide
        // whether reading still counts.
        finished = getIntent().getBooleanExtra("isfinsh",false);
        loadChannels();
        // Both requests run concurrently; loadChannels hides the loading indicator, and
        // loadRewardCount only fills the bottom tip.
        loadRewardCount();
    }
    private void loadRewardCount() {
        new HttpRequest(mActivity, new HttpCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                // Shows the server's interval, max and count values as they come; this reply does
                // not set intervalSeconds.
                setText(R.id.pro_tip_text,"(小提示：每篇文章至少阅读"+data.get("interval")+"秒)");
                setText(R.id.pro_rw_text,"看"+data.get("max")+"篇可完成任务，已看"+data.get("count")+"篇，加油！");
                findViewById(R.id.bottom_tip).setVisibility(View.VISIBLE);
            }
        },"GET").execute("https://api.sample-host.example/api/v2/news/sdk/zhuan/count?isfirstopen=1",null);
    }

    private void loadChannels() {
        new HttpRequest(mActivity, new HttpCallback() {
            @Override
            public void onError(ArrayMap<String, Object> data, Context context) {
                super.onError(data, context);
                AppUtils.hideLoading();
            }

            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                // The server may return the list under "result" or "list"; the first entry's key
                // wins when both exist.
                channels = (List<ArrayMap<String, Object>>) data.get(data.containsKey("result")?"result":"list");
                setText(R.id.name,channels.get(selectedIndex).get("title"));
                // The default channel's feed loads before the tab views are built, using
                // selectedIndex 0 on first load.
                loadCpuAd(parseint(channels.get(selectedIndex).get("channel")));

                LinearLayout cates = findViewById(R.id.cates);
                // Both containers are emptied first, so a repeated reply does not duplicate tabs.
                cates.removeAllViews();
                LinearLayout allcates = findViewById(R.id.allcates);
                allcates.removeAllViews();

                int allcatecount = 0;
                // Splits the screen width minus 60 dp into four cells. For example, 1080 px at
                // density 3 gives (1080 - 180) / 4 = 225 px per grid cell.
                int width = (mActivity.getWindowManager().getDefaultDisplay().getWidth()-AppUtils.dp2px(mActivity,60))/4;

                for (int i=0; i<channels.size(); i++){
                    View item = View.inflate(mActivity,R.layout.item_video_cate,null);
                    TextView name = item.findViewById(R.id.name);
                    name.setText(tostring(channels.get(i).get("title")));
                    name.setTextSize(i==selectedIndex ? 20 : 16);
                    name.setTextColor(Color.parseColor(i==selectedIndex ? "#74C5B5" : "#999999"));
                    item.findViewById(R.id.tag).setVisibility(i==selectedIndex?View.VISIBLE : View.INVISIBLE);
                    item.setTag(i);
                    item.setOnClickListener(v->{
                        // findViewWithTag matches tags with equals. The boxed Integer
                        // selectedIndex therefore finds the strip item and grid cell of that
                        // position, and it never matches a grid row, whose tag is a String.
                        cates.findViewWithTag(selectedIndex).findViewById(R.id.tag).setVisibility(View.INVISIBLE);
                        ((TextView)cates.findViewWithTag(selectedIndex).findViewById(R.id.name)).setTextSize(16);
                        ((TextView)cates.findViewWithTag(selectedIndex).findViewById(R.id.name)).setTextColor(Color.parseColor("#999999"));
                        allcates.findViewWithTag(selectedIndex).setBackgroundResource(R.drawable.home_open_cates_item);
                        ((TextView)allcates.findViewWithTag(selectedIndex)).setTextColor(Color.parseColor("#313538"));
                        // The old highlight must be cleared before selectedIndex changes, because
                        // the lookups above rely on the old value.
                        selectedIndex = parseint(v.getTag());
                        v.findViewById(R.id.tag).setVisibility(View.VISIBLE);
                        ((TextView)v.findViewById(R.id.name)).setTextSize(20);
                        ((TextView)v.findViewById(R.id.name)).setTextColor(Color.parseColor("#74C5B5"));
                        allcates.findViewWithTag(selectedIndex).setBackgroundResource(R.drawable.home_open_cates_item_sel);
                        ((TextView)allcates.findViewWithTag(selectedIndex)).setTextColor(Color.parseColor("#ffffff"));

                        setText(R.id.name,channels.get(selectedIndex).get("title"));
                        // Each tap, even on the tab already selected, rebuilds the feed view for
                        // that channel.
                        loadCpuAd(parseint(channels.get(selectedIndex).get("channel")));
                    });
                    cates.addView(item);

                    // 全部分类面板每行4个，每行以 "layout"+行号 为 tag
                    if(allcatecount%4==0){
                        LinearLayout allitem = new LinearLayout(mActivity);
                        allitem.setOrientation(LinearLayout.HORIZONTAL);
                        allitem.setTag("layout"+(allcatecount/4));
                        allcates.addView(allitem,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
                    }
                    LinearLayout itemcates = (LinearLayout) allcates.findViewWithTag("layout"+(allcatecount/4));
                    TextView itemname = new TextView(mActivity);
                    itemname.setText(tostring(channels.get(i).get("title")));
                    itemname.setTextSize(14);
                    itemname.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    itemname.setTextColor(Color.parseColor(i==selectedIndex?"#ffffff":"#313538"));
                    itemname.setBackgroundResource(i==selectedIndex?R.drawable.home_open_cates_item_sel:R.drawable.home_open_cates_item);
                    itemname.setGravity(Gravity.CENTER);
                    itemname.setTag(i);
                    itemname.setOnClickListener(v->{
                        View view  = cates.findViewWithTag(v.getTag());
                        HorizontalScrollView classtype = findViewById(R.id.classtype);
                        // Brings the matching strip tab into view. If the tab's right edge lies
                        // past the visible area, the strip scrolls past it by one more tab width.
                        // For example, width 1000, scrollX 0, right 1100 and tab width 200 scroll
                        // by 100 + 200 = 300.
                        if(classtype.getWidth()+classtype.getScrollX()<view.getRight()){
                            classtype.smoothScrollBy(view.getRight() - (classtype.getWidth()+classtype.getScrollX()) + view.getWidth(),0);
                        }
                        // When the tab lies left of the visible area, it scrolls left by the gap
                        // plus one tab width.
                        if(classtype.getScrollX()>view.getLeft()){
                            classtype.smoothScrollBy(view.getLeft() - classtype.getScrollX() - view.getWidth(),0);
                        }
                        // Selection is done by clicking the strip tab, so the highlight and
                        // feed-reload logic lives in one listener.
                        cates.findViewWithTag(v.getTag()).performClick();
                        findViewById(R.id.showallcates).setVisibility(View.GONE);
                    });

                    LinearLayout.LayoutParams itemlp = new LinearLayout.LayoutParams(width,AppUtils.dp2px(mActivity,43));
                    itemlp.leftMargin = AppUtils.dp2px(mActivity,6);
                    itemlp.rightMargin = AppUtils.dp2px(mActivity,6);
                    itemlp.topMargin = AppUtils.dp2px(mActivity,6);
                    itemlp.bottomMargin = AppUtils.dp2px(mActivity,6);
                    itemcates.addView(itemname,itemlp);
                    allcatecount++;
                }
            }
        },"GET").execute("https://api.sample-host.example/api/v2/news/channels/android?catid=1",null);
    }

    private void loadCpuAd(int channel) {
        CacheStore store = CacheStore.of(mActivity);
        String outerId = store.getString("outerId");
        // The user id is made once and stored, so later channel switches and launches reuse it. A
        // UUID string without its four hyphens has 32 hex characters, and the first 16 fit the id
        // limit noted below.
        if (TextUtils.isEmpty(outerId)){
            outerId = UUID.randomUUID().toString().replace("-","").substring(0, 16);
            store.put("outerId",outerId);
        }
        CPUWebAdRequestParam adRequestParam = new CPUWebAdRequestParam.Builder()
                .setLpFontSize(CpuLpFontSize.REGULAR)//设置落地页字体大小
                .setLpDarkMode(false)//设置落地页是否开启暗黑模式
                .setCustomUserId(outerId)     //设置自定义用户id；最多16个字符
                .setSubChannelId("YOUR_SUB_CHANNEL_ID")
                .build();
        // The listener keeps the reward flow going: clicks start the timer, exiting the landing
        // page resets the state, and content jumps start timers or countdowns.
        CpuAdView cpuAdView = new CpuAdView(mActivity, "YOUR_BAIDU_APP_ID", channel, adRequestParam, new CpuAdView.CpuAdViewInternalStatusListener() {
            @Override
            public void loadDataError(String s) {

            }

            @Override
            public void onAdImpression(String s) {

            }

            @Override
            public void onContentImpression(String s) {

            }

            @Override
            public void onAdClick() {
                // adClicked makes only the first ad or content click per landing-page visit try to
                // start the timer.
                if (!adClicked) {
                    adClicked = true;
                    startRewardTimer();
                }
            }

            @Override
            public void onContentClick() {
                if (!adClicked) {
                    adClicked = true;
                    startRewardTimer();
                }
            }

            @Override
            public void onExitLp() {
                // Returns every reward field to its starting value and stops any polling, so the
                // next landing-page visit begins as a first open.
                rewardPending = false;
                adClicked = false;
                firstOpen = true;
                progressState = 0;
                timerScheduled = false;
                if (rewardTimer != null) {
                    rewardTimer.cancel();
                    rewardTimer = null;
                }
            }

            @Override
            public void onLpContentStatus(Map<String, Object> map) {
                // A status event means the landing page is open, so a later click in this visit no
                // longer calls startRewardTimer.
                adClicked = true;
                if (!finished && tostring(map.get("act")).equals("jump")){
                    if (firstOpen) {
                        firstOpen = false;
                        startRewardTimer();
                    } else {
                        // A later jump starts a new countdown only after the previous one reached
                        // 100% (stage 2) and its count reply has arrived. Stage resets to 0 first,
                        // because startProgressCountdown only runs from 0.
                        if (progressState == 2 && !rewardPending) {
                            progressState = 0;
                            Activity currentActivity = CustomApplication.getActivity();
                            // The countdown views are looked up in the activity returned by
                            // CustomApplication.getActivity(), and only when its class name
                            // contains "AppActivity".
                            if (currentActivity.getLocalClassName().contains("AppActivity")) {
                                CircularProgressView cpv = currentActivity.findViewById(R.id.pro_cpv);
                                TextView progressText = currentActivity.findViewById(R.id.pro_text);
                                TextView tvRecomentTip = currentActivity.findViewById(R.id.pro_rw_text);
                                startProgressCountdown(currentActivity, cpv, progressText, tvRecomentTip);
                            }
                        }
                    }
                }
            }
        });
        // Each channel change replaces the CpuAdView in baidu_content.
        cpuAdView.requestData();
        ((RelativeLayout)findViewById(R.id.baidu_content)).removeAllViews();
        RelativeLayout.LayoutParams cpulp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        cpulp.addRule(RelativeLayout.CENTER_IN_PARENT);
        ((RelativeLayout)findViewById(R.id.baidu_content)).addView(cpuAdView,cpulp);

        AppUtils.hideLoading();
    }

    //启动计时
    private void startRewardTimer() {
        // Guards against a second timer from repeated ad or content clicks; timerScheduled stays
        // true after the first tick until onExitLp resets it, so one landing-page visit schedules
        // at most one count request. A finished task counts no more reading.
        if (finished || rewardTimer != null || timerScheduled) return;
        rewardTimer = new Timer();
        rewardTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Activity currentActivity = CustomApplication.getActivity();
                if (!currentActivity.getLocalClassName().contains("AppActivity")) return;
                timerScheduled = true;

                // Read once, as the UI thread may null the field meanwhile.
                Timer timer = rewardTimer;
                if(timer!=null) {
                    timer.cancel();
                    rewardTimer = null;
                }
                // The request runs on the UI thread of the activity found in this tick;
                // BdNewsTaskCallback receives this screen and that activity.
                currentActivity.runOnUiThread(() -> new HttpRequest(currentActivity, new BdNewsTaskCallback(BdNewsListActivity.this, currentActivity),"GET").execute("https://api.sample-host.example/api/v2/news/sdk/zhuan/count?isfirstopen=1",null));
            }
        }, 500, 500);
    }

    public void startProgressCountdown(Activity activity,CircularProgressView circularProgressView, TextView progressText,TextView tvRecomentTip) {
        // Starting resets the ring and label to 0 so a restarted countdown does not show the last
        // value.
        if (progressState != 0 || intervalSeconds==-1) return; // 已经在运行，避免重复调用
        progressState = 1;
        circularProgressView.setProgress(0);
        progressText.setText("0%");
        // The animation lasts intervalSeconds seconds; for example, 15 gives 15000 ms to reach
        // 100.
        circularProgressView.animateProgress(100, intervalSeconds*1000, new CircularProgressView.ProgressListener() {
            @Override
            public void onProgress(int progress) {
                // Once the landing activity is finishing, progress updates and the completion
                // request are skipped.
                if (activity.isFinishing()) return;
                if (progress == 100) {
                    // rewardPending lets only the first 100% report send the count request. The
                    // stage still becomes 2, so the next jump can start a countdown, but that
                    // countdown only begins once the reply clears the flag.
                    if (!rewardPending) {
                        rewardPending = true;
                        new HttpRequest(activity,new HttpCallback(){
                            @Override
                            public void onError(ArrayMap<String, Object> data, Context context) {
                                super.onError(data, context);
                                rewardPending = false;
                            }

                            @Override
                            public void onSuccess(ArrayMap<String, Object> data) {
                                rewardPending = false;
                                // The same progress text goes to the landing activity's tip and to
                                // this screen's bottom tip.
                                tvRecomentTip.setText("看"+data.get("max")+"篇可完成任务，已看"+data.get("count")+"篇，加油！");
                                setText(R.id.pro_rw_text,"看"+data.get("max")+"篇可完成任务，已看"+data.get("count")+"篇，加油！");

                                // For example, count 10 and max 10 complete the task: finished
                                // stops further timers and countdowns, and the landing page's
                                // progress widget is hidden.
                                if(parseint(data.get("count"))>=parseint(data.get("max"))){
                                    finished = true;
                                    activity.findViewById(R.id.news_pro).setVisibility(View.GONE);
                                }
                            }
                        },"GET").execute("https://api.sample-host.example/api/v2/news/sdk/zhuan/count?isfirstopen=0",null);
                    }
                    progressState = 2;
                }
                progressText.setText(progress+"%");
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the polling thread so it no longer fires requests after this screen is destroyed.
        if (rewardTimer != null) {
            rewardTimer.cancel();
            rewardTimer = null;
        }
    }
}
