package com.soldevex.cmjb.view;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.shxq.lequb.R;

/**
 * Shows a web page under a title. Extras: title, ref (the page), nogoback ("1": back closes the
 * screen instead of stepping back through the page's history), nopadding ("1": the page starts
 * below a plain status bar instead of reaching under a transparent one).
 */
public class WebActivity extends BaseActivity {
    private WebView webView;

    @Override
    protected void onLoadContentView() {
        setContentView(R.layout.activity_web);
        // With "1", the layout gets a white bar with dark icons and starts below it. Otherwise the
        // topheight view is sized to the bar so the title sits below the icons.
        if ("1".equals(getIntent().getStringExtra("nopadding"))) {
            setStatusBar(android.R.color.white, false, true);
        } else {
            setStatusBarFullTransparent(true);
            findViewById(R.id.topheight).getLayoutParams().height = getStatusBarHeight();
        }
    }

    @Override
    protected void onLoad(Bundle savedInstanceState) {
        setText(R.id.title, getIntent().getStringExtra("title"));
        webView = findViewById(R.id.webview);
        initWebView(webView);
        // A missing ref extra loads "".
        webView.loadUrl(tostring(getIntent().getStringExtra("ref")));
        setOnClickListener(new int[]{R.id.back});
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // The back view also comes through here, so nogoback rules it too.
        if (!"1".equals(getIntent().getStringExtra("nogoback")) && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
}
