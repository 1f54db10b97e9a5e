/*
 * Opens LingQuanActivity from a TiXianActivity once the user confirms a dialog, using request code
 * 1 so the result comes back to that activity's onActivityResult.
 */
package com.soldevex.cmjb.view.activity;

import android.content.Intent;

import com.soldevex.cmjb.view.dialog.DialogListener;

class LingQuanDialogCallback extends DialogListener {

            final TiXianActivity activity;
        LingQuanDialogCallback(TiXianActivity tiXianActivity) {
            super();
            this.activity = tiXianActivity;
        }

            @Override
            public void onConfirm() {
                Intent intent = new Intent(activity.mContext, LingQuanActivity.class);
                activity.startActivityForResult(intent, 1);
            }
        }
