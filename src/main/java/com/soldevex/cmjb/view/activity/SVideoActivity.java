package com.soldevex.cmjb.view.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.ArrayMap;
import android.webkit.WebView;

import com.shxq.lequb.R;
import com.soldevex.cmjb.adinit.RewardVideoManager;
import com.soldevex.cmjb.net.HttpCallback;
import com.soldevex.cmjb.net.HttpRequest;
import com.soldevex.cmjb.view.BaseActivity;

/**
 * Plays one video page (extra "ref"). After each stretch of play the server sets, an ad break
 * pauses the page for a reward video, and play resumes when the ad ends.
 */
public class SVideoActivity extends BaseActivity {
    /** The reward video type of an ad break. */
    private static final int AD_TYPE = 8;

    /**
     * Set while an ad break runs, so a second break cannot start over it.
     */
    boolean adPlaying = false;
    private WebView webView;
    private int breakSeconds = 0;
    private CountDownTimer breakTimer;

    @Override
    protected void onLoadContentView() {
        setContentView(R.layout.activity_svideo);
    }

    @Override
    protected void onLoad(Bundle savedInstanceState) {
        findViewById(R.id.back).setOnClickListener(v -> finish());
        webView = findViewById(R.id.webview);
        initWebView(webView);
        // The page plays without breaks until the interval arrives.
        webView.loadUrl(getIntent().getStringExtra("ref"));
        new HttpRequest(this, new HttpCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                // A missing or zero interval means no ad breaks. With 30, the first break comes
                // after 30 s of play.
                breakSeconds = parseint(data.get("interval"));
                resumePlay();
            }
        }, "GET").execute("https://app.example/api/v2/video/break", null);
    }

    /** Plays on, and counts to the next ad break when the server set one. */
    void resumePlay() {
        if (isFinishing()) return;
        webView.onResume();
        if (breakSeconds <= 0) return;
        // The product is a long, so a large interval such as 3,000,000 s does not overflow int.
        breakTimer = new CountDownTimer(breakSeconds * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                startAdBreak();
            }
        }.start();
    }

    private void startAdBreak() {
        if (adPlaying || isFinishing()) return;
        adPlaying = true;
        // The page is paused while the ad plays.
        webView.onPause();
        AlertDialog dialog = new AlertDialog.Builder(this).setMessage("广告结束后继续播放").setCancelable(false).show();
        RewardVideoManager.getInstance().requestAd(this, AD_TYPE, "", new VideoAdCallback(this, dialog));
    }

    void finishAdDialog(AlertDialog dialog) {
        // Only a dialog still showing is dismissed.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is cancelled so that a break cannot start after the page is destroyed.
        if (breakTimer != null) {
            breakTimer.cancel();
        }
        webView.destroy();
    }
}
