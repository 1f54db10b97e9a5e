/*
 * Passes a successful HTTP response to LingQuanActivity.showShiwanDialog along with the index
 * fixed at construction, so the caller's position travels with the response.
 */
package com.soldevex.cmjb.view.activity;

import android.util.ArrayMap;

import com.soldevex.cmjb.net.HttpCallback;

class ResultCallback extends HttpCallback {
    final LingQuanActivity activity;
    final int index;

    ResultCallback(LingQuanActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onSuccess(ArrayMap<String, Object> map) {
        activity.showShiwanDialog(index, map);
    }
}
