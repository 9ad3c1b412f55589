/*
 * Downloads and installs an update APK through the appupdate DownloadManager when a
 * server-reported version name is newer than the app version fixed in code. appDownload gates on
 * isLatest. isLatest compares the two versions after getVersionNumber packs the first three
 * dot-separated segments of each into one integer.
 */
package com.prinorel.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.azhon.appupdate.config.UpdateConfiguration;
import com.azhon.appupdate.manager.DownloadManager;
import com.prinorel.tiktop.tha789bet.R;

public class VersionUtil {
    //实例化下载管理类
    public static void appDownload(Activity activity, String versionName, String package_url) {
        if (versionName == null) {
            return;
        }
        // isLatest is true only for a newer or empty version, so equal or older versions stop
        // here.
        if (!isLatest(versionName)) {
            return;
        }
        final UpdateConfiguration configuration = new UpdateConfiguration()
            .setEnableLog(true)  //输出日志
            .setJumpInstallPage(true) //下载完成后自动跳转安装页面
            .setTopBg(R.drawable.update_top_bg)
            .setDialogButtonColor(R.color.color_but) //设置按钮的颜色
            .setShowBgdToast(true);

        DownloadManager manager = DownloadManager.getInstance(activity);
        manager.setApkName("tha_789Bet_tiktop.apk")
            .setApkUrl("https://downloads.example/images" + package_url)
            .setConfiguration(configuration)
            .setSmallIcon(R.drawable.logo)
            .setApkVersionName(versionName)
            .setApkDescription("")
            .download();
    }

    /**
     * 检查版本
     * 版本对比接口
     */
    public static boolean isLatest(String version) {
        if (TextUtils.isEmpty(version)) {
            return true;
        }
        // The current version is a literal and is not read from the installed package.
        int appVersion = getVersionNumber("1.0.1");
        int newVersion = getVersionNumber(version);

        return appVersion < newVersion;
    }

    public static int getVersionNumber(String version){

        try {
            // 按段比较，每段占三位
            String[] parts = version.split("\\.");
            int number = 0;
            for (int i = 0; i < 3; i++) {
                // For example, "1.2" gives ((0·1000+1)·1000+2)·1000+0 = 1002000, while "1.0.1"
                // gives 1000001. Segments past the third are ignored.
                number = number * 1000 + (i < parts.length ? Integer.parseInt(parts[i]) : 0);
            }
            return number;
        }catch (Exception e){
            // A non-numeric segment or a null version yields 0, which never counts as newer than
            // 1.0.1.
            return 0;
        }

    }
}
