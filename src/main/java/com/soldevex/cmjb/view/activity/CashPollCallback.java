/*
 * Handles each answer to a cash-withdrawal poll. A state of 3, or any answer after the first,
 * shows the result dialog and closes the waiting dialog. The second answer also stops the refresh
 * timer.
 */
package com.soldevex.cmjb.view.activity;

import android.app.AlertDialog;
import android.util.ArrayMap;

import com.soldevex.cmjb.net.HttpCallback;

class CashPollCallback extends HttpCallback {
    final QianDaoActivity.PollTask pollTask;
        final String cash;
        final AlertDialog dialog;

        CashPollCallback(QianDaoActivity.PollTask pollTask, String cash,AlertDialog dialog) {
            super();
            this.pollTask= pollTask;
            this.cash = cash;
            this.dialog = dialog;
        }

        @Override
        public void onSuccess(final ArrayMap<String, Object> result) {
            // Worked case: the first answer has state 1 and pollCount 0, so nothing shows; the
            // second answer meets pollCount 1 and shows the result, whatever its state.
            if (pollTask.activity.parseint(result.get("state")) ==3||pollTask.activity.pollCount>=1){
                pollTask.activity.showCashResultDialog(cash,3);
                dialog.dismiss();
            }
            pollTask.activity.pollCount++;
            // After the count reaches 2 the timer is cancelled and cleared.
            if(pollTask.activity.pollCount >=2&& pollTask.activity.refreshTimer!=null){
                pollTask.activity.refreshTimer.cancel();
                pollTask.activity.refreshTimer = null;
            }

        }
    }
