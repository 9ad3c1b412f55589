/* Stand-in for the appupdate library's settings, which no registry serves (see its DownloadManager). */
package com.azhon.appupdate.config;

public class UpdateConfiguration {
    public boolean enableLog;
    public boolean jumpInstallPage;
    public int topBg;
    public int dialogButtonColor;
    public boolean showBgdToast;

    public UpdateConfiguration setEnableLog(boolean enableLog) {
        this.enableLog = enableLog;
        return this;
    }

    public UpdateConfiguration setJumpInstallPage(boolean jumpInstallPage) {
        this.jumpInstallPage = jumpInstallPage;
        return this;
    }

    public UpdateConfiguration setTopBg(int topBg) {
        this.topBg = topBg;
        return this;
    }

    public UpdateConfiguration setDialogButtonColor(int dialogButtonColor) {
        this.dialogButtonColor = dialogButtonColor;
        return this;
    }

    public UpdateConfiguration setShowBgdToast(boolean showBgdToast) {
        this.showBgdToast = showBgdToast;
        return this;
    }
}
