/*
 * Runs a timed page-reading task: a web page is shown in a WebViewCall while a progress bar fills,
 * and a full bar earns a reward from the server. loadTaskInfo fetches the ticket, task id and
 * timing values, then animateProgress grows the bar in steps, and each swipe or reset gesture
 * reported by the WebView adds scroll_time or click_time seconds. The animating flag gates every
 * step, so only one animation runs at a time. When elapsedTime reaches max_time, requestReward
 * sends the ticket, and finishTask hands the reward fields back to the calling activity.
 */
package com.soldevex.cmjb.view.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.View;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.shxq.lequb.R;
import com.soldevex.cmjb.net.HttpCallback;
import com.soldevex.cmjb.net.HttpRequest;
import com.soldevex.cmjb.util.FileDownloader;
import com.soldevex.cmjb.view.BaseActivity;
import com.soldevex.cmjb.view.custom.WebViewCall;

import java.util.List;

public class KanKanDetailActivity extends BaseActivity {

    private WebViewCall webView;
    private int taskId = 0;
    private String ticket = "";
    private TextView progressView;
    /**
     * True blocks new progress animations; it starts true so gestures before loadTaskInfo
     * succeeds, or on an already finished task, never animate.
     */
    private boolean animating = true;
    private int progressMaxWidth = 0;

    private RelativeLayout.LayoutParams progressParams;
    private ValueAnimator animator;

    private boolean completed = false;
    /**
     * The is_ok extra from the caller; 1 means the task was already done, so no task is loaded and
     * no result is returned.
     */
    private int alreadyDone = 0;

    private String resultTicket = "";
    private int resultCoin = 0;
    private int resultDouble = 0;
    private String resultMessage = "";
    /**
     * Progress in seconds: elapsedTime accumulates across animations and the bar is full when it
     * reaches maxTime.
     */
    private int maxTime = 0;
    private int elapsedTime = 0;
    private int clickTime = 0;
    private int scrollTime = 0;

    @Override
    protected void onLoadContentView() {
        setContentView(R.layout.activity_kankan_detail);
        setStatusBarFullTransparent(true);
        TextView view = findViewById(R.id.topheight);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        layoutParams.height = getStatusBarHeight();
        view.setLayoutParams(layoutParams);
    }

    @Override
    protected void onLoad(Bundle savedInstanceState) {
        webView = findViewById(R.id.webview);
        alreadyDone = getIntent().getIntExtra("is_ok", 0);
        progressView = findViewById(R.id.jd);
        progressParams = (RelativeLayout.LayoutParams) progressView.getLayoutParams();
        // Full bar width is the screen width minus 30dp, e.g. 1080px minus 90px at density 3 gives
        // 990px.
        progressMaxWidth = getApplicationContext().getResources().getDisplayMetrics().widthPixels - diptopx(30);
        initWebView(webView);
        loadUrl(getIntent().getStringExtra("ref"));

        setText(R.id.jinbi, "+" + getIntent().getIntExtra("jinbi", 0) + "金币");
        setText(R.id.name, getIntent().getStringExtra("title"));

        webView.setWebViewClient(new WebViewClient() {

            /**
             * 网页加载SSL错误处理
             */
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load instead of proceeding with the page.
                handler.cancel();
            }

            /**
             * 地址网址处理
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Web schemes stay inside the WebView; below Android O the URL is reloaded through
                // loadUrl and reported as handled, otherwise the default handling lets the WebView
                // load it.
                if (url.startsWith("http") || url.startsWith("https") || url.startsWith("ftp")) {
                    // 让WebView自己处理
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        loadUrl(url);
                        return true;
                    }
                    return super.shouldOverrideUrlLoading(view, url);
                }
                // Other schemes go to an external app when some activity resolves them; returning
                // true keeps the WebView from loading the URL itself even when nothing resolves
                // it.
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    List<ResolveInfo> resolves = mContext.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    if (resolves.size() > 0) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
        // 下载监听
        webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> new FileDownloader(mContext, String.valueOf(System.currentTimeMillis()), url, null, false));
        webView.setOnWebViewListener(new WebViewCall.WebViewListener() {

            @Override
            public void onSwipe() {
                // A swipe adds scroll_time seconds and a reset adds click_time seconds; both are
                // dropped while animating is true.
                animateProgress(scrollTime);
            }

            @Override
            public void onReset() {
                animateProgress(clickTime);
            }
        });
        setOnClickListener(new int[]{R.id.back, R.id.close});
        //如果不为1 则加载任务
        if (alreadyDone != 1) {
            loadTaskInfo();
        } else {
            // Already done: the bar is drawn full and animating stays true, so no gesture can
            // start an animation or a reward request.
            completed = true;
            progressParams.width = progressMaxWidth;
            progressView.setLayoutParams(progressParams);
            setText(R.id.tip, "今日已完成，明天可再领");
        }
    }


    private void loadTaskInfo() {
        new HttpRequest(mContext, new HttpCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> res) {
                // Clearing the flag first is what lets the default_time animation below, and later
                // gestures, start.
                animating = false;
                setText(R.id.tip, res.get("require_str"));
                ticket = tostring(res.get("ticket"));
                taskId = parseint(res.get("id"));
                maxTime = parseint(res.get("max_time"));
                clickTime = parseint(res.get("click_time"));
                scrollTime = parseint(res.get("scroll_time"));
                animateProgress(parseint(res.get("default_time")));
            }

            // On failure animating stays true, so the bar never moves on this visit.
            @Override
            public void onError(ArrayMap<String, Object> res, Context mContext) {
                super.onError(res, mContext);
            }

        }, "GET").execute("https://api.example/api/v2/kan/click?id=" + getIntent().getIntExtra("id", 0), null);
    }


    private void requestReward() {
        new HttpRequest(mContext, new HttpCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> res) {
                // completed makes back and close return the stored reward; animating stays true
                // after success, so the bar cannot trigger a second request.
                completed = true;
                setText(R.id.tip, "今日已完成，明天可再领");
                resultTicket = tostring(res.get("ticket"));
                resultCoin = parseint(res.get("coin"));
                resultDouble = parseint(res.get("double"));
                resultMessage = tostring(res.get("message"));
            }

            @Override
            public void onError(ArrayMap<String, Object> res, Context c) {
                super.onError(res, c);
                // A refused or lost reward lets the next gesture ask again.
                animating = false;
            }

            @Override
            public void onError() {
                animating = false;
            }
        }).execute("https://api.example/api/v2/kan/index", "ticket=" + ticket + "&id=" + taskId);
    }


    /**
     * Animates elapsedTime from its current value to seconds more, linearly over seconds*1000 ms;
     * a call made while another animation runs is dropped, not queued.
     */
    private void animateProgress(int seconds) {
        if (animating) {
            return;
        }
        animating = true;
        animator = ValueAnimator.ofInt(elapsedTime, elapsedTime + seconds);
        animator.addUpdateListener(animation -> {
            try {
                int value = (int) animation.getAnimatedValue();
                elapsedTime = value;
                // Width is proportional to elapsed time, e.g. 15 of 30 seconds on a 990px bar
                // gives 495px; multiplying before dividing keeps integer division from truncating
                // to 0.
                progressParams.width = (value * progressMaxWidth) / maxTime;
                progressView.setLayoutParams(progressParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator valueAnimator) {
                super.onAnimationEnd(valueAnimator);
                // Once the bar is full, animating stays true until the reward request fails, so
                // later gestures cannot trigger a second reward request.
                if (elapsedTime >= maxTime) {
                    requestReward();
                } else {
                    animating = false;
                }
            }
        });
        animator.setInterpolator(new LinearInterpolator());
        // One second of animation per added second keeps the bar moving at the same rate whatever
        // the step size.
        animator.setDuration(seconds * 1000);
        animator.start();
    }


    private void loadUrl(String url) {
        if (webView == null || strempty(url)) {
            return;
        }
        // Posted to the UI thread because WebView methods must run there, and
        // shouldOverrideUrlLoading also calls this.
        runOnUiThread(() -> webView.loadUrl(url));
    }


    /**
     * Asks before leaving an unfinished task: ok only closes the dialog and keeps the page, while
     * channel closes it and finishes without setting a result.
     */
    protected void showExitDialog() {
        if (isFinishing()) {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        Window window = dialog.getWindow();
        dialog.show();// 这句一定要放在最前面
        window.setContentView(R.layout.dialog_kankan_tips);
        dialog.setCancelable(false);
        setText(window, R.id.msg, "您的任务即将完成，确定要返回吗？");
        window.findViewById(R.id.ok).setOnClickListener(view -> {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        window.findViewById(R.id.channel).setOnClickListener(view -> {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            finish();
        });
    }


    private void finishTask() {
        // A result is set only when the reward arrived on this visit and the task was not already
        // done on entry; otherwise the caller gets no result data.
        if (completed && alreadyDone != 1) {
            Intent data = new Intent();
            data.putExtra("fb_str", resultTicket);
            data.putExtra("fb_jinbi", resultCoin);
            data.putExtra("fb_num", resultDouble);
            data.putExtra("fb_msg", resultMessage);
            setResult(RESULT_OK, data);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView history; only at the first page does it confirm leaving or
        // finish with the reward.
        if (webView != null && webView.canGoBack()) {
            // 返回按钮可以返回到上一次的网页
            webView.goBack();
        } else {
            if (!completed) {
                showExitDialog();
            } else {
                finishTask();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                if (!completed) {
                    showExitDialog();
                } else {
                    finishTask();
                }
                break;
            case R.id.back:

                // The back button follows the same path as onBackPressed.
                if (webView != null && webView.canGoBack()) {
                    // 返回按钮可以返回到上一次的网页
                    webView.goBack();
                } else {
                    if (!completed) {
                        showExitDialog();
                    } else {
                        finishTask();
                    }
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (animator != null) {
            // Stops a running animation so its update listener no longer resizes the bar after the
            // activity is gone.
            animator.cancel();
            animator = null;
        }
    }
}
