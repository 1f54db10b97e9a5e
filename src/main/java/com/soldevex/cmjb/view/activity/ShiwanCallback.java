/*
 * Builds the try-play dialog once the video task index request succeeds, and keeps it on the
 * activity as shiwanDialog. Its task button does one of two things. For any task other than 31 it
 * shows the usage-access guide when that access is missing. Otherwise it starts the task request,
 * with a VideoAdTaskCallback that gets this callback and the dialog window. Closing the dialog
 * clears the activity's try-play state and refreshes the screen.
 */
package com.soldevex.cmjb.view.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.util.ArrayMap;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.shxq.lequb.R;
import com.soldevex.cmjb.config.AppConfig;
import com.soldevex.cmjb.net.HttpCallback;
import com.soldevex.cmjb.net.HttpRequest;
import com.soldevex.cmjb.util.AppUtils;

class ShiwanCallback extends HttpCallback {
    final TiXianActivity activity;

    ShiwanCallback(TiXianActivity activity) {
        this.activity = activity;
    }

    /**
     * Starting or failing the request re-runs the activity's onResume, which reloads the user, the
     * options and the try entry and checks for a pending return.
     */
    @Override
    public void onStart() {
        activity.onResume();
    }

    @Override
    public void onError(ArrayMap<String, Object> data, Context context) {
        super.onError(data, context);
        activity.onResume();
    }

    @Override
    public void onSuccess(ArrayMap<String, Object> data) {
        // Stored on the activity so showTryInstalledDialog, onPause and the close handlers can
        // find and update this same dialog; it stays non-null until a close path clears it.
        activity.shiwanDialog = new AlertDialog.Builder(activity.mActivity).create();
        Window window = activity.shiwanDialog.getWindow();
        activity.shiwanDialog.show();
        window.setContentView(R.layout.dialog_tixian_shiwan);
        activity.shiwanDialog.setCancelable(false);

        activity.setText(window, R.id.jine, data.get("amount"));
        activity.setText(window, R.id.content, "点击下方按钮<font color='#ff3333'>观看完整广告视频</font>，再<b>下载视频内推荐的APP并注册体验60秒</b>以上，最后回到本页<font color='#ff3333'>领取奖励</font>。");
        activity.setText(window, R.id.tip, "<font color='#FC0C0C'>注：</font>若无APP下载请重新开始任务");
        ((TextView) window.findViewById(R.id.name)).setText(String.valueOf(AppConfig.userInfo.get("nickname")));
        RequestOptions options = new RequestOptions();
        BaseRequestOptions<RequestOptions> requestOptions = options.transform(new CircleCrop());
        if (!AppUtils.isEmpty(String.valueOf(AppConfig.userInfo.get("avatar")))) {
            Glide.with(activity.mActivity).load(String.valueOf(AppConfig.userInfo.get("avatar")))
                    .apply(requestOptions).into((ImageView) window.findViewById(R.id.avatar));
        }
        window.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                // Task 31 times the trial by wall clock, so only the other tasks need usage access
                // to read foreground time.
                if (activity.videoId != 31 && !activity.hasUsageAccess()) {
                    activity.showUsageAccessDialog();
                } else {
                    // The callback gets this object and the window, so it can reach the activity
                    // and update the dialog in place.
                    new HttpRequest(activity.mActivity, new VideoAdTaskCallback(ShiwanCallback.this, window), "GET")
                            .execute("https://api.rewards.example/api/v3/videodown3/start?id=" + activity.videoId, null);
                }
            }
        });
        window.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                // Closing abandons the task: the dialog, the install receiver and the static start
                // time, ticket and package are all cleared, so a later onPause or onResume no
                // longer treats a trial as running.
                activity.shiwanDialog.dismiss();
                activity.shiwanDialog = null;
                if (activity.packageReceiver != null) {
                    activity.mActivity.unregisterReceiver(activity.packageReceiver);
                    activity.packageReceiver = null;
                }
                TiXianActivity.startTimeMillis = 0L;
                TiXianActivity.ticket = "";
                TiXianActivity.pendingPackage = "";
                activity.onResume();
            }
        });
    }
}
