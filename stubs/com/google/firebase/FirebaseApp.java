// Stand-in for com.google.firebase.FirebaseApp: the Firebase SDK is not served by Maven Central
// here and would need a Firebase project to talk to. This keeps only the app-wide instance.
package com.google.firebase;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** The default Firebase app. */
public class FirebaseApp {

    private static final Object LOCK = new Object();
    @Nullable
    private static FirebaseApp defaultApp;

    /**
     * Creates the default app on the first call; later calls return the same instance.
     */
    @NonNull
    public static FirebaseApp initializeApp(@NonNull Context context) {
        synchronized (LOCK) {
            if (defaultApp == null) {
                defaultApp = new FirebaseApp();
            }
            return defaultApp;
        }
    }

    /**
     * The default app.
     *
     * @throws IllegalStateException if initializeApp has not been called yet
     */
    @NonNull
    public static FirebaseApp getInstance() {
        synchronized (LOCK) {
            if (defaultApp == null) {
                throw new IllegalStateException(
                        "Default FirebaseApp is not initialized. Call FirebaseApp.initializeApp(Context) first.");
            }
            return defaultApp;
        }
    }
}
