/*
 * Opens the link returned by a server request in an external app through an ACTION_VIEW intent,
 * and shows an install-the-app toast when the launch throws.
 */
package com.soldevex.cmjb.view.fragment;

import android.content.Intent;
import android.net.Uri;
import android.util.ArrayMap;

import com.soldevex.cmjb.net.HttpCallback;
import com.soldevex.cmjb.util.AppUtils;

class AlipayLauncher extends HttpCallback {
    final TaskFragment taskFragment;

    AlipayLauncher(TaskFragment fragment) { taskFragment = fragment; }

    @Override
    public void onSuccess(ArrayMap<String, Object> data) {
        try {
            Uri uri = Uri.parse(taskFragment.toStr(data.get("url")));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK starts the target app in its own task instead of stacking it on this
            // activity's task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            taskFragment.startActivity(intent);
        } catch (Exception e) {
            AppUtils.showToast(taskFragment.activity, "请先安装支付宝App");
        }
    }
}
