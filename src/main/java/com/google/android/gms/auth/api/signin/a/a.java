package com.google.android.gms.auth.api.signin.a;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.internal.Preconditions;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;

/**
 * Process-wide instance that reads stored sign-in data from the "com.google.android.gms.signin"
 * preferences.
 */
public class a {
    private static final Lock c = new ReentrantLock();
    private static a d;
    private final Lock a = new ReentrantLock();
    private final SharedPreferences b;

    a(Context context) {
        this.b = context.getSharedPreferences("com.google.android.gms.signin", 0);
    }

    /**
     * The static lock makes sure only one instance is ever created. The application context is
     * kept, not the caller's context, so the instance does not hold an Activity. The lock is
     * released on both the normal path and the exception path.
     */
    public static a a(Context context) {
        Preconditions.checkNotNull(context);
        c.lock();
        try {
            if (d == null) {
                d = new a(context.getApplicationContext());
            }
            a instance = d;
            c.unlock();
            return instance;
        } catch (Throwable t) {
            c.unlock();
            throw t;
        }
    }

    /**
     * Builds "prefix:value". For example, "googleSignInAccount" and "7" give
     * "googleSignInAccount:7".
     */
    private static final String d(String prefix, String value) {
        StringBuilder sb = new StringBuilder(prefix.length() + value.length() + 1);
        sb.append(prefix);
        sb.append(":");
        sb.append(value);
        return sb.toString();
    }

    /**
     * Returns null when no default id is stored, when no JSON is stored for that id, or when the
     * JSON fails to parse.
     */
    public GoogleSignInAccount b() {
        GoogleSignInAccount googleSignInAccount;
        String defaultId = c("defaultGoogleSignInAccount");
        if (!TextUtils.isEmpty(defaultId)) {
            String accountJson = c(d("googleSignInAccount", defaultId));
            if (accountJson == null) {
                googleSignInAccount = null;
            } else {
                try {
                    googleSignInAccount = GoogleSignInAccount.zab(accountJson);
                } catch (JSONException e) {
                    googleSignInAccount = null;
                }
            }
            return googleSignInAccount;
        }
        googleSignInAccount = null;
        return googleSignInAccount;
    }

    /**
     * Reads under the instance lock. Returns null for an absent key.
     */
    protected final String c(String key) {
        this.a.lock();
        try {
            return this.b.getString(key, null);
        } finally {
            this.a.unlock();
        }
    }
}
