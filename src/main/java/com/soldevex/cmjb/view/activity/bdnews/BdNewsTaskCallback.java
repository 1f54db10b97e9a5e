package com.soldevex.cmjb.view.activity.bdnews;

import android.app.Activity;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.shxq.lequb.R;
import com.soldevex.cmjb.net.HttpCallback;

/**
 * Answers the count asked when a landing page opens: takes the reading interval from it and, while
 * fewer articles than the maximum are read, adds the reading ring to the landing page and starts
 * it; otherwise marks the task finished.
 */
class BdNewsTaskCallback extends HttpCallback {
    final BdNewsListActivity outer;
    final Activity activity;

    BdNewsTaskCallback(BdNewsListActivity outer, Activity activity) {
        this.outer = outer;
        this.activity = activity;
    }

    @Override
    public void onSuccess(ArrayMap<String, Object> map) {
        // Stored before the comparison, so the interval is updated even when the task is already
        // done.
        outer.intervalSeconds = outer.parseint(map.get("interval"));
        // Count below max shows the ring. Count at or above max, e.g. 5 of 5, marks the task
        // finished instead.
        if (outer.parseint(map.get("count")) < outer.parseint(map.get("max"))) {
            View view = LayoutInflater.from(activity).inflate(R.layout.plugin_news_pro, null, false);
            // Laid over the landing page's own content, filling it.
            activity.addContentView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            outer.setText(view, R.id.pro_rw_text, "看" + map.get("max") + "篇可完成任务，已看" + map.get("count") + "篇，加油！");
            outer.startProgressCountdown(activity, view.findViewById(R.id.pro_cpv), view.findViewById(R.id.pro_text), view.findViewById(R.id.pro_rw_text));
        } else {
            // No ring is added in this case.
            outer.finished = true;
        }
    }
}
