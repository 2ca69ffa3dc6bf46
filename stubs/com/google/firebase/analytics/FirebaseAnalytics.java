// Stand-in for com.google.firebase.analytics.FirebaseAnalytics: the Firebase SDK is not served by
// Maven Central here and its analytics service has no host to send to. Events are kept in memory
// and written to the log instead.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Records every logged event in order, so tests can read them back with getLoggedEvents. */
public final class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";
    private static final Object LOCK = new Object();
    @Nullable
    private static FirebaseAnalytics instance;

    /** One logged event: its name and a copy of its parameters (null when none were given). */
    public static final class LoggedEvent {
        @NonNull
        public final String name;
        @Nullable
        public final Bundle params;

        LoggedEvent(@NonNull String name, @Nullable Bundle params) {
            this.name = name;
            this.params = params;
        }

        @NonNull
        @Override
        public String toString() {
            return name + " " + params;
        }
    }

    private final List<LoggedEvent> events = new ArrayList<>();

    private FirebaseAnalytics() {
    }

    /** The single instance shared by the whole process. */
    @NonNull
    public static FirebaseAnalytics getInstance(@NonNull Context context) {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new FirebaseAnalytics();
            }
            return instance;
        }
    }

    /** Keeps the event with a copy of {@code params} and logs it. */
    public void logEvent(@NonNull String name, @Nullable Bundle params) {
        LoggedEvent event = new LoggedEvent(name, params == null ? null : new Bundle(params));
        synchronized (events) {
            events.add(event);
        }
        Log.d(TAG, "Logging event: " + event);
    }

    /** The events logged so far, oldest first. */
    @NonNull
    public List<LoggedEvent> getLoggedEvents() {
        synchronized (events) {
            return Collections.unmodifiableList(new ArrayList<>(events));
        }
    }
}
