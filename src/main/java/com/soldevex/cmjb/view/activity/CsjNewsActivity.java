/*
 * Shows the content SDK's draw feed as a fragment inside this screen. The screen closes with a
 * toast when the SDK has not initialised.
 */
package com.soldevex.cmjb.view.activity;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.IDPWidget;
import com.shxq.lequb.R;
import com.soldevex.cmjb.view.BaseActivity;

/**
 * The Pangle (CSJ) content feed from the content SDK, on its own screen.
 */
public class CsjNewsActivity extends BaseActivity {
    private IDPWidget widget;

    @Override
    protected void onLoadContentView() {
        setContentView(R.layout.activity_task_page);
        setStatusBarFullTransparent(true);
        // The spacer is as tall as the status bar, so the title sits below the transparent bar
        // instead of under it.
        LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) findViewById(R.id.topheight).getLayoutParams();
        p.height = getStatusBarHeight();
        findViewById(R.id.topheight).setLayoutParams(p);
    }

    @Override
    protected void onLoad(Bundle bundle) {
        setText(R.id.title, "看资讯");
        findViewById(R.id.back).setOnClickListener(v -> finish());
        // Without a successful init no widget is made, so widget stays null for onDestroy.
        if (!DPSdk.isInitSuccess()) {
            showToast("内容加载失败，请稍后重试");
            finish();
            return;
        }
        // A draw widget with no ad offset and its own close button hidden.
        widget = DPSdk.factory().createDraw(DPWidgetDrawParams.obtain().adOffset(0).hideClose(true, null));
        // The widget's fragment fills feed_content.
        getSupportFragmentManager().beginTransaction().replace(R.id.feed_content, widget.getFragment()).commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when the screen closed early because the SDK was not ready.
        if (widget != null) {
            widget.destroy();
        }
    }
}
