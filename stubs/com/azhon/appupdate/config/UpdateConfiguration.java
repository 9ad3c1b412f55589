/* Stand-in for the appupdate library's settings, which no registry serves (see its DownloadManager).
   The dialog's look, log and toast settings are taken and not used: the stand-in shows no dialog. */
package com.azhon.appupdate.config;

public class UpdateConfiguration {
    public boolean jumpInstallPage;

    public UpdateConfiguration setEnableLog(boolean enableLog) {
        return this;
    }

    public UpdateConfiguration setJumpInstallPage(boolean jumpInstallPage) {
        this.jumpInstallPage = jumpInstallPage;
        return this;
    }

    public UpdateConfiguration setTopBg(int topBg) {
        return this;
    }

    public UpdateConfiguration setDialogButtonColor(int dialogButtonColor) {
        return this;
    }

    public UpdateConfiguration setShowBgdToast(boolean showBgdToast) {
        return this;
    }
}
