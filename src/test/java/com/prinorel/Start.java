/*
 * Launches the app under Robolectric with the backend config file's text and remote config pointed
 * at a local JSON file, runs the main looper for 3 s, then prints what the screen shows.
 */
package com.prinorel;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.prinorel.tiktop.tha789bet.R;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

// The README's start: MainActivity against stubs/backend-config.json; prints what shows 3 s later.
public class Start extends AppTestBase {

    @Test
    public void start() throws Exception {
        System.setProperty("remoteconfig.url", new File("stubs/remote-config.json").toURI().toString());
        launch(new String(Files.readAllBytes(new File("stubs/backend-config.json").toPath()), "UTF-8"));
        // 30 rounds of 100 ms give 3 s of looper time. The real 20 ms sleep lets the background
        // fetch thread post its result before the next idle.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        System.out.println("WebView shows: " + loadedUrl());
        System.out.println("loading indicator: " + (fragment.loadingView.getVisibility() == View.VISIBLE ? "on" : "off"));
        System.out.println("permission asked: " + Arrays.toString(shadowOf(controller.get()).getLastRequestedPermission().requestedPermissions));
        System.out.println("popup: " + (controller.get().getWindow().getDecorView().findViewById(R.id.tvSet) != null ? "window_base" : "none"));
    }
}
