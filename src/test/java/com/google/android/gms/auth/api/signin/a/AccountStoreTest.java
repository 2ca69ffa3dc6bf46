/*
 * Checks that AccountStore reads the default sign-in account from the sign-in shared preferences
 * file under Robolectric: null while nothing is stored, then the stored account once written.
 */
package com.google.android.gms.auth.api.signin.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountStoreTest {
    @Test
    public void readsTheStoredDefaultAccountAndNullWithoutOne() {
        Context context = RuntimeEnvironment.getApplication();
        AccountStore store = AccountStore.getInstance(context);
        assertNull(store.getSavedDefaultAccount());

        // The default key holds an account id and the account JSON sits under a key built from
        // that id; commit writes synchronously, so the read below sees both.
        context.getSharedPreferences("com.google.android.gms.signin", 0).edit()
                .putString("defaultGoogleSignInAccount", "7")
                .putString("googleSignInAccount:7", "{\"id\":\"7\",\"email\":\"tv@example.org\","
                        + "\"obfuscatedIdentifier\":\"o7\",\"expirationTime\":4102444800,"
                        + "\"grantedScopes\":[]}")
                .commit();
        assertEquals("tv@example.org", store.getSavedDefaultAccount().getEmail());
    }
}
