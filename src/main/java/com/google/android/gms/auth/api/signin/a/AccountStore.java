/*
 * Loads the saved default Google sign-in account from the private SharedPreferences file
 * "com.google.android.gms.signin". getInstance lazily builds one process-wide instance under a
 * static lock. getSavedDefaultAccount first reads the default account id, then reads the JSON
 * stored under "googleSignInAccount:<id>" and parses it; a missing id, missing JSON or parse
 * failure all give null. Every preference read goes through get, which holds the per-instance
 * lock.
 */
package com.google.android.gms.auth.api.signin.a;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.internal.Preconditions;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;

public class AccountStore {
    private static final Lock instanceLock = new ReentrantLock();
    private static AccountStore instance;
    private final Lock lock = new ReentrantLock();
    private final SharedPreferences prefs;

    AccountStore(Context context) {
        this.prefs = context.getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE);
    }

    public static AccountStore getInstance(Context context) {
        Preconditions.checkNotNull(context);
        instanceLock.lock();
        try {
            if (instance == null) {
                // The singleton keeps the application context rather than the caller's context,
                // since it outlives any single component.
                instance = new AccountStore(context.getApplicationContext());
            }
            AccountStore store = instance;
            // The lock is released on the normal path here and in the catch below, which rethrows
            // after unlocking, so the lock is not left held.
            instanceLock.unlock();
            return store;
        } catch (Throwable t) {
            instanceLock.unlock();
            throw t;
        }
    }

    /**
     * Builds "prefix:value" in a builder sized to the exact length. For example,
     * ("googleSignInAccount", "123") gives "googleSignInAccount:123".
     */
    private static final String prefixedKey(String prefix, String value) {
        StringBuilder sb = new StringBuilder(prefix.length() + value.length() + 1);
        sb.append(prefix);
        sb.append(":");
        sb.append(value);
        return sb.toString();
    }

    public GoogleSignInAccount getSavedDefaultAccount() {
        GoogleSignInAccount googleSignInAccount;
        String defaultId = get("defaultGoogleSignInAccount");
        // A null or empty id means no default account was stored, so the second lookup is skipped.
        if (!TextUtils.isEmpty(defaultId)) {
            String accountJson = get(prefixedKey("googleSignInAccount", defaultId));
            if (accountJson == null) {
                googleSignInAccount = null;
            } else {
                try {
                    // A JSONException from GoogleSignInAccount.zab is caught below and reported as
                    // null, the same as no saved account.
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
     * Returns null when the key is absent, which is the case callers test for.
     */
    protected final String get(String key) {
        this.lock.lock();
        try {
            return this.prefs.getString(key, null);
        } finally {
            this.lock.unlock();
        }
    }
}
