package com.soldevex.cmjb.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.soldevex.cmjb.config.AppConfig;
import com.soldevex.cmjb.view.custom.CustomApplication;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Small helpers the screens share: toasts, the loading dialog, sizes, number and time texts,
 * request parameters and the WeChat SDK.
 */
public class AppUtils {
    /**
     * This is a single dialog for the whole app. It keeps the context it was shown with until
     * hideLoading().
     */
    private static AlertDialog loading;

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static boolean isEmpty(String text) {
        // Null, blank and the literal text "null" all count as empty. "NULL" does not.
        return text == null || text.trim().isEmpty() || "null".equals(text);
    }

    public static int dp2px(Context context, int dp) {
        // This rounds to the nearest pixel. For example, 10 dp at density 2.625 gives 26.25 + 0.5,
        // so 26.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Shows one modal loading dialog; a second call while it shows keeps the first.
     */
    public static void showLoading(Context context) {
        if (loading != null && loading.isShowing()) {
            return;
        }
        // A finishing activity cannot show a dialog, so none is made.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        loading = new AlertDialog.Builder(context).setView(new ProgressBar(context)).setCancelable(false).create();
        loading.show();
    }

    public static void hideLoading() {
        if (loading != null) {
            if (loading.isShowing()) {
                loading.dismiss();
            }
            loading = null;
        }
    }

    /**
     * A count for display: from 10000 on in units of 万 with one decimal (12345 gives "1.2万").
     */
    public static String formatNumber(int value) {
        // For example, 10000 gives "1万", 99999 rounds to "10万", and -12345 gives "-1.2万".
        if (Math.abs(value) < 10000) {
            return String.valueOf(value);
        }
        String text = String.valueOf(Math.round(value / 1000.0) / 10.0);
        return (text.endsWith(".0") ? text.substring(0, text.length() - 2) : text) + "万";
    }

    /**
     * A countdown label, "mm:ss", or "hh:mm:ss" from one hour on.
     */
    public static String formatCountdown(int millis) {
        // A negative time reads as "00:00", and the part below a second is dropped. For example,
        // 3725000 ms gives "01:02:05".
        int seconds = Math.max(millis, 0) / 1000;
        int hours = seconds / 3600;
        int minutes = seconds % 3600 / 60;
        String rest = String.format("%02d:%02d", minutes, seconds % 60);
        return hours > 0 ? String.format("%02d:", hours) + rest : rest;
    }

    /**
     * A duration in words: "5分钟", "1分30秒" or "45秒".
     */
    public static String formatDuration(int millis) {
        int seconds = Math.max(millis, 0) / 1000;
        if (seconds < 60) {
            return seconds + "秒";
        }
        // For example, 90000 ms gives "1分30秒", 300000 ms gives "5分钟" and 45000 ms gives "45秒".
        return seconds % 60 == 0 ? seconds / 60 + "分钟" : seconds / 60 + "分" + seconds % 60 + "秒";
    }

    /**
     * The device parameters the server asks for with some requests, as a form fragment.
     */
    public static String getCommonParams(Context context) {
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "";
        }
        // The values are joined as they are, with no encoding. Unset ids go out as "oaid=&imei=".
        return "oaid=" + AppConfig.oaid + "&imei=" + AppConfig.imei + "&version=" + version;
    }

    /**
     * The lower-case hex MD5 of the text, sent with requests the server checks.
     */
    public static String sign(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // BigInteger drops leading zero bytes, and %032x pads the result back to 32 hex
            // digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }

    public static void copyText(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        showToast(context, "已复制");
    }

    /**
     * Whether WeChat (or, with qq, QQ) is installed; if not, the fail message is shown.
     */
    public static boolean checkAppInstalled(Context context, boolean qq, String failMessage) {
        try {
            context.getPackageManager().getPackageInfo(qq ? "com.tencent.mobileqq" : "com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            showToast(context, failMessage);
            return false;
        }
    }

    public static IWXAPI getWxApi(Context context) {
        return WXAPIFactory.createWXAPI(context, AppConfig.WX_APP_ID, true);
    }

    /**
     * Registers the app with WeChat before a request is sent to it.
     */
    public static void prepareWechat(Context context) {
        // Each call makes a new IWXAPI to register with.
        getWxApi(context).registerApp(AppConfig.WX_APP_ID);
    }

    public static void launchMiniProgram(Context context, String path, String originalId, int type, String extData) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originalId;
        req.path = path;
        req.miniprogramType = type;
        req.extData = extData;
        getWxApi(context).sendReq(req);
    }

    /**
     * A share thumbnail as PNG bytes, optionally recycling the bitmap afterwards.
     */
    public static byte[] bitmapToThumbData(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        // The bytes are taken before recycling, and a recycled bitmap must not be drawn again.
        if (recycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }

    /**
     * Whether a flag (or a value) is stored under a key: a one-time guide that was seen, a
     * position that was saved.
     */
    public static boolean isFlagSet(String value) {
        // A value stored as "null" or as blank reads as unset.
        return !isEmpty(value);
    }

    /**
     * Starts a new stretch of content watching: the time so far is not counted.
     */
    public static void refreshSession() {
        CustomApplication.requestStatCost(CustomApplication.getAppContext(), false);
    }

    /**
     * Offers the text (a share text with its link) to the apps that take it, through the system's
     * chooser.
     */
    public static void shareText(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(intent, "分享到");
        // Starting an activity from a context that is not an activity needs NEW_TASK, otherwise
        // startActivity throws.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    /**
     * Called when a screen that sent a request to WeChat is in front again: the round trip is
     * over, so the share marker goes and a later reply is not taken for the share's.
     */
    public static void clearTrackingSource() {
        AppConfig.trackingSource = "";
    }
}
