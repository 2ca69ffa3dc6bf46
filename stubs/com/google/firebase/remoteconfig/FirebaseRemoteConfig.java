// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfig: the Firebase SDK is not
// served by Maven Central here and there is no Remote Config server to fetch from. It holds the
// values a run sets with setDefaults; none are set by default, so getString returns "" and the
// app's bundled defaults apply.
package com.google.firebase.remoteconfig;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The remote-config values of the process, read as strings. */
public class FirebaseRemoteConfig {

    /** What getString returns for a key that has no value. */
    public static final String DEFAULT_VALUE_FOR_STRING = "";

    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private final Map<String, String> values = new ConcurrentHashMap<>();

    private FirebaseRemoteConfig() {
    }

    @NonNull
    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    /** Sets the given values (each kept as its string form); other keys keep theirs. */
    public void setDefaults(@NonNull Map<String, Object> defaults) {
        for (Map.Entry<String, Object> entry : defaults.entrySet()) {
            values.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
    }

    /** The value set for key, or "" when there is none. */
    @NonNull
    public String getString(@NonNull String key) {
        String value = values.get(key);
        return value != null ? value : DEFAULT_VALUE_FOR_STRING;
    }
}
