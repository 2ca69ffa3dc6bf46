/*
 * Exposes the platform components by forwarding each call to the PlatformDependencies given at
 * construction. Except for appPref, every method returns what the matching dependency method
 * returns, so values and functions come straight from the host. PlatformComponentHolder.init
 * creates the only instance.
 */
package com.sytaza.platform.di

import com.sytaza.platform.common.AppPreference
import io.reactivex.Single
import java.util.Locale

internal class DelegatingPlatformComponents(
    private val dependencies: PlatformDependencies
) : PlatformComponents {
    override fun appLocale(): Locale {
        return dependencies.appLocale()
    }

    override fun appPref(): AppPreference {
        // A new AppPreference is built on every call from the host's preference name and context,
        // so callers do not share one instance through this method.
        return AppPreference(dependencies.sharePrefName(), dependencies.appContext())
    }

    override fun isEnableSecLog(): Boolean {
        return dependencies.isEnableSecLog()
    }

    override fun funIsNativeInitialized(): () -> Single<Boolean> {
        return dependencies.funIsNativeInitialized()
    }

    override fun funGetVid(): () -> String {
        return dependencies.funGetVid()
    }

    override fun funGetBid(): () -> String {
        return dependencies.funGetBid()
    }

    override fun okHttpClient(): okhttp3.OkHttpClient {
        return dependencies.okHttpClient()
    }

    override fun okHttpClientWithoutVid(): okhttp3.OkHttpClient {
        return dependencies.okHttpClientWithoutVid()
    }
}
