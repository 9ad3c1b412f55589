/*
 * JUnit base for the Robolectric tests. Each test starts with fresh singletons and calls launch
 * with a config that a local backend serves. It then drives the real MainActivity and its
 * WebFragment, and the HttpServer is stopped after each test. The helpers idle the main looper
 * until a condition holds, read the WebView's shadow state, and build fake WebResourceRequest
 * objects.
 */
package com.prinorel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.prinorel.ViewModel.TokenLiveData;
import com.prinorel.ViewModel.WebLiveData;
import com.prinorel.activity.MainActivity;
import com.prinorel.activity.WebFragment;
import com.prinorel.backend.Backend;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

// Starts MainActivity as the app does, with the backend replacement giving the test's config
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Application app;
    protected HttpServer backend;
    protected ActivityController<MainActivity> controller;
    protected WebFragment fragment;
    protected WebView webView;

    @Before
    public void resetSingletons() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Static instance fields outlive a test in the same process, so each is cleared by
        // reflection; otherwise a value posted in one test would show up in the next.
        for (Class<?> c : new Class<?>[]{WebLiveData.class, TokenLiveData.class, FirebaseRemoteConfig.class}) {
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @After
    public void stopBackend() {
        // stop(0) closes the server at once, without waiting for open exchanges.
        if (backend != null) backend.stop(0);
    }

    protected static File write(String text) throws Exception {
        // The config goes in a temporary file so that each test can serve its own text.
        File file = File.createTempFile("test", ".json");
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        return file;
    }

    // config: the backend's JSON, "null" for none; returns once WebLiveData has it
    protected void launch(String config) throws Exception {
        // Port 0 lets the system pick a free port.
        backend = Backend.start(0, write(config).toPath());
        // Set before the activity is built, because ApiModel reads it only once, in its
        // constructor.
        System.setProperty("backend.url", "http://localhost:" + backend.getAddress().getPort());
        // setup runs create, start and resume, so the WebFragment and its presenter exist from
        // here on.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The fragment was added under the content id, so it is found there.
        fragment = (WebFragment) controller.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
        webView = (WebView) fragment.mWebView.getView();
        // isInitialized is used instead of a non-null check, so a null config (the backend gave
        // none) also ends the wait.
        idleUntil(() -> WebLiveData.getInstance().isInitialized());
        // Drops the activities started during start-up, so each test sees only the ones it causes.
        shadowOf(controller.get()).clearNextStartedActivities();
    }

    protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Tries up to 500 rounds of 10 ms, about 5 s, and runs posted main-thread work in each
        // round; the assert fails the test if the condition never holds.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    protected String loadedUrl() {
        return shadowOf(webView).getLastLoadedUrl();
    }

    protected WebViewClient client() {
        return shadowOf(webView).getWebViewClient();
    }

    protected static WebResourceRequest request(String url, boolean mainFrame) {
        // getUrl returns the given URL, every boolean method (such as isForMainFrame) returns
        // mainFrame, and every other method returns null.
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(), new Class<?>[]{WebResourceRequest.class},
                (proxy, method, args) -> method.getName().equals("getUrl") ? Uri.parse(url) : method.getReturnType() == boolean.class ? mainFrame : null);
    }
}
