package com.soldevex.cmjb;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.shxq.lequb.R;
import com.soldevex.cmjb.config.AppConfig;
import com.soldevex.cmjb.storage.CacheStore;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.ApiServer;

/**
 * Runs each test against a new backend stand-in, with AppConfig back at its first values.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Holds the first value of each non-final public AppConfig field. It is taken the first time a
     * test starts and restored before every test.
     */
    private static final Map<Field, Object> DEFAULTS = new HashMap<>();
    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        // getFields returns public fields only, and get(null) needs them to be static. Only the
        // reference is restored, so a shared mutable object keeps any changes made through it.
        for (Field field : AppConfig.class.getFields()) {
            if (!Modifier.isFinal(field.getModifiers())) {
                if (!DEFAULTS.containsKey(field)) {
                    DEFAULTS.put(field, field.get(null));
                }
                field.set(null, DEFAULTS.get(field));
            }
        }
        // A new server for each test, stopped after each one.
        server = ApiServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The state a finished WeChat login leaves. */
    protected void login() {
        server.token = "token-1";
        CacheStore.of(RuntimeEnvironment.getApplication()).put("token", "token-1");
        AppConfig.isLogin = true;
    }

    /** Installs an app whose launcher activity is this one, so that the app can be opened. */
    protected static void installApp(ComponentName launcherActivity) {
        PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
        // Without the launcher filter below, the package would have an activity but no launch
        // intent.
        shadowOf(packages).addActivityIfNotPresent(launcherActivity);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(packages).addIntentFilterForActivity(launcherActivity, launcher);
    }

    /** Runs the main looper until the condition holds (the app's requests answer on it). */
    protected static void waitFor(BooleanSupplier condition) {
        // The limit is 10 s, polled every 5 ms. The looper runs before each check, so a condition
        // that is already true still runs the due tasks once; waitFor(() -> true) is used for just
        // that.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The condition is checked just before the time, so it gets a last chance when the
            // limit passes.
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The text of the text view with this id under the view. */
    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Waits for a dialog holding the view to show (the server answers first). */
    protected static void waitDialog(int id) {
        waitFor(() -> dialog() != null && dialog().isShowing() && dialog().findViewById(id) != null);
    }

    /** Runs the main looper, its clock moving on, until the reward dialog shows; returns the coins it shows. */
    protected static String rewardCoins() {
        waitFor(() -> {
            // Moving the clock 100 ms per poll lets delayed posts run, which idle() alone would
            // not do.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && dialog.isShowing() && dialog.getWindow().findViewById(R.id.show_jinbi) != null;
        });
        return text(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), R.id.jinbi);
    }

    /** The texts of the visible text views under the view, in layout order. */
    protected static void texts(View view, List<String> into) {
        // An invisible view hides its whole subtree, including any visible children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped, and the order is depth first.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    /** Draws the activity's window into a PNG file (needs @GraphicsMode(NATIVE)). */
    protected static void screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        // Measured and laid out at display size by hand, so that the bitmap holds the full window.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Creates target/ if it is missing. The quality of 100 is ignored for PNG, which is
        // lossless.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
