/*
 * Defines the components that platform code reads from PlatformComponentHolder.get(). Each method
 * is served by a matching PlatformDependencies method.
 */
package com.sytaza.platform.di

import androidx.annotation.Keep
import com.sytaza.platform.common.AppPreference
import core.base.di.BaseComponents
import io.reactivex.Single
import java.util.Locale

@Keep
interface PlatformComponents : BaseComponents {

    fun appPref(): AppPreference

    fun appLocale(): Locale

    fun isEnableSecLog(): Boolean

    /**
     * Returns a function rather than a value, so each caller invokes it whenever it needs the
     * result.
     */
    fun funIsNativeInitialized(): () -> Single<Boolean>

    fun funGetVid(): () -> String

    fun funGetBid(): () -> String

    fun okHttpClient(): okhttp3.OkHttpClient

    fun okHttpClientWithoutVid(): okhttp3.OkHttpClient
}
