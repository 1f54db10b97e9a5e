package com.soldevex.cmjb.view.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.shxq.lequb.R;
import com.soldevex.cmjb.adinit.RewardVideoManager;
import com.soldevex.cmjb.view.BaseActivity;

/**
 * A news page (extras ref and title) that opens with an ad break: the page loads once the ad has
 * closed or failed.
 */
public class NewsActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onLoadContentView() {
        setContentView(R.layout.activity_news);
    }

    @Override
    protected void onLoad(Bundle savedInstanceState) {
        webView = findViewById(R.id.webview);
        initWebView(webView);
        setText(R.id.name, getIntent().getStringExtra("title"));
        setOnClickListener(new int[]{R.id.back});
        // The dialog cannot be cancelled, so it stays over the page until onAdFinished closes it.
        AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setMessage("广告播放完即可阅读")
                .setCancelable(false)
                .create();
        dialog.show();
        RewardVideoManager.getInstance().requestAd(mContext, 7, "", new NewsDismissCallback(this, dialog));
    }

    /** Ends the ad break: closes its dialog and shows the page. */
    void onAdFinished(AlertDialog dialog) {
        // The ad can end after the screen has closed.
        if (isFinishing()) {
            return;
        }
        dialog.dismiss();
        // Without a ref, the dialog closes and the page stays blank.
        if (!strempty(getIntent().getStringExtra("ref"))) {
            webView.loadUrl(getIntent().getStringExtra("ref"));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }
}
