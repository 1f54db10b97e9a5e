package com.soldevex.cmjb.view.fragment;

import android.content.Intent;

import com.soldevex.cmjb.view.activity.LingQuanActivity;
import com.soldevex.cmjb.view.dialog.DialogListener;

/**
 * The ticket help dialog's button ("领提现券") opens the screen where tickets are collected.
 */
class TicketTipListener extends DialogListener {
    final MineFragment fragment;

    TicketTipListener(MineFragment mineFragment) {
        this.fragment = mineFragment;
    }

    @Override
    public void onConfirm() {
        // Uses the fragment's activity as context, so the fragment must still be attached when the
        // button is tapped.
        fragment.startActivity(new Intent(fragment.activity, LingQuanActivity.class));
    }
}
