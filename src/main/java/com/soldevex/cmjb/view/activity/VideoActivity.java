/*
 * Watch-videos task screen. onLoad fetches Baidu's channel list and builds a CpuAdView feed from
 * the first channel, while every onResume asks the count endpoint (isfirstopen=1) for the interval
 * and the progress. When the feed reports a jump into a video page, a Timer runs a VideoListener
 * every 500 ms. Once the interval has passed, that listener stops the timer and reports the view
 * (isfirstopen=0) from the video page. The timer field is touched by both the UI thread and the
 * Timer thread; it is cleared only through the synchronized stopWatching.
 */
package com.soldevex.cmjb.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.widget.RelativeLayout;

import com.baidu.mobads.sdk.api.CPUWebAdRequestParam;
import com.baidu.mobads.sdk.api.CpuAdView;
import com.baidu.mobads.sdk.api.CpuChannelListManager;
import com.baidu.mobads.sdk.api.CpuChannelResponse;
import com.baidu.mobads.sdk.api.CpuLpFontSize;
import com.shxq.lequb.R;
import com.soldevex.cmjb.net.HttpCallback;
import com.soldevex.cmjb.net.HttpRequest;
import com.soldevex.cmjb.storage.CacheStore;
import com.soldevex.cmjb.view.BaseActivity;
import com.soldevex.cmjb.view.custom.CustomApplication;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * The watch-videos task: a feed of videos. A video whose page stays in front for the server's
 * interval counts once, and the task's progress shows on that page and here.
 */
public class VideoActivity extends BaseActivity {
    /**
     * The same endpoint serves both the progress query on resume and the per-video report; only
     * the isfirstopen flag differs.
     */
    private static final String COUNT_URL = "https://app.example/api/v2/video/zhuan/count";

    /** The task was done before this screen opened, so watching counts nothing. */
    boolean finished;
    /** Set when the server reports the count has reached the maximum. */
    boolean taskComplete;
    /**
     * This is in seconds. It stays 0 until the first reply, and with 0 the first tick that counts
     * already passes VideoListener's threshold.
     */
    private int interval = 0;
    private Timer timer;

    /**
     * Polls every 500 ms while a video's page is open; once that page has been in front for the
     * interval, it reports the video from that page.
     */
    class VideoListener extends TimerTask {
        final VideoActivity activity = VideoActivity.this;
        private int ticks = 0;

        @Override
        public void run() {
            Activity current = CustomApplication.getActivity();
            // Ticks count only while the front activity's class name contains AppActivity. On any
            // other screen the method returns before incrementing, so time spent there adds
            // nothing.
            if (current == null || !current.getLocalClassName().contains("AppActivity")) return;
            // Worked example: with an interval of 15, ticks must reach 30 (30 × 500 = 15000 ms)
            // before the code goes on. Ticks belong to one listener, so each new timer counts from
            // zero.
            if (++ticks * 500 < interval * 1000) return;
            // Cancelling the timer before reporting means this listener reports at most once.
            stopWatching();
            // run() executes on the Timer's thread, so the request is built on the video page's UI
            // thread, with that page as its context.
            current.runOnUiThread(() -> new HttpRequest(current, new VideoTaskCallback(this, current), "GET").execute(COUNT_URL + "?isfirstopen=0", null));
        }
    }

    @Override
    protected void onLoadContentView() {
        setContentView(R.layout.activity_video);
    }

    @Override
    protected void onLoad(Bundle savedInstanceState) {
        findViewById(R.id.back).setOnClickListener(v -> finish());
        // When the isfinsh extra is true, onLpContentStatus never starts a timer, so watching
        // videos here reports nothing.
        finished = getIntent().getBooleanExtra("isfinsh", false);
        new CpuChannelListManager(this, new CpuChannelListManager.CpuChannelListListener() {
            @Override
            public void onChannelListError(String msg, int code) {
                showToast("视频加载失败，请稍后重试");
            }

            @Override
            public void onChannelListLoaded(List<CpuChannelResponse> list) {
                // Only the first channel is used. A null or empty list leaves the screen without a
                // feed and without a message.
                if (list != null && list.size() > 0) {
                    loadVideos(list.get(0).getChannelId());
                }
            }
        }).loadChannelList("YOUR_BAIDU_APP_ID", "YOUR_SUB_CHANNEL_ID");
    }

    /** The progress is shown again on every return from a video. */
    @Override
    protected void onResume() {
        super.onResume();
        // This runs on each return from a video page as well as on first show, so the counts shown
        // follow what that page reported.
        new HttpRequest(this, new HttpCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                // The interval is read live by any running VideoListener, so a reply that arrives
                // late changes the wait of a timer already ticking.
                interval = parseint(data.get("interval"));
                setText(R.id.pro_tip_text, "(小提示：每个视频至少观看" + interval + "秒)");
                setText(R.id.pro_rw_text, "看" + data.get("max") + "个可完成任务，已看" + data.get("count") + "个，加油！");
            }
        }, "GET").execute(COUNT_URL + "?isfirstopen=1", null);
    }

    private void loadVideos(int channelId) {
        CacheStore store = CacheStore.of(this);
        // The id is generated once and stored, so the feed sees the same 16-hex-character user id
        // across launches. Hyphens are removed from the 36-character UUID, leaving 32 hex
        // characters, and the first 16 are kept.
        String outerId = store.getString("outerId");
        if (TextUtils.isEmpty(outerId)) {
            outerId = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            store.put("outerId", outerId);
        }
        CPUWebAdRequestParam param = new CPUWebAdRequestParam.Builder()
                .setLpFontSize(CpuLpFontSize.REGULAR)
                .setLpDarkMode(false)
                .setCustomUserId(outerId)
                .setSubChannelId("YOUR_SUB_CHANNEL_ID")
                .build();
        CpuAdView cpuAdView = new CpuAdView(this, "YOUR_BAIDU_APP_ID", channelId, param, new CpuAdView.CpuAdViewInternalStatusListener() {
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
            }

            @Override
            public void onContentImpression(String impressionContentNums) {
            }

            @Override
            public void onLpContentStatus(Map<String, Object> data) {
                // A timer starts only if neither the isfinsh extra nor the server has marked the
                // task done, no timer is running, and the page reports act "jump". The null check
                // keeps repeated reports from stacking timers.
                if (!finished && !taskComplete && timer == null && "jump".equals(tostring(data.get("act")))) {
                    timer = new Timer();
                    timer.schedule(new VideoListener(), 500, 500);
                }
            }

            @Override
            public void onExitLp() {
                // Leaving the page before the interval ends discards that listener's ticks, so the
                // next video starts counting from zero.
                stopWatching();
            }
        });
        cpuAdView.requestData();
        ((RelativeLayout) findViewById(R.id.baidu_content)).addView(cpuAdView);
    }

    /**
     * This is synchronized because VideoListener calls it from the Timer thread, while onExitLp
     * and onDestroy call it on the UI thread. The null check makes repeated calls do nothing.
     */
    private synchronized void stopWatching() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This stops a timer that is still running, so it does not keep polling the front activity
        // after this screen is gone.
        stopWatching();
    }
}
