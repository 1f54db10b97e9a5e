package com.soldevex.cmjb.view.fragment;

import android.app.AlertDialog;
import android.util.ArrayMap;

import com.soldevex.cmjb.config.GlobalData;
import com.soldevex.cmjb.net.HttpCallback;

/**
 * After the server confirms, both red-rain flags are turned off before the refresh, so the refresh
 * sees the cleared state.
 */
class ResetStateCallback extends HttpCallback {
    final HomeFragment fragment;
    final AlertDialog dialog;

    ResetStateCallback(HomeFragment fragment, AlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onResult(ArrayMap<String, Object> data) {
        GlobalData.redRainEnabled = false;
        GlobalData.redRainClaimable = false;
        fragment.refreshRedRain();
        dialog.dismiss();
    }
}
