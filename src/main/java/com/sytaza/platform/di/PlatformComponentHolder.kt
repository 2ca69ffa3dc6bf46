/*
 * Holds the single PlatformComponents instance for the process. init copies the three tracking
 * functions into AppTracker, then wraps the dependencies, so tracking is wired once init returns.
 */
package com.sytaza.platform.di

import androidx.annotation.Keep
import com.sytaza.platform.tracking.AppTracker

@Keep
object PlatformComponentHolder {

    private lateinit var components: PlatformComponents

    val isInitialized: Boolean get() = ::components.isInitialized

    /**
     * Returns null instead of throwing, for callers that may run before init.
     */
    fun safeGet(): PlatformComponents? = if (::components.isInitialized) components else null

    fun get(): PlatformComponents {
        // Throws UninitializedPropertyAccessException if init has not run.
        return components
    }

    fun init(dependencies: PlatformDependencies) {
        with(AppTracker) {
            AppTracker.funTrackingEvent = dependencies.funTrackingEvent()
            AppTracker.funTrackingEventAdjust = dependencies.funTrackingEventAdjust()
            AppTracker.funTrackingEventClickHouse = dependencies.funTrackingEventClickHouse()
        }
        components = DelegatingPlatformComponents(dependencies)
    }
}
