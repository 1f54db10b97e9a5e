/*
 * Modal message activity: it shows the title extra if present and the message extra. Both buttons
 * finish it, while back presses are ignored.
 */
package com.soldevex.cmjb.view.dialog;

import android.graphics.Color;
import android.os.Bundle;

import com.kwad.sdk.R;
import com.soldevex.cmjb.view.BaseActivity;

public class TipsDialog extends BaseActivity {

    @Override
    protected void onLoad(Bundle savedInstanceState) {
        if (getIntent().hasExtra("title")) {
            setText(R.id.title, getIntent().getStringExtra("title"));
        }
        setText(R.id.message, getIntent().getStringExtra("message"));
        findViewById(com.shxq.lequb.R.id.ok).setOnClickListener(v -> {
            finish();
        });
        findViewById(com.shxq.lequb.R.id.channel).setOnClickListener(v -> {
            finish();
        });
    }

    @Override
    protected void onLoadContentView() {
        setContentView(com.shxq.lequb.R.layout.dialog_tips);
        setStatusBarFullTransparent(false);
        // Alpha 0x99 makes the background black at about 60% opacity, dimming the screen behind.
        findViewById(com.shxq.lequb.R.id.bg).setBackgroundColor(Color.parseColor("#99000000"));
    }

    /**
     * Back is swallowed, so the tip must be dismissed with a button.
     */
    @Override
    public void onBackPressed() {
    }
}
