/* Stand-in for Firebase Remote Config's settings, which no registry serves (see FirebaseRemoteConfig). */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {
    public long minimumFetchIntervalInSeconds;

    public static class Builder {
        private final FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings();

        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            settings.minimumFetchIntervalInSeconds = seconds;
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return settings;
        }
    }
}
