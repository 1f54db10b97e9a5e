/*
 * Base class for the main screen's tabs. onCreateView inflates the layout named by getLayoutId
 * into root and passes it to initView; after that, findView and the html setters look up views in
 * it. checkUpdate either reports the logged-out state as onUserInfo(null) right away, or fetches
 * the user through UpdateChecker and forwards the data only while the fragment is still added. The
 * remaining helpers delegate to BaseActivity's statics or cast the host activity to BaseActivity.
 */
package com.soldevex.cmjb.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.soldevex.cmjb.config.AppConfig;
import com.soldevex.cmjb.net.HttpCallback;
import com.soldevex.cmjb.update.UpdateChecker;
import com.soldevex.cmjb.util.AppUtils;
import com.soldevex.cmjb.view.BaseActivity;
import com.soldevex.cmjb.view.dialog.DialogListener;

/**
 * The base of the main screen's tabs: getLayoutId names the layout, initView fills it. The helpers
 * are the fragment twins of BaseActivity's, for the tab and its helper classes.
 */
public abstract class BaseFragment extends Fragment {
    protected Activity activity;
    private View root;

    protected abstract int getLayoutId();

    protected abstract void initView(View root);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This is stored at attach time so that helpers have a host before the view exists. The
        // cast assumes the context is an Activity.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // root has to be set before initView, because initView's findView calls read it; calling
        // findView before onCreateView would hit a null root.
        root = inflater.inflate(getLayoutId(), container, false);
        initView(root);
        return root;
    }

    /**
     * Called with the user's info after checkUpdate() fetched it, or with null when nobody is
     * logged in.
     */
    protected void onUserInfo(ArrayMap<String, Object> user) {
    }

    protected void checkUpdate() {
        // When logged out, subclasses get null synchronously and no request is made.
        if (!AppConfig.isLogin) {
            onUserInfo(null);
            return;
        }
        new UpdateChecker(activity, new HttpCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                // The reply can arrive after the tab has been removed. isAdded skips the call in
                // that case, so subclass code that touches views or the activity does not run
                // then.
                if (isAdded()) {
                    onUserInfo(data);
                }
            }
        }).update();
    }

    protected View findView(int id) {
        return root.findViewById(id);
    }

    /**
     * This and the next two helpers cast the host to BaseActivity, so they throw
     * ClassCastException under any other host.
     */
    protected void setStatusBarTransparent(boolean darkIcons) {
        ((BaseActivity) activity).setStatusBarFullTransparent(darkIcons);
    }

    protected int getStatusBarHeight() {
        return ((BaseActivity) activity).getStatusBarHeight();
    }

    protected void setupWebView(WebView webView) {
        ((BaseActivity) activity).initWebView(webView);
    }

    protected void startActivity(Class<?> cls) {
        startActivity(new Intent(activity, cls));
    }

    void showTipsDialog(String title, String content, String buttonText, boolean cancelable, DialogListener listener) {
        BaseActivity.showTipsDialog(activity, title, content, buttonText, cancelable, listener);
    }

    void setHtmlTextInRoot(int id, Object text) {
        // html is given the TextView found in root, so the id must belong to this tab's layout.
        BaseActivity.html((TextView) findView(id), text);
    }

    void setHtmlTextInWindow(Window window, int id, Object text) {
        BaseActivity.html((TextView) window.findViewById(id), text);
    }

    void setHtmlTextInView(View parent, int id, Object text) {
        BaseActivity.html((TextView) parent.findViewById(id), text);
    }

    void setHtmlTextInActivity(Activity activity, int id, Object text) {
        BaseActivity.html((TextView) activity.findViewById(id), text);
    }

    String toStr(Object value) {
        return BaseActivity.tostringOf(value);
    }

    int toInt(Object value) {
        // Conversions go through BaseActivity's static helpers, so tabs parse server values the
        // same way activities do.
        return BaseActivity.parseintOf(value);
    }

    boolean isEmptyValue(Object value) {
        // A value counts as empty according to its string form, as AppUtils.isEmpty judges it.
        return AppUtils.isEmpty(BaseActivity.tostringOf(value));
    }
}
