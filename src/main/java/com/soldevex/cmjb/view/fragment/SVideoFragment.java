/*
 * Runs a video tab that shows a channel page in a WebView next to a fudai reward button. initView
 * sets up the WebView and loads the first channel from the server, and that channel's pattern
 * decides which links stay in the page and which open SVideoActivity. onResume repeats the channel
 * load after a login and refreshes the fudai state. Opening the fudai plays an animation, then
 * requests the reward and shows it through RiseDialogHelper. Both fudai dialogs check and set the
 * app-wide AppConfig.dialogShowing flag, so neither opens while another dialog holds it.
 */
package com.soldevex.cmjb.view.fragment;

import android.animation.Animator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.util.ArrayMap;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.shxq.lequb.R;
import com.soldevex.cmjb.config.AppConfig;
import com.soldevex.cmjb.net.HttpCallback;
import com.soldevex.cmjb.net.HttpRequest;
import com.soldevex.cmjb.util.AppUtils;
import com.soldevex.cmjb.util.FileDownloader;
import com.soldevex.cmjb.view.MainActivity;
import com.soldevex.cmjb.view.WxLoginActivity;
import com.soldevex.cmjb.view.activity.SVideoActivity;
import com.soldevex.cmjb.view.dialog.RiseDialogHelper;

import java.util.List;
import java.util.regex.Pattern;

public class SVideoFragment extends BaseFragment {
    private WebView webView;
    /**
     * Regex from the first channel; links in which it finds a match stay inside this WebView.
     */
    private String urlPattern = "";

    /**
     * Set only when a load starts while logged in, so a load made while logged out is repeated by
     * onResume after login; it is set before the reply arrives, whatever the outcome.
     */
    private boolean channelLoaded = false;

    private void loadFudaiState() {
        new HttpRequest(activity, new HttpCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> result) {
                // Status 0 turns the button into a fixed message; a positive interval is seconds
                // still to wait, e.g. 90 becomes 90000 ms for formatDuration; otherwise the fudai
                // can be opened.
                if (toInt(result.get("status")) == 0) {
                    setHtmlTextInRoot(R.id.fudai_state, "明天再领");
                    findView(R.id.fudai).setOnClickListener(view -> AppUtils.showToast(activity, "明天再领"));
                } else if (toInt(result.get("interval")) > 0) {
                    setHtmlTextInRoot(R.id.fudai_state, "看资讯 " + AppUtils.formatDuration(toInt(result.get("interval")) * 1000));
                    // The tip shows the wait as of this reply, because the value is not counted
                    // down before the tap.
                    findView(R.id.fudai).setOnClickListener(view -> showFudaiTip(AppUtils.formatDuration(toInt(result.get("interval")) * 1000)));
                } else {
                    findView(R.id.fudai).setOnClickListener(view -> openFudaiDialog());
                    setHtmlTextInRoot(R.id.fudai_state, "点击开启福袋");
                }
            }
        }, "GET").execute("https://api.example/api/v2/reward/pocket", null);
    }

    private void loadChannelVideos() {
        if (AppConfig.isLogin) channelLoaded = true;
        new HttpRequest(activity, new HttpCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                List list = (List) data.get("list");
                // Only the first channel is used, and both its pattern and its url come from that
                // entry.
                urlPattern = toStr(((ArrayMap) list.get(0)).get("pattern"));
                String url = toStr(((ArrayMap) list.get(0)).get("url"));
                webView.loadUrl(url + (url.contains("?") ? "&" : "?") + "preferscolortheme=light");
            }
        }, "GET").execute("https://api.example/api/v2/video/channels/android?catid=0", null);
    }

    private void showFudaiReward() {
        new HttpRequest(activity, new HttpCallback() {
            @Override
            public void onFinish() {
                // onFinish and onError both release the flag that openFudaiDialog set.
                AppConfig.dialogShowing = false;
            }

            @Override
            public void onError(ArrayMap<String, Object> result, Context context) {
                super.onError(result, context);
                AppConfig.dialogShowing = false;
            }

            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                // The coin and coupon counts come from the reply; when the reward dialog
                // completes, onResume runs again to re-query the fudai state.
                RiseDialogHelper.getInstance().fetchAndShow(activity, 0, toInt(data.get("coin")), 0.0F, toInt(data.get("coupon")), "", "开启福袋", new RiseDialogHelper.CompleteCallback() {
                    @Override
                    public void onComplete() {
                        onResume();
                    }
                });
            }
        }).execute("https://api.example/api/v2/reward/pocket", null);
    }

    private void openFudaiDialog() {
        try {
            if (activity.isFinishing()) return;
            // The flag is app-wide, so this returns while any other dialog holds it; it stays set
            // until the reward request ends.
            if (AppConfig.dialogShowing) return;
            AppConfig.dialogShowing = true;
            final android.app.AlertDialog alert = new android.app.AlertDialog.Builder(activity).create();
            Window window = alert.getWindow();
            alert.show();
            // The content is set after show so the custom layout replaces the dialog's own.
            window.setContentView(R.layout.dialog_fudai);
            alert.setCancelable(false);
            ((LottieAnimationView) window.findViewById(R.id.lottie)).addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // The reward is requested only after the animation ends, and then the
                    // animation dialog closes.
                    showFudaiReward();
                    alert.dismiss();
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showFudaiTip(String time) {
        try {
            if (activity.isFinishing()) return;
            if (AppConfig.dialogShowing) return;
            AppConfig.dialogShowing = true;
            final AlertDialog alert = new AlertDialog.Builder(activity).create();
            Window window = alert.getWindow();
            alert.show();
            window.setContentView(R.layout.dialog_fudai_tip);
            alert.setCancelable(false);
            setHtmlTextInWindow(window, com.kwad.sdk.R.id.time, time);
            // Both buttons only close the tip and release the flag.
            window.findViewById(R.id.ok).setOnClickListener(view -> {
                alert.dismiss();
                AppConfig.dialogShowing = false;
            });
            window.findViewById(R.id.channel).setOnClickListener(view -> {
                alert.dismiss();
                AppConfig.dialogShowing = false;
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initView(View view) {
        setStatusBarTransparent(true);

        // 设置动态标题预留的空间。

        TextView topView = (TextView) findView(R.id.topheight);
        // The cast needs the spacer's parent to be a RelativeLayout; its height then matches the
        // status bar.
        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) topView.getLayoutParams();
        params.height = getStatusBarHeight();
        topView.setLayoutParams(params);

        findView(R.id.xsp).setOnClickListener(v -> {
            MainActivity.selectTabWithMode(1);
        });

        webView = (WebView) findView(R.id.webview);
        webView.setVisibility(View.VISIBLE);
        setupWebView(webView);
        // 设置自定义WebViewClient
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops the page on any certificate error instead of loading it anyway.
                handler.cancel(); // 证书错误时拒绝加载
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 检查URL是否以http、https或ftp开头。
                if (url.startsWith("http") || url.startsWith("https") || url.startsWith("ftp")) {
                    // The theme parameter goes on web links only, after "&" or, with no query
                    // yet, "?".
                    url = url + (url.contains("?") ? "&" : "?") + "preferscolortheme=light";
                    // Matching links stay in this WebView. Before Android O the rewritten url is
                    // loaded by hand and true is returned; from O on, the base method returns
                    // false and the WebView goes on with the navigation itself.
                    if (Pattern.compile(urlPattern).matcher(url).find()) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                            String finalUrl = url;
                            activity.runOnUiThread(() -> {
                                webView.loadUrl(finalUrl);
                            });
                            return true;
                        }
                        return super.shouldOverrideUrlLoading(view, url);
                    } else {
                        // Other web links open in SVideoActivity with the rewritten url for
                        // logged-in users; logged-out users go to the login screen.
                        if (AppConfig.isLogin) {
                            Intent intent = new Intent(activity, SVideoActivity.class);
                            intent.putExtra("ref", url);
                            startActivity(intent);
                        } else {
                            startActivity(WxLoginActivity.class);
                        }
                        return true;
                    }
                } else {
                    // 这不是一个网页链接，交给外部应用处理。
                    try {
                        // 将字符串转换为URI对象
                        Uri uri = Uri.parse(url);

                        // 创建一个Intent对象
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                        // 检查是否有应用可以处理这个Intent
                        // 确认 Fragment 仍然附着在 Activity 上
                        if (isAdded() && activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
                            // 有应用可以处理这个Intent，直接打开该应用
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            return true; // 表示WebView不会尝试处理这个URL
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Returning true for every non-web scheme keeps the WebView from loading it,
                    // whether or not an app took the intent.
                    return true;
                }
            }
        });

        // 设置下载监听器
        webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            // Downloads started by the page go to FileDownloader instead of the WebView.
            new FileDownloader(activity, String.valueOf(System.currentTimeMillis()), url, null, false);
        });

        loadChannelVideos();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This covers a login that happened after initView's load ran while logged out.
        if (AppConfig.isLogin && !channelLoaded) {
            loadChannelVideos();
        }
        // Null user info points the fudai button at the login screen; the state request below runs
        // only when logged in.
        if (AppConfig.userInfo == null) {
            setHtmlTextInRoot(R.id.fudai_state, "看资讯 开福袋");
            findView(R.id.fudai).setOnClickListener(view -> startActivity(WxLoginActivity.class));
        }
        if (AppConfig.isLogin) {
            loadFudaiState();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_svideo;
    }
}
