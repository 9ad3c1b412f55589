/* Stand-in for Firebase Remote Config's ConfigUpdate, which no registry serves: the keys whose values changed. */
package com.google.firebase.remoteconfig;

import androidx.annotation.NonNull;

import java.util.Set;

public class ConfigUpdate {
    private final Set<String> updatedKeys;

    public ConfigUpdate(Set<String> updatedKeys) {
        this.updatedKeys = updatedKeys;
    }

    @NonNull
    public Set<String> getUpdatedKeys() {
        return updatedKeys;
    }
}
