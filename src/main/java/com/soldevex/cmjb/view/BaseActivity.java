package com.soldevex.cmjb.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.ArrayMap;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.shxq.lequb.R;
import com.soldevex.cmjb.net.HttpCallback;
import com.soldevex.cmjb.update.UpdateChecker;
import com.soldevex.cmjb.util.AppUtils;
import com.soldevex.cmjb.view.dialog.DialogListener;

/**
 * The base of the app's screens: onLoadContentView sets the layout, then onLoad fills it. Its
 * helpers are public, since the screens' callback classes use them on a screen.
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Both point at this screen. They are set in onCreate, so they are null before it.
     */
    public Context mContext;
    public Activity mActivity;

    protected abstract void onLoadContentView();

    protected abstract void onLoad(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        // The layout must be set before onLoad, which looks up its views by id.
        onLoadContentView();
        onLoad(savedInstanceState);
    }

    /**
     * Called with the user's info after updateuser() fetched it.
     */
    protected void setProFile(ArrayMap<String, Object> data) {
    }

    public void updateuser() {
        new UpdateChecker(this, new HttpCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                // The reply can arrive after the screen has closed, and then the profile is not
                // applied.
                if (!isFinishing()) {
                    setProFile(data);
                }
            }
        }).update();
    }

    /**
     * Clicks on the views given to setOnClickListener(int[]) arrive here.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * Each id must be in the current layout, else findViewById gives null.
     */
    public void setOnClickListener(int[] viewIds) {
        for (int id : viewIds) {
            findViewById(id).setOnClickListener(this);
        }
    }

    /**
     * Lets the layout reach under a transparent status bar, with dark icons when asked.
     */
    public void setStatusBarFullTransparent(boolean darkIcons) {
        Window window = getWindow();
        // The translucent flag is cleared and the bar-background flag added; without both,
        // setStatusBarColor has no effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // LAYOUT_FULLSCREEN lets the content draw under the status bar, and LAYOUT_STABLE keeps
        // the insets steady. LIGHT_STATUS_BAR turns its icons dark.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        window.getDecorView().setSystemUiVisibility(darkIcons ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags);
    }

    /**
     * Colours the status bar; the layout reaches under it only when asked.
     */
    public void setStatusBar(int colorResId, boolean underBar, boolean darkIcons) {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(colorResId, getTheme()));
        // The flags replace the decor view's previous ones, so with underBar false and no dark
        // icons an earlier full-screen setting is cleared.
        int flags = underBar ? View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE : 0;
        window.getDecorView().setSystemUiVisibility(darkIcons ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags);
    }

    public int getStatusBarHeight() {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Gives 0 when the system defines no such dimension.
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    public void setText(int viewId, Object text) {
        html((TextView) findViewById(viewId), text);
    }

    public void setText(View root, int viewId, Object text) {
        html((TextView) root.findViewById(viewId), text);
    }

    public void setText(Window window, int viewId, Object text) {
        html((TextView) window.findViewById(viewId), text);
    }

    /**
     * Shows the value as HTML text (the server's texts hold <font> and <br/>); null shows nothing.
     */
    public static void html(TextView view, Object text) {
        // Legacy mode puts block elements such as paragraphs apart with blank lines.
        view.setText(Html.fromHtml(tostringOf(text), Html.FROM_HTML_MODE_LEGACY));
    }

    public String tostring(Object value) {
        return tostringOf(value);
    }

    public int parseint(Object value) {
        return parseintOf(value);
    }

    public boolean strempty(Object value) {
        return AppUtils.isEmpty(tostringOf(value));
    }

    public static String tostringOf(Object value) {
        // Null gives "" instead of "null".
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * The value as a whole number ("12", 12.0 and "12.7" give 12); null and other text give 0.
     */
    public static int parseintOf(Object value) {
        try {
            // The cast truncates toward zero, so "-3.9" gives -3. "1e3" gives 1000, "NaN" gives 0,
            // and values beyond int range clamp to Integer.MAX_VALUE or MIN_VALUE.
            return (int) Double.parseDouble(tostringOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * A number without trailing zeros: 2.50 gives "2.5", 3.0 gives "3".
     */
    public String delzero(float value) {
        // The float goes through its shortest decimal text, so 0.1f gives "0.1" rather than its
        // binary expansion. toPlainString keeps 100.0 as "100", not "1E+2".
        String text = new java.math.BigDecimal(String.valueOf(value)).stripTrailingZeros().toPlainString();
        return text.equals("-0") ? "0" : text;
    }

    public int diptopx(int dp) {
        return AppUtils.dp2px(this, dp);
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    /**
     * A tips dialog: its button calls the listener's onConfirm and closes it,
     * the close mark only closes it. The back key closes it when cancelable.
     */
    public void showTipsDialog(String title, String content, String buttonText, boolean cancelable, DialogListener listener) {
        showTipsDialog(this, title, content, buttonText, cancelable, listener);
    }

    public static AlertDialog showTipsDialog(Activity activity, String title, String content, String buttonText, boolean cancelable, DialogListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(activity).setCancelable(cancelable).create();
        if (listener != null) {
            // onStart runs before the dialog is shown.
            listener.onStart();
            dialog.setOnShowListener(d -> listener.onShow(dialog));
            dialog.setOnDismissListener(d -> listener.onDismiss(dialog));
        }
        // The content is set only after show(), so the dialog's own layout does not replace it.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_tips);
        // The title and message ids come from the SDK's resource class, so dialog_tips must use
        // those ids.
        html((TextView) window.findViewById(com.kwad.sdk.R.id.title), title);
        html((TextView) window.findViewById(com.kwad.sdk.R.id.message), content);
        html((TextView) window.findViewById(R.id.ok), buttonText);
        window.findViewById(R.id.ok).setOnClickListener(v -> {
            if (listener != null) {
                listener.onConfirm();
            }
            dialog.dismiss();
        });
        // This only closes the dialog. onDismiss still runs, onConfirm does not.
        window.findViewById(R.id.channel).setOnClickListener(v -> dialog.dismiss());
        return dialog;
    }

    public void showCustomTipsDialog(String title, String content) {
        // No listener, so the button only closes the dialog. The back key also closes it.
        showTipsDialog(title, content, "我知道了", true, null);
    }

    /**
     * Sets up a WebView for the server's pages: scripts and storage on, links open in place.
     */
    public void initWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        // The server's pages rely on scripts and DOM storage. A plain WebViewClient keeps links
        // inside this view.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient());
    }
}
