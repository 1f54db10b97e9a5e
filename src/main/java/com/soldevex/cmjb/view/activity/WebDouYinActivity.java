package com.soldevex.cmjb.view.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.shxq.lequb.R;
import com.soldevex.cmjb.view.BaseActivity;

/**
 * Douyin's web page, in a web view.
 */
public class WebDouYinActivity extends BaseActivity {
    private WebView webView;

    @Override
    protected void onLoadContentView() {
        setContentView(R.layout.activity_task_page);
        setStatusBarFullTransparent(true);
        LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) findViewById(R.id.topheight).getLayoutParams();
        p.height = getStatusBarHeight();
        findViewById(R.id.topheight).setLayoutParams(p);
    }

    @Override
    protected void onLoad(Bundle bundle) {
        setText(R.id.title, "刷抖音");
        findViewById(R.id.back).setOnClickListener(v -> finish());
        webView = new WebView(this);
        initWebView(webView);
        ((FrameLayout) findViewById(R.id.feed_content)).addView(webView);
        webView.loadUrl("https://www.douyin.com/");
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
