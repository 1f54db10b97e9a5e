/*
 * Dismisses its dialog as soon as it shows. On dismissal it opens the step-sync mini program page
 * with the user's uuid and step count, but only if the required app passes the install check.
 */
package com.soldevex.cmjb.view.fragment;

import android.app.AlertDialog;

import com.soldevex.cmjb.config.AppConfig;
import com.soldevex.cmjb.util.AppUtils;
import com.soldevex.cmjb.view.dialog.DialogListener;

class SyncStepsDialogListener extends DialogListener {
    final HomeSdkFragment fragment;

    SyncStepsDialogListener(HomeSdkFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onShow(AlertDialog dialog) {
        dialog.dismiss();
    }

    @Override
    public void onDismiss(AlertDialog dialog) {
        // If the install check fails, the method returns before launching or dismissing.
        if (!AppUtils.checkAppInstalled(fragment.activity, false, "同步微信步数失败，请先安装微信")) return;
        AppUtils.launchMiniProgram(fragment.activity, "pages/jibuapp/index?user_id=" + AppConfig.userInfo.get("uuid") + "&from=sync&steps=" + AppConfig.userInfo.get("footstep"), "YOUR_MINI_PROGRAM_ID", 0, "");
        dialog.dismiss();
    }
}
