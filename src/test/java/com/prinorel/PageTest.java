/*
 * Robolectric tests of what WebFragment does for the page: which links leave the WebView,
 * analytics events from page loads and HTML polling, the file chooser, geolocation prompts, the
 * JavaScript bridge and the back key. Each test launches with no backend config and calls the
 * fragment's WebViewClient, WebChromeClient or bridge directly. It then checks the intents
 * started, the callbacks given and the log output.
 */
package com.prinorel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.ValueCallback;

import com.appsflyer.AppsFlyerLib;
import com.journeyapps.barcodescanner.CaptureActivity;
import com.prinorel.activity.MainActivity;
import com.tencent.smtt.sdk.WebChromeClient;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// What WebFragment does for the page
public class PageTest extends AppTestBase {

    @Test
    public void listedLinksOpenOutsideOthersStayInWebView() throws Exception {
        launch("null");
        for (String url : new String[]{"tel:123", "https://t.me/x", "https://wa.me/1", "https://one.test/app.apk"}) {
            // Each listed link is consumed and opened with ACTION_VIEW, which carries the same
            // URL.
            assertTrue(client().shouldOverrideUrlLoading(webView, url));
            Intent intent = shadowOf(controller.get()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(url, intent.getDataString());
        }
        // Ordinary pages, including other messaging hosts, load in the WebView and start nothing.
        assertFalse(client().shouldOverrideUrlLoading(webView, "https://one.test/home"));
        assertFalse(client().shouldOverrideUrlLoading(webView, "https://m.me/samplepage"));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        // From here Robolectric needs an installed activity for every intent started. No activity
        // handles sms, so starting it fails, yet the link is still consumed and not loaded.
        shadowOf(app).checkActivities(true);
        assertTrue(client().shouldOverrideUrlLoading(webView, "sms:123")); // no app handles it
    }

    // AppsFlyer, without a dev key, logs each event it is given and sends nothing
    private static long events() {
        // Counts the LogEvent lines under the AppsFlyer debug tag; this only works after
        // setDebugLog(true).
        return ShadowLog.getLogsForTag("AppsFlyer_6.13.0").stream().filter(log -> log.msg.contains("LogEvent")).count();
    }

    @Test
    public void analyticsEventsForDepositLoginAndRegistration() throws Exception {
        launch("null");
        // Debug logging makes each event visible to events().
        AppsFlyerLib.getInstance().setDebugLog(true);
        // A payment page finishing gives the first event.
        client().onPageFinished(webView, "https://pay-four.example/?oid=1");
        idleUntil(() -> events() == 1);
        client().onPageFinished(webView, "https://one.test/Account/LoginToSupplier?supplierType=1");
        client().onPageFinished(webView, "https://one.test/Account/Login?loginToGame=%2FAccount%2FLoginToSupplier%3FSupplierType%3D1");
        // The two account pages together raise the count to two.
        idleUntil(() -> events() == 2);
        // the login page started polling the page's HTML: other HTML is polled again 2 s later
        shadowOf(Looper.getMainLooper()).idle();
        ValueCallback<String> poll = shadowOf(webView).getLastEvaluatedJavascriptCallback();
        // The value arrives JSON-encoded, as evaluateJavascript returns it, and lacks the
        // registration markers.
        poll.onReceiveValue("\"\\u003Chtml lang=\\\"en\\\">\"");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // A new callback after 2 s shows that another poll ran; poll now holds that callback.
        assertNotSame(poll, poll = shadowOf(webView).getLastEvaluatedJavascriptCallback());
        // The page now reports HTML that holds every marker.
        poll.onReceiveValue(registeredHtml());
        // That HTML gives the third event.
        idleUntil(() -> events() == 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertSame(poll, shadowOf(webView).getLastEvaluatedJavascriptCallback()); // polling stopped after the event
    }

    // the page HTML that isRegister accepts, read from its literals in WebFragment
    private static String registeredHtml() throws IOException {
        // The path is relative, so the test must run from the module directory.
        String source = new String(Files.readAllBytes(Paths.get("src/main/java/com/prinorel/activity/WebFragment.java")), "UTF-8");
        // Gathers each string literal passed to lastHtml.contains, in source order; joined
        // together they form a page that contains every one of them.
        Matcher literal = Pattern.compile("lastHtml\\.contains\\(\"(.*?)\"\\)").matcher(source);
        StringBuilder html = new StringBuilder();
        while (literal.find()) html.append(literal.group(1));
        // The literals still hold their Java escapes as written in the source. Each lower-case
        // four-digit escape becomes its character, because the real page would contain the
        // characters and not the escapes.
        Matcher escape = Pattern.compile("\\\\u([0-9a-f]{4})").matcher(html.toString());
        StringBuilder decoded = new StringBuilder();
        while (escape.find()) escape.appendReplacement(decoded, String.valueOf((char) Integer.parseInt(escape.group(1), 16)));
        return escape.appendTail(decoded).toString();
    }

    /**
     * Holds what the page's file-chooser callback receives; a cancel gives null.
     */
    private Uri[] chosen;

    private Intent openChooser(int mode) {
        // Calls the chrome client the way a page's file input would. The params are minimal and
        // only getMode varies.
        fragment.mWebView.getWebChromeClient().onShowFileChooser(fragment.mWebView, value -> chosen = value, new WebChromeClient.FileChooserParams() {
            public int getMode() { return mode; }
            public String[] getAcceptTypes() { return new String[0]; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        });
        // The chooser is started for a result, so the test can feed a result back through the same
        // intent.
        return shadowOf(controller.get()).getNextStartedActivityForResult().intent;
    }

    @Test
    public void chosenFilesOrCancelReachThePage() throws Exception {
        launch("null");
        Intent chooser = openChooser(WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE);
        // Multiple mode asks the inner picker intent to allow several files.
        assertTrue(chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        Intent picked = new Intent();
        picked.setClipData(ClipData.newRawUri("", Uri.parse("content://f/1")));
        picked.getClipData().addItem(new ClipData.Item(Uri.parse("content://f/2")));
        // A result with two ClipData items reaches the page as two URIs, in order.
        shadowOf(controller.get()).receiveResult(chooser, Activity.RESULT_OK, picked);
        assertArrayEquals(new Uri[]{Uri.parse("content://f/1"), Uri.parse("content://f/2")}, chosen);

        chooser = openChooser(WebChromeClient.FileChooserParams.MODE_OPEN);
        assertFalse(chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).hasExtra(Intent.EXTRA_ALLOW_MULTIPLE));
        // A cancel gives the page null, replacing the earlier array.
        shadowOf(controller.get()).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertNull(chosen);
    }

    @Test
    public void locationGrantedOnlyWithPermission() throws Exception {
        launch("null");
        boolean[] granted = {false};
        // Without fine-location permission the origin is refused and a permission request is made.
        shadowOf(webView).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://one.test", (origin, allow, retain) -> granted[0] = allow);
        assertFalse(granted[0]);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(controller.get()).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Once the permission is granted, the same prompt is allowed.
        shadowOf(webView).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://one.test", (origin, allow, retain) -> granted[0] = allow);
        assertTrue(granted[0]);
    }

    @Test
    public void bridgeStartsScannerAndMainActivity() throws Exception {
        launch("null");
        // The bridge is the object registered under the JavaScript name Android.
        Object bridge = shadowOf(webView).getJavascriptInterface("Android");
        // Each pair is a bridge method and the activity class it should start; null means it
        // starts nothing.
        String[][] calls = {{"openDebugX5", null}, {"openQRCodeScan", CaptureActivity.class.getName()}, {"openWebkit", MainActivity.class.getName()}};
        for (String[] call : calls) {
            Method method = bridge.getClass().getMethod(call[0]);
            // Needed in case the bridge's class is not public, since reflection would otherwise
            // refuse the call.
            method.setAccessible(true);
            method.invoke(bridge);
            Intent started = shadowOf(controller.get()).getNextStartedActivity();
            assertEquals(call[1], started == null ? null : started.getComponent().getClassName());
        }
    }

    @Test
    public void backGoesBackThenExitsOnSecondPressWithinThreeSeconds() throws Exception {
        launch("null");
        // With history, back goes back in the WebView instead of leaving.
        shadowOf(webView).setCanGoBack(true);
        controller.get().getOnBackPressedDispatcher().onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        shadowOf(webView).setCanGoBack(false);
        // Without history, the first press only shows the exit hint toast.
        controller.get().getOnBackPressedDispatcher().onBackPressed();
        assertEquals("Bấm lần nữa để thoát", ShadowToast.getTextOfLatestToast());
        assertFalse(controller.get().isFinishing());
        // A second press soon after finishes the activity.
        controller.get().getOnBackPressedDispatcher().onBackPressed();
        assertTrue(controller.get().isFinishing());
    }
}
