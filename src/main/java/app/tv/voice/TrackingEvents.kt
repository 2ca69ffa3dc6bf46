/*
 * Each dispatcher is built once, with its event name as the only argument, so every caller shares
 * one object per action.
 */
package app.tv.voice

import com.sytaza.platform.tracking.EventDispatcher

/**
 * The tracked actions of the home screen, the side menu and the pushed-link dialog.
 */
object TrackingEvents {
    /**
     * Kotlin builds every property of an object when the object is first used, so all eleven
     * dispatchers are created together on the first access to TrackingEvents.
     */
    val suggestedLinks = EventDispatcher("suggested_links")
    val mobileLinks = EventDispatcher("mobile_links")
    val browseWeb = EventDispatcher("browse_web")
    val addressBar = EventDispatcher("address_bar")
    val voiceSearch = EventDispatcher("voice_search")
    val urlReceivedFromMobile = EventDispatcher("url_received_from_mobile")
    val receiveMobileLink = EventDispatcher("receive_mobile_link")
    val emptyMobileLinks = EventDispatcher("empty_mobile_links")
    val sidebarReceiveMobileLink = EventDispatcher("sidebar_receive_mobile_link")
    val notificationOpen = EventDispatcher("notification_open")
    val historyLinks = EventDispatcher("history_links")
}
