package com.soldevex.cmjb.view.fragment;

import android.util.ArrayMap;

import com.soldevex.cmjb.net.HttpCallback;

/**
 * Passes the fetched task config to the video task dialog for the task taskId.
 */
class TaskConfigCallback extends HttpCallback {
    final TaskFragment fragment;
    final int taskId;

    TaskConfigCallback(TaskFragment fragment, int taskId) {
        this.fragment = fragment;
        this.taskId = taskId;
    }

    @Override
    public void onSuccess(ArrayMap<String, Object> data) {
        fragment.showVideoTaskDialog(taskId, data);
    }
}
