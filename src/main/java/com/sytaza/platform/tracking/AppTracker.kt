/*
 * Holds the tracking functions that PlatformComponentHolder.init assigns. trackEvent sends events
 * through funTrackingEvent only.
 */
package com.sytaza.platform.tracking

import android.os.Bundle
import androidx.annotation.Keep

@Keep
open class AppTracker {

    companion object {
        lateinit var funTrackingEvent: (String, Bundle) -> Unit
        lateinit var funTrackingEventAdjust: (String, Bundle) -> Unit
        lateinit var funTrackingEventClickHouse: (String, Bundle) -> Unit

        fun trackEvent(eventName: String, arguments: Bundle) {
            // Throws UninitializedPropertyAccessException if init has not assigned
            // funTrackingEvent.
            funTrackingEvent.invoke(eventName, arguments)
        }
    }
}
