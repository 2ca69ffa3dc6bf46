/*
 * Packs string pairs into a Bundle and passes it to AppTracker.trackEvent under a fixed event
 * name.
 */
package com.sytaza.platform.tracking

import android.os.Bundle

class BundleEventSender(
    private val event: String
) {
    fun send(params: List<Pair<String, String>>) {
        val data = Bundle()
        params.forEach { (key, value) ->
            data.putString(key, value)
        }
        AppTracker.trackEvent(event, data)
    }
}
