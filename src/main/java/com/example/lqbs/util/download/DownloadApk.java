/*
 * Enqueues an apk download with the system DownloadManager into the public Downloads folder as
 * title.apk. A receiver for download-complete broadcasts then opens the installer for the finished
 * file. Only the latest enqueued id is kept, so completions of earlier downloads are ignored. The
 * receiver is registered once, on the application context, and stays until unregisterBroadcast.
 */
package com.example.lqbs.util.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;

/**
 * 用系统下载管理器下载更新包，下载完成后提示安装
 */
public class DownloadApk {

    /**
     * -1 until the first enqueue. It is compared with the id in each completion broadcast.
     */
    private static long downloadId = -1;
    private static BroadcastReceiver receiver;

    public static void downloadApk(Context context, String url, String title, String desc) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(title);
        request.setDescription(desc);
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, title + ".apk");
        final DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadId = manager.enqueue(request);
        // Only the first call registers a receiver. Later calls reuse it, and it reads downloadId
        // when each broadcast arrives.
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) {
                        return;
                    }
                    // getUriForDownloadedFile is null when the download failed or was removed, and
                    // nothing is launched then.
                    Uri uri = manager.getUriForDownloadedFile(downloadId);
                    if (uri != null) {
                        Intent install = new Intent(Intent.ACTION_VIEW);
                        install.setDataAndType(uri, "application/vnd.android.package-archive");
                        // GRANT_READ_URI_PERMISSION lets the installer read the content URI.
                        // NEW_TASK is needed because the receiver's context isn't an activity.
                        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        context.startActivity(install);
                    }
                }
            };
            context.getApplicationContext().registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }
    }

    public static void unregisterBroadcast(Context context) {
        if (receiver != null) {
            context.getApplicationContext().unregisterReceiver(receiver);
            // Reset so that the next downloadApk registers a receiver again.
            receiver = null;
        }
    }
}
