// Stand-in for the Baidu content SDK's landing page (not served by any registry).
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Collections;

/**
 * Shows the opened feed item as a plain page. It reports "jump" when its content has loaded,
 * LOAD_MILLIS after it opens, "scroll" when it is scrolled and onExitLp when it is left.
 */
public class AppActivity extends Activity {

    private static final String EXTRA_TITLE = "title";
    /** How long the page takes to load its content, on the main looper's clock. */
    private static final long LOAD_MILLIS = 1000;

    private static CPUWebAdRequestParam pendingParam;
    private static CpuAdView.CpuAdViewInternalStatusListener pendingListener;

    private CpuAdView.CpuAdViewInternalStatusListener listener;

    static void open(Context context, String title, CPUWebAdRequestParam param,
                     CpuAdView.CpuAdViewInternalStatusListener listener) {
        pendingParam = param;
        pendingListener = listener;
        Intent intent = new Intent(context, AppActivity.class).putExtra(EXTRA_TITLE, title);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listener = pendingListener;
        TextView page = new TextView(this);
        page.setText(getIntent().getStringExtra(EXTRA_TITLE));
        page.setPadding(32, 32, 32, 32);
        if (pendingParam != null) {
            page.setTextSize(pendingParam.lpFontSize.sp);
            page.setTextColor(pendingParam.lpDarkMode ? Color.WHITE : Color.BLACK);
            page.setBackgroundColor(pendingParam.lpDarkMode ? Color.BLACK : Color.WHITE);
        }
        ScrollView scrollView = new ScrollView(this) {
            @Override
            protected void onScrollChanged(int l, int t, int oldl, int oldt) {
                super.onScrollChanged(l, t, oldl, oldt);
                report("scroll");
            }
        };
        scrollView.addView(page);
        setContentView(scrollView);
        new Handler(Looper.getMainLooper()).postDelayed(() -> report("jump"), LOAD_MILLIS);
    }

    @Override
    public void finish() {
        super.finish();
        if (listener != null) {
            listener.onExitLp();
            listener = null;
        }
    }

    private void report(String act) {
        if (listener != null) {
            listener.onLpContentStatus(Collections.singletonMap("act", (Object) act));
        }
    }
}
