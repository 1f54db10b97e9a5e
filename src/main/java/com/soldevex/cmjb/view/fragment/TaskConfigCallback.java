package com.soldevex.cmjb.view.fragment;

import android.util.ArrayMap;

import com.soldevex.cmjb.net.HttpCallback;

/**
 * Passes the fetched task config to the video task dialog for the item at index.
 */
class TaskConfigCallback extends HttpCallback {
    final TaskFragment fragment;
    final int index;

    TaskConfigCallback(TaskFragment fragment, int i) {
        this.fragment = fragment;
        this.index = i;
    }

    @Override
    public void onSuccess(ArrayMap<String, Object> data) {
        fragment.showVideoTaskDialog(index, data);
    }
}
