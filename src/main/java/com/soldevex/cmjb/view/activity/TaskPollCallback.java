/*
 * Handles one poll response for TiXianActivity, showing the cash result dialog with state 3 and
 * stopping the activity's timer once the result appears.
 */
package com.soldevex.cmjb.view.activity;

import android.app.AlertDialog;
import android.util.ArrayMap;

import com.soldevex.cmjb.net.HttpCallback;

class TaskPollCallback extends HttpCallback {
    final TiXianActivity.PollTask outer;
    final int index;
    final String orderId;
    final AlertDialog dialog;

    TaskPollCallback(TiXianActivity.PollTask outer, int index, String orderId, AlertDialog dialog) {
        this.outer = outer;
        this.index = index;
        this.orderId = orderId;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(ArrayMap<String, Object> map) {
        // pollCount is read before the increment below: a first response with state 1 sees
        // pollCount 0 and shows nothing; the second shows whatever its state.
        boolean shown = outer.activity.parseint(map.get("state")) == 3 || outer.activity.pollCount >= 1;
        if (shown) {
            outer.activity.showCashResultDialog(index, orderId, 3);
            dialog.dismiss();
        }
        // The count rises on every response, shown or not.
        outer.activity.pollCount++;
        // The timer is cancelled once the result dialog has shown, so it shows once.
        if (shown && outer.activity.timer != null) {
            outer.activity.timer.cancel();
            outer.activity.timer = null;
        }
    }
}
