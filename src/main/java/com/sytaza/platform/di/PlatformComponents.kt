package com.sytaza.platform.di

import androidx.annotation.Keep
import com.sytaza.platform.common.AppPreference
import core.base.di.BaseComponents
import e.a.m
import java.util.Locale

@Keep
interface PlatformComponents : BaseComponents {

    fun appPref(): AppPreference

    fun appLocale(): Locale

    fun isEnableSecLog(): Boolean

    fun funIsNativeInitialized(): () -> m<Boolean>

    fun funGetVid(): () -> String

    fun funGetBid(): () -> String

    fun okHttpClient(): i.a

    fun okHttpClientWithoutVid(): i.a
}
