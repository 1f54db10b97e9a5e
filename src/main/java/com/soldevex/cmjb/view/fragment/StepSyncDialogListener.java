/*
 * Syncs the step count through a mini program from a dialog. The dialog is dismissed as soon as it
 * shows. On dismissal, the launch runs only if checkAppInstalled passes, with the user's uuid and
 * step count in the page path.
 */
package com.soldevex.cmjb.view.fragment;

import android.app.AlertDialog;

import com.soldevex.cmjb.config.AppConfig;
import com.soldevex.cmjb.util.AppUtils;
import com.soldevex.cmjb.view.dialog.DialogListener;

class StepSyncDialogListener extends DialogListener {
    final HomeSdkFragment fragment;

    StepSyncDialogListener(HomeSdkFragment homeSdkFragment) {
        this.fragment = homeSdkFragment;
    }

    @Override
    public void onShow(AlertDialog dialog) {
        dialog.dismiss();
    }

    @Override
    public void onDismiss(AlertDialog dialog) {
        // A false result stops here; the message passed to checkAppInstalled is its text for that
        // case.
        if (!AppUtils.checkAppInstalled(this.fragment.activity, false, "\u540c\u6b65\u5fae\u4fe1\u6b65\u6570\u5931\u8d25\uff0c\u8bf7\u5148\u5b89\u88c5\u5fae\u4fe1")) {
            return;
        }
        // Both the uuid and the step count come from AppConfig.userInfo. Missing entries are
        // concatenated as the text "null".
        String path = "pages/jibuapp/index?user_id=" + AppConfig.userInfo.get("uuid") + "&from=sync&steps=" + AppConfig.userInfo.get("footstep");
        // The mini program is launched with type 0 and an empty extra argument, and then the
        // dialog is dismissed.
        AppUtils.launchMiniProgram(this.fragment.activity, path, "MINI_PROGRAM_ORIGINAL_ID", 0, "");
        dialog.dismiss();
    }
}
