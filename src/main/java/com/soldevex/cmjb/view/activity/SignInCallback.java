package com.soldevex.cmjb.view.activity;

import android.app.AlertDialog;
import android.util.ArrayMap;

import com.soldevex.cmjb.net.HttpCallback;

/**
 * Handles each poll of a withdrawal's state on behalf of QianDaoActivity.
 */
class SignInCallback extends HttpCallback {
    final QianDaoActivity.WithdrawCallback onResult;
        final String day;
        final AlertDialog dialog;

        SignInCallback(QianDaoActivity.WithdrawCallback onResult, String str,AlertDialog dialog) {
            super();
            this.onResult= onResult;
            day = str;
            this.dialog = dialog;
        }

        @Override
        public void onSuccess(final ArrayMap<String, Object> result) {
            // Shows the result when the state is 3, or on any poll after the first, whichever
            // comes first.
            if (onResult.activity.parseint(result.get("state")) ==3||onResult.activity.pollCount>=1){
                onResult.activity.showCashResultDialog(day,3);
                dialog.dismiss();
            }
            onResult.activity.pollCount++;
            // Polling stops after two responses.
            if(onResult.activity.pollCount >=2&& onResult.activity.refreshTimer!=null){
                onResult.activity.refreshTimer.cancel();
                onResult.activity.refreshTimer = null;
            }

        }
    }
