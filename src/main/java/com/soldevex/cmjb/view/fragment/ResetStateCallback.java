/*
 * After the server confirms, clears both rain flags in AppConfig, redraws the red envelope on the
 * home fragment and closes the dialog.
 */
package com.soldevex.cmjb.view.fragment;

import android.app.AlertDialog;
import android.util.ArrayMap;

import com.soldevex.cmjb.config.AppConfig;
import com.soldevex.cmjb.net.HttpCallback;

class ResetStateCallback extends HttpCallback {
    final HomeSdkFragment fragment;
    final AlertDialog dialog;

    ResetStateCallback(HomeSdkFragment fragment, AlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(ArrayMap<String, Object> data) {
        AppConfig.rainAnnounced = false;
        AppConfig.rainFalling = false;
        fragment.refreshRedEnvelope();
        // dismiss is called with no null check, so dialog must be non-null.
        dialog.dismiss();
    }
}
