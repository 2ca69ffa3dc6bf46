/*
 * Defines what the host must supply to PlatformComponentHolder.init. The three tracking functions
 * are copied into AppTracker. The rest are read through DelegatingPlatformComponents.
 */
package com.sytaza.platform.di

import android.content.Context
import android.os.Bundle
import androidx.annotation.Keep
import core.base.di.BaseDependencies
import io.reactivex.Single
import java.util.Locale

@Keep
interface PlatformDependencies : BaseDependencies {

    /**
     * Combined with appContext to build the AppPreference returned by appPref.
     */
    fun sharePrefName(): String

    fun appLocale(): Locale

    fun isEnableSecLog(): Boolean

    fun funIsNativeInitialized(): () -> Single<Boolean>

    fun funTrackingEvent(): (String, Bundle) -> Unit

    fun funTrackingEventAdjust(): (String, Bundle) -> Unit

    fun funTrackingEventClickHouse(): (String, Bundle) -> Unit

    fun appContext(): Context

    fun funGetVid(): () -> String

    fun funGetBid(): () -> String

    fun okHttpClient(): okhttp3.OkHttpClient

    fun okHttpClientWithoutVid(): okhttp3.OkHttpClient
}
