/*
 * Optional dialog event hooks; every method body is empty, so a subclass overrides only the events
 * it needs.
 */
package com.soldevex.cmjb.view.dialog;

import android.app.AlertDialog;

/**
 * DialogListener 提供了更多的关于窗口监听事件支持，该类中所有的方法都不是必须实现。
 */
public class DialogListener {

    public void onStart() {
    }

    public void onShow(AlertDialog dialog) {
    }

    public void onConfirm(){
    }

    public void onDismiss(AlertDialog dialog) {
    }

}
