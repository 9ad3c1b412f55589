/*
 * Robolectric tests of the site that WebFragment shows. They cover picking the domain from backend
 * config, remote config or the stored list, moving to the next domain after a main-frame error,
 * the debug image request, clean-up on destroy and the app update download. Each test sets its
 * config through launch and the remoteconfig.url property. It then checks the URLs loaded, the
 * stored preferences and the DownloadManager requests.
 */
package com.prinorel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceError;

import com.prinorel.activity.MainActivity;
import com.prinorel.common.utils.SpUtil;
import com.prinorel.utils.VersionUtil;

import org.junit.Test;

import java.io.File;
import java.time.Duration;

// The site that WebFragment shows and its config
public class SiteTest extends AppTestBase {
    /**
     * Code -2 is WebViewClient.ERROR_HOST_LOOKUP, as when a domain cannot be resolved.
     */
    private final WebResourceError error = new WebResourceError() {
        public int getErrorCode() { return -2; }
        public CharSequence getDescription() { return "no host"; }
    };

    @Test
    public void startShowsWebViewWithLoadingAndChannel() throws Exception {
        launch("null");
        // MainActivity must be the launcher entry.
        assertEquals(MainActivity.class.getName(), app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent().getClassName());
        // The fragment's root view is the WebView wrapper itself.
        assertSame(fragment.mWebView, fragment.getView());
        // The spinner shows from the start, before any page has finished.
        assertEquals(View.VISIBLE, fragment.loadingView.getVisibility());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel plays the bundled bell sound.
        assertEquals("android.resource://" + app.getPackageName() + "/raw/bell", manager.getNotificationChannel("okviph5").getSound().toString());
    }

    @Test
    public void backendConfigLoadsFirstDomainAndRegistersStoredToken() throws Exception {
        // Stored before launch, like a token saved in an earlier run.
        SpUtil.getInstance().setStringValue("GOOGLE_MSG_TOKEN", "stored-token");
        launch("{\"domainName\":\"https://one.test,https://two.test\",\"version\":\"1.0.1\"}");
        // The first domain in the list is loaded, and the whole list is stored for later runs.
        assertEquals("https://one.test", loadedUrl());
        assertEquals("https://one.test,https://two.test", SpUtil.getInstance().getStringValue("WEB_ADDRESS"));
        idleUntil(() -> fragment.isAddToken);
    }

    @Test
    public void noBackendConfigLoadsRemoteConfigValue() throws Exception {
        // Points remote config at a local file that holds the site key, while the backend gives no
        // config.
        System.setProperty("remoteconfig.url", write("{\"domainName_tha_789bet_tiktop\":\"https://remote.test\"}").toURI().toString());
        launch("null");
        idleUntil(() -> "https://remote.test".equals(loadedUrl()));
        assertEquals("https://remote.test", SpUtil.getInstance().getStringValue("WEB_ADDRESS"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the 2 s fallback was cancelled
        assertEquals("https://remote.test", loadedUrl());
    }

    @Test
    public void withoutRemoteConfigKeyStoredDomainLoadsAfterTwoSeconds() throws Exception {
        System.setProperty("remoteconfig.url", write("{\"other\":\"x\"}").toURI().toString());
        // A domain saved in an earlier run, used only by the 2 s fallback.
        SpUtil.getInstance().setStringValue("WEB_ADDRESS", "https://stored.test");
        launch("null");
        // At 1.9 s nothing has loaded; by 2.1 s the stored domain has.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(loadedUrl());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("https://stored.test", loadedUrl());
    }

    @Test
    public void remoteConfigErrorLoadsStoredDomain() throws Exception {
        // A file that does not exist makes the remote config fetch fail.
        System.setProperty("remoteconfig.url", new File("missing.json").toURI().toString());
        SpUtil.getInstance().setStringValue("WEB_ADDRESS", "https://stored.test");
        launch("null");
        idleUntil(() -> "https://stored.test".equals(loadedUrl()));
        // A main-frame error on the only domain; the test needs only the retry to run without
        // throwing.
        client().onReceivedError(webView, request("https://stored.test/", true), error);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the 2 s fallback starts the list again
    }

    @Test
    public void mainFrameErrorLoadsNextDomainAndLoadingHidesOnlyWithoutError() throws Exception {
        launch("{\"domainName\":\"https://one.test,https://two.test\"}");
        // An error on a sub-resource leaves the page alone.
        client().onReceivedError(webView, request("https://one.test/logo.png", false), error);
        assertEquals("https://one.test", loadedUrl());
        // A main-frame error moves on to the next domain in the list.
        client().onReceivedError(webView, request("https://one.test/", true), error);
        assertEquals("https://two.test", loadedUrl());
        client().onReceivedError(webView, request("https://two.test/", true), error);
        client().onReceivedError(webView, request("https://two.test/a.png", false), error); // every domain has failed
        // A finish from the first domain keeps the spinner visible, while the finish from the
        // second one hides it.
        client().onPageFinished(webView, "https://one.test/");
        assertEquals(View.VISIBLE, fragment.loadingView.getVisibility());
        client().onPageFinished(webView, "https://two.test/");
        assertEquals(View.GONE, fragment.loadingView.getVisibility());
    }

    @Test
    public void debugdebugIsAnsweredAsImage() throws Exception {
        launch("null");
        // A request for debugdebug.png is answered locally with an image type; other requests
        // return null and go to the network.
        assertEquals("image/*", client().shouldInterceptRequest(webView, request("https://one.test/debugdebug.png", true)).getMimeType());
        assertNull(client().shouldInterceptRequest(webView, request("https://one.test/a.png", true)));
    }

    @Test
    public void leavingClearsCachesHistoryAndFormData() throws Exception {
        launch("null");
        // Puts one file in each directory that leaving should empty: cache, files, databases and
        // external cache.
        File[] made = {new File(app.getCacheDir(), "c"), new File(app.getFilesDir(), "f"), app.getDatabasePath("d.db"), new File(app.getExternalCacheDir(), "e")};
        for (File file : made) {
            file.getParentFile().mkdirs();
            assertTrue(file.createNewFile());
        }
        // Destroying the activity runs the fragment's clean-up.
        controller.destroy();
        for (File file : made) assertFalse(file.toString(), file.exists());
        assertTrue(shadowOf(webView).wasClearHistoryCalled());
        assertTrue(shadowOf(webView).wasClearFormDataCalled());
        assertTrue(shadowOf(webView).wasDestroyCalled());
    }

    private DownloadManager downloads() {
        return (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    @Test
    public void passedPushTimeAndNewerVersionDownloadsAndOpensInstallPage() throws Exception {
        // pushTime 1000 is long past, and the config offers version 1.1 with a relative apk path.
        launch("{\"domainName\":\"https://one.test\",\"version\":\"1.1\",\"url\":\"/new.apk\",\"pushTime\":1000}");
        DownloadManager.Request request = shadowOf(downloads()).getRequest(0);
        // The relative url is joined to a fixed download base, and the file is saved under a fixed
        // APK name.
        assertEquals("https://downloads.example/images/new.apk", shadowOf(request).getUri().toString());
        assertTrue(shadowOf(request).getDestination().toString().endsWith("/tha_789Bet_tiktop.apk"));
        // Completion for download id 0, the first request, makes the app start the installer.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        shadowOf(Looper.getMainLooper()).idle();
        // The installer is opened with the APK MIME type.
        assertEquals("application/vnd.android.package-archive", shadowOf(app).getNextStartedActivity().getType());
    }

    @Test
    public void futurePushTimeOrOldVersionDownloadsNothing() throws Exception {
        // A pushTime an hour ahead holds back the update, even though version and url are set.
        launch("{\"domainName\":\"https://one.test\",\"version\":\"1.0.2\",\"url\":\"/new.apk\",\"pushTime\":" + (System.currentTimeMillis() + 3600_000) + "}");
        // Direct calls with these versions, and with none, must not start a download either.
        VersionUtil.appDownload(fragment.getActivity(), "1.0.1", "/new.apk");
        VersionUtil.appDownload(fragment.getActivity(), "0.9.10", "/new.apk");
        VersionUtil.appDownload(fragment.getActivity(), null, "/new.apk");
        assertEquals(0, shadowOf(downloads()).getRequestCount());
    }
}
