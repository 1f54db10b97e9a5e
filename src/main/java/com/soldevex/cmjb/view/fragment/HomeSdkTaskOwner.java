/*
 * Handles the server reply for a trial task on the home SDK fragment. A success opens a
 * non-cancellable dialog, kept in the fragment's pendingDialog, showing the amount, the
 * instructions and the cached user's name and avatar. Its button sends the start request, which
 * SdkPackageInstallTask handles, and its close button clears the task state. Errors and the finish
 * callback clear AppConfig.dialogShowing and refresh the fragment, so later dialogs are not
 * blocked.
 */
package com.soldevex.cmjb.view.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.util.ArrayMap;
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

class HomeSdkTaskOwner extends HttpCallback {
    final HomeSdkFragment fragment;

    HomeSdkTaskOwner(HomeSdkFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFinish() {
        AppConfig.dialogShowing = false;
        fragment.refreshAll();
    }

    @Override
    public void onSuccess(ArrayMap<String, Object> data) {
        fragment.pendingDialog = new AlertDialog.Builder(fragment.activity).create();
        Window window = fragment.pendingDialog.getWindow();
        // The dialog is shown before its window content is set, so the custom layout replaces the
        // one AlertDialog installs on show; every findViewById below depends on that order.
        fragment.pendingDialog.show();
        window.setContentView(R.layout.dialog_tixian_shiwan);
        fragment.pendingDialog.setCancelable(false);
        fragment.setHtmlTextInWindow(window, R.id.jine, data.get("amount"));
        fragment.setHtmlTextInWindow(window, com.kwad.sdk.R.id.content, "点击下方按钮<font color='#ff3333'>观看完整广告视频</font>，再<b>下载视频内推荐的APP并注册体验60秒</b>以上，最后回到本页<font color='#ff3333'>领取奖励</font>。");
        fragment.setHtmlTextInWindow(window, R.id.tip, "<font color='#FC0C0C'>注：</font>若无APP下载请重新开始任务");
        ((TextView) window.findViewById(R.id.name)).setText(
                String.valueOf(AppConfig.userInfo.get("nickname"))
        );

        BaseRequestOptions<RequestOptions> options = new RequestOptions();
        options.transform(new CircleCrop());

        // Glide is skipped when AppUtils.isEmpty reports the avatar as empty, so the layout's own
        // image stays.
        if (!AppUtils.isEmpty(String.valueOf(AppConfig.userInfo.get("avatar")))) {
            Glide.with(fragment.activity)
                    .load(String.valueOf(AppConfig.userInfo.get("avatar")))
                    .apply(options)
                    .into((ImageView) window.findViewById(R.id.avatar));
        }

        // 开始试玩任务
        window.findViewById(R.id.btn).setOnClickListener(v -> {
            // Any task id other than 31 needs usage-stats access first; without it the permission
            // dialog opens and no start request is sent.
            if (fragment.videoDownId != 31 && !fragment.hasUsageStatsPermission()) {
                fragment.showUsagePermissionDialog();
                return;
            }
            new HttpRequest(fragment.activity, new SdkPackageInstallTask(HomeSdkTaskOwner.this, window), "GET").execute("https://api.example/api/v3/videodown3/start?id=" + fragment.videoDownId, null);
        });
        // 关闭了试玩弹窗
        window.findViewById(R.id.close).setOnClickListener(v -> {
            fragment.pendingDialog.dismiss();
            fragment.pendingDialog = null;
            // The receiver is unregistered only if one was registered, since unregistering an
            // unknown receiver throws; nulling the field stops a later close from trying again.
            if (fragment.packageReceiver != null) {
                fragment.activity.unregisterReceiver(fragment.packageReceiver);
                fragment.packageReceiver = null;
            }
            // Clearing the shared static task state keeps the next task from inheriting this one's
            // start time, ticket or package.
            HomeSdkFragment.appStartTime = 0;
            HomeSdkFragment.rewardTicket = "";
            HomeSdkFragment.downloadedPackage = "";
            AppConfig.dialogShowing = false;
            fragment.refreshAll();
        });
    }

    @Override
    public void onError(ArrayMap<String, Object> data, Context context) {
        super.onError(data, context);
        AppConfig.dialogShowing = false;
        fragment.refreshAll();
    }
}
