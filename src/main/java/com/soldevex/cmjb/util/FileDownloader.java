package com.soldevex.cmjb.util;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

/**
 * Downloads one file through the system's download manager, which shows its progress in a
 * notification; the file lands in the app's download folder under the given name.
 */
public class FileDownloader {

    /**
     * Starts the download at once. The title shown is the file name when none is given; with
     * wifiOnly the download waits for an unmetered network.
     */
    public FileDownloader(Context context, String fileName, String url, String title, boolean wifiOnly) {
        // With wifiOnly the request is barred from metered networks, so it waits for an unmetered
        // one. The notification stays after completion. The file goes to the Downloads folder in
        // the app's external files directory.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                .setTitle(title != null ? title : fileName)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setAllowedOverMetered(!wifiOnly)
                .setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName);
        ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
        // This shows when the request is queued, not when the file arrives.
        AppUtils.showToast(context, "开始下载");
    }
}
