/*
 * After a successful sign request, shows the cash result dialog, reloads the sign data and then
 * closes the dialog given at construction.
 */
package com.soldevex.cmjb.view.activity;

import android.app.AlertDialog;
import android.util.ArrayMap;

import com.soldevex.cmjb.net.HttpCallback;

class SignInResultCallback extends HttpCallback {
    final QianDaoActivity activity;
    final AlertDialog dialog;

    SignInResultCallback(QianDaoActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(ArrayMap<String, Object> map) {
        // The amount goes through tostring and the status through parseint before reaching the
        // dialog.
        activity.showCashResultDialog(activity.tostring(map.get("amount")), activity.parseint(map.get("status")));
        activity.loadSignData();
        dialog.dismiss();
    }
}
