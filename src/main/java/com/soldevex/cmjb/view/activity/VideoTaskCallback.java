/*
 * After a successful count request, compares the viewed count with the maximum. While count is
 * below max, it inflates a full-screen overlay over the activity's content and writes the progress
 * text. Otherwise it marks the task complete.
 */
package com.soldevex.cmjb.view.activity;

import android.app.Activity;
import android.content.Context;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.shxq.lequb.R;
import com.soldevex.cmjb.net.HttpCallback;

class VideoTaskCallback extends HttpCallback {
    final VideoActivity.VideoListener outer;
    final Activity activity;

    VideoTaskCallback(VideoActivity.VideoListener outer, Activity activity) {
        this.outer = outer;
        this.activity = activity;
    }

    @Override
    public void onSuccess(ArrayMap<String, Object> map) {
        // Both values go through parseint; for example, count 2 and max 5 add the overlay with a
        // text naming 5 and 2, while count 5 and max 5 set taskComplete.
        if (outer.activity.parseint(map.get("count")) < outer.activity.parseint(map.get("max"))) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.plugin_video_cj, null, false);
            activity.addContentView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            //进度
            outer.activity.setText(
                    view,
                    R.id.pro_rw_text,
                                    "看"+map.get( "max")+"个可完成任务，已看"+map.get( "count")+"个，加油！"
                            );
            // The same progress text is also set through the overload that takes only the id,
            // without the inflated view.
            outer.activity.setText(
                            R.id.pro_rw_text,
                                    "看"+map.get( "max")+"个可完成任务，已看"+map.get( "count")+"个，加油！"
                            );
        } else {
            outer.activity.taskComplete = true;
        }
    }
}
