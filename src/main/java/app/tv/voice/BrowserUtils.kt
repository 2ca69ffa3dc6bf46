package app.tv.voice

/** Helpers shared by the home screen, the browser and the data layer. */
object BrowserUtils {
    val instance: BrowserUtils get() = this

    // --- start and platform ---

    // --- link data: JSON, hosts and site names ---

    // --- home screen: menu state, keys, images, tracking ---

    // --- browser and voice search ---

    // --- QR pairing page ---
}
