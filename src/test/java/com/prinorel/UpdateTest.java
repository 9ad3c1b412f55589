package com.prinorel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.prinorel.utils.VersionUtil;

import org.junit.Test;

// J15: the app update download
public class UpdateTest extends AppTestBase {

    private DownloadManager downloads() {
        return (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    @Test
    public void passedPushTimeAndNewerVersionDownloadsAndOpensInstallPage() throws Exception {
        launch("{\"domainName\":\"https://one.test\",\"version\":\"1.0.2\",\"url\":\"/new.apk\",\"pushTime\":1000}");
        DownloadManager.Request request = shadowOf(downloads()).getRequest(0);
        assertEquals("https://downloads.example/images/new.apk", shadowOf(request).getUri().toString());
        assertTrue(shadowOf(request).getDestination().toString().endsWith("/tha_789Bet_tiktop.apk"));
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("application/vnd.android.package-archive", shadowOf(app).getNextStartedActivity().getType());
    }

    @Test
    public void futurePushTimeOrOldVersionDownloadsNothing() throws Exception {
        launch("{\"domainName\":\"https://one.test\",\"version\":\"1.0.2\",\"url\":\"/new.apk\",\"pushTime\":" + (System.currentTimeMillis() + 3600_000) + "}");
        VersionUtil.appDownload(fragment.getActivity(), "1.0.1", "/new.apk");
        VersionUtil.appDownload(fragment.getActivity(), null, "/new.apk");
        assertEquals(0, shadowOf(downloads()).getRequestCount());
        assertTrue(VersionUtil.isLatest("1.0.2"));
        assertFalse(VersionUtil.isLatest("1.0.1"));
        assertFalse(VersionUtil.isLatest("1.0.0"));
    }
}
