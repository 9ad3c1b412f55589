/*
 * Stand-in for the appupdate library's DownloadManager, which no registry serves. download() hands the
 * APK's address to Android's own DownloadManager, saving it under the APK name in the app's downloads;
 * when that download completes and jump-install is set, it opens the install page for the file.
 * The icon and version name are taken and not used.
 */
package com.azhon.appupdate.manager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.ContextCompat;

import com.azhon.appupdate.config.UpdateConfiguration;

public class DownloadManager {
    private final Activity activity;
    public String apkName;
    public String apkUrl;
    public UpdateConfiguration configuration = new UpdateConfiguration();
    public String apkDescription;

    private DownloadManager(Activity activity) {
        this.activity = activity;
    }

    public static DownloadManager getInstance(Activity activity) {
        return new DownloadManager(activity);
    }

    public DownloadManager setApkName(String apkName) {
        this.apkName = apkName;
        return this;
    }

    public DownloadManager setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    public DownloadManager setConfiguration(UpdateConfiguration configuration) {
        this.configuration = configuration;
        return this;
    }

    public DownloadManager setSmallIcon(int smallIcon) {
        return this;
    }

    public DownloadManager setApkVersionName(String apkVersionName) {
        return this;
    }

    public DownloadManager setApkDescription(String apkDescription) {
        this.apkDescription = apkDescription;
        return this;
    }

    public void download() {
        Context app = activity.getApplicationContext();
        android.app.DownloadManager downloads = (android.app.DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        long id = downloads.enqueue(new android.app.DownloadManager.Request(Uri.parse(apkUrl))
                .setTitle(apkName)
                .setDescription(apkDescription)
                .setDestinationInExternalFilesDir(app, Environment.DIRECTORY_DOWNLOADS, apkName));
        if (!configuration.jumpInstallPage) {
            return;
        }
        ContextCompat.registerReceiver(app, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getLongExtra(android.app.DownloadManager.EXTRA_DOWNLOAD_ID, -1) == id) {
                    context.unregisterReceiver(this);
                    context.startActivity(new Intent(Intent.ACTION_VIEW)
                            .setDataAndType(downloads.getUriForDownloadedFile(id), "application/vnd.android.package-archive")
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
                }
            }
        }, new IntentFilter(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE), ContextCompat.RECEIVER_EXPORTED);
    }
}
