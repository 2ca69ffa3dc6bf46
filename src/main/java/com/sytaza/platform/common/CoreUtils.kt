/*
 * Each call fetches a function from the component in PlatformComponentHolder and invokes it at
 * once, returning its result as a String or an RxJava Single.
 */
package com.sytaza.platform.common

import androidx.annotation.Keep

import com.sytaza.platform.di.PlatformComponentHolder

import io.reactivex.Single

/**
 * Handle getBid or getVid functions here
 */
@Keep
object CoreUtils {

    fun getBid(): String {
        return PlatformComponentHolder.get().funGetBid().invoke()
    }

    fun getVid(): String {
        return PlatformComponentHolder.get().funGetVid().invoke()
    }

    fun isNativeInitialized(): Single<Boolean> {
        return PlatformComponentHolder.get().funIsNativeInitialized().invoke()
    }
}
