/*
 * Stand-in for Firebase Remote Config, which no registry serves. It fetches the JSON object of
 * key/values at the address that the system property remoteconfig.url names (http: or file: on this
 * machine): the keys whose values differ from the active ones reach onUpdate, activate() makes the
 * fetched values the ones getString returns, and a source that can't be read reaches onError.
 * It fetches once, so the settings' fetch interval is not used.
 */
package com.google.firebase.remoteconfig;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;
    private final Map<String, String> active = new HashMap<>();
    private final Map<String, String> fetched = new HashMap<>();

    @NonNull
    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    @NonNull
    public Task<Void> setConfigSettingsAsync(@NonNull FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    // fetches once on a background thread; the listener is called on the main thread
    public void addOnConfigUpdateListener(@NonNull ConfigUpdateListener listener) {
        // Firebase's own method returns a ConfigUpdateListenerRegistration for removing the
        // listener. This stub returns nothing, so the listener can't be removed.
        Handler main = new Handler(Looper.getMainLooper());
        String source = System.getProperty("remoteconfig.url");
        new Thread(() -> {
            try (InputStream in = new URL(source).openStream()) {
                JSONObject values = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                Set<String> updated = new HashSet<>();
                synchronized (this) {
                    for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        fetched.put(key, values.getString(key));
                        if (!fetched.get(key).equals(active.get(key))) {
                            updated.add(key);
                        }
                    }
                }
                if (!updated.isEmpty()) {
                    main.post(() -> listener.onUpdate(new ConfigUpdate(updated)));
                }
            } catch (Exception e) {
                main.post(() -> listener.onError(new FirebaseRemoteConfigException("can't read " + source + ": " + e)));
            }
        }).start();
    }

    @NonNull
    public synchronized Task<Boolean> activate() {
        boolean changed = !active.equals(fetched);
        active.putAll(fetched);
        return Tasks.forResult(changed);
    }

    @NonNull
    public synchronized String getString(@NonNull String key) {
        String value = active.get(key);
        return value == null ? "" : value;
    }
}
