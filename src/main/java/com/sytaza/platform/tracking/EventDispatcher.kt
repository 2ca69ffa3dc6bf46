/*
 * Sends one fixed event through BundleEventSender, accepting either a pair list or a map. log is
 * the same as send with a map.
 */
package com.sytaza.platform.tracking

class EventDispatcher(
    event: String
) {
    private val eventSender = BundleEventSender(event = event)

    fun send(params: List<Pair<String, String>>) {
        eventSender.send(params)
    }

    fun send(params: Map<String, String>) {
        // The pairs follow the map's iteration order.
        eventSender.send(params.toList())
    }

    fun log(params: Map<String, String>) {
        send(params)
    }
}
