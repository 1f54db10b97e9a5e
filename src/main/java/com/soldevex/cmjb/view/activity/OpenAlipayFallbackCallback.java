/*
 * Launches the link from a successful HTTP response: the url field goes through tostring and
 * Uri.parse into an ACTION_VIEW intent started with FLAG_ACTIVITY_NEW_TASK.
 */
package com.soldevex.cmjb.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.util.ArrayMap;

import com.soldevex.cmjb.net.HttpCallback;
import com.soldevex.cmjb.util.AppUtils;

class OpenAlipayFallbackCallback extends HttpCallback {
    final LingQuanActivity activity;

    OpenAlipayFallbackCallback(LingQuanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ArrayMap<String, Object> map) {
        try {
            Uri uri = Uri.parse(activity.tostring(map.get("url")));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            // Failures while parsing or starting, such as no activity for the Uri, are all caught
            // and shown as the install-prompt toast.
            AppUtils.showToast(activity.mActivity, "请先安装支付宝App");
        }
    }
}
