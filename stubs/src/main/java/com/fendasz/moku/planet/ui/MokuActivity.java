// Stand-in for the screenshot-task SDK's task screen: a plain placeholder showing its options (not served by any registry).
package com.fendasz.moku.planet.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MokuActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike the SDK's own task screen, this stub only lists every option key and value as
        // plain text, under a title bar whose colors come from those options.
        Bundle options = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        getWindow().setStatusBarColor(color(options, "statusBarColor", Color.BLACK));

        TextView back = new TextView(this);
        back.setText("<");
        back.setTextColor(color(options, "titleBackColor", Color.WHITE));
        back.setPadding(32, 32, 32, 32);
        back.setOnClickListener(v -> finish());
        TextView title = new TextView(this);
        title.setText(options.getString("titleText"));
        title.setTextColor(color(options, "titleTextColor", Color.WHITE));
        title.setPadding(0, 32, 32, 32);
        LinearLayout bar = new LinearLayout(this);
        bar.setBackgroundColor(color(options, "titleColor", Color.DKGRAY));
        bar.addView(back);
        bar.addView(title);

        StringBuilder text = new StringBuilder();
        for (String key : options.keySet()) {
            text.append(key).append(": ").append(options.get(key)).append('\n');
        }
        TextView body = new TextView(this);
        body.setText(text);
        body.setTextColor(Color.BLACK);
        body.setPadding(32, 32, 32, 32);

        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setBackgroundColor(Color.WHITE);
        page.addView(bar);
        page.addView(body);
        setContentView(page);
    }

    private static int color(Bundle options, String key, int fallback) {
        String value = options.getString(key);
        return value == null ? fallback : Color.parseColor(value);
    }
}
