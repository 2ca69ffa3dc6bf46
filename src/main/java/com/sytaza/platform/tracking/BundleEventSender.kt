package com.sytaza.platform.tracking

import android.os.Bundle

class BundleEventSender(
    private val event: String
) {
    private val eventList = hashMapOf<String, String>()

    /**
     * Every value is stored as a string. A repeated key keeps the last pair.
     */
    fun send(bundle: List<Pair<String, String>>) {
        val data = Bundle()
        bundle.forEach { value ->
            data.putString(value.first, value.second)
        }
        AppTracker.trackEvent(event, data)
    }
}
