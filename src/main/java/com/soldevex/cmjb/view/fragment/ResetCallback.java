/*
 * Keeps the home fragment and a dialog for the success handler of an HTTP request. The dialog is
 * dismissed only after the flags are cleared and the view has been refreshed.
 */
package com.soldevex.cmjb.view.fragment;

import android.app.AlertDialog;
import android.util.ArrayMap;

import com.soldevex.cmjb.config.AppConfig;
import com.soldevex.cmjb.net.HttpCallback;

/**
 * After the reset request, clears both red-rain flags, then refreshes the envelope
 * view.
 */
class ResetCallback extends HttpCallback {
    final HomeSdkFragment fragment;
    final AlertDialog dialog;

    ResetCallback(HomeSdkFragment homeSdkFragment, AlertDialog alertDialog) {
        this.fragment = homeSdkFragment;
        this.dialog = alertDialog;
    }

    @Override
    public void onSuccess(ArrayMap<String, Object> arrayMap) {
        // Both flags are reset before the refresh, so refreshRedEnvelope already reads them as
        // false.
        AppConfig.rainAnnounced = false;
        AppConfig.rainFalling = false;
        this.fragment.refreshRedEnvelope();
        this.dialog.dismiss();
    }
}
