package app.tv.voice

/** Helpers shared by the home screen, the browser and the data layer. */
object BrowserUtils {
    val instance: BrowserUtils get() = this

    // --- start and platform ---
    /** The device's Android ID; empty when the system has none. */
    fun getDeviceId(context: android.content.Context): String =
        android.provider.Settings.Secure.getString(context.contentResolver, android.provider.Settings.Secure.ANDROID_ID) ?: ""

    // --- link data: JSON, hosts and site names ---
    /** The whole stream as UTF-8 text; the stream is closed. */
    fun readStreamAsString(stream: java.io.InputStream): String =
        stream.bufferedReader(Charsets.UTF_8).use { it.readText() }

    /** A JSON array of {"title", "url", "image"}; null for empty text. */
    fun parseSuggestedSites(json: String): List<com.sytaza.feature.android_tv.domain.model.SuggestedSite>? =
        com.google.gson.Gson().fromJson(json, Array<com.sytaza.feature.android_tv.domain.model.SuggestedSite>::class.java)?.toList()

    /** A JSON array of {"domain", "image"}; null for empty text. */
    fun parseDefaultImages(json: String): List<com.sytaza.feature.android_tv.domain.model.DefaultImage>? =
        com.google.gson.Gson().fromJson(json, Array<com.sytaza.feature.android_tv.domain.model.DefaultImage>::class.java)?.toList()

    /** The host of a URL; text without a scheme is returned as it is. */
    fun extractHost(url: String): String = android.net.Uri.parse(url).host ?: url

    /**
     * The site's name from a URL or a bare host: "https://www.youtube.com/watch" and
     * "www.youtube.com" both give "Youtube".
     */
    fun extractSiteName(url: String): String =
        (android.net.Uri.parse(url).host ?: url.substringBefore('/')).removePrefix("www.").substringBefore('.')
            .replaceFirstChar { it.uppercase() }

    // --- home screen: menu state, keys, images, tracking ---
    /** Back, Escape and gamepad B close dialogs and pages. */
    fun isDismissKey(keyCode: Int): Boolean = when (keyCode) {
        android.view.KeyEvent.KEYCODE_BACK, android.view.KeyEvent.KEYCODE_ESCAPE,
        android.view.KeyEvent.KEYCODE_BUTTON_B -> true
        else -> false
    }

    private val imageOptions = com.bumptech.glide.request.RequestOptions()
        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)

    /** Glide options shared by the logo, the cards and the action dialog. */
    fun getImageOptions(): com.bumptech.glide.request.RequestOptions = imageOptions

    /** The browser id as a tracking parameter. */
    fun getBrowserIdPair(): Pair<String, String> =
        "browser_id" to app.bootstrap.AppBootstrap.getComponents().funGetBid().invoke()

    fun openActivity(context: android.content.Context, activityClass: Class<*>, extras: android.os.Bundle?) {
        val intent = android.content.Intent(context, activityClass)
        extras?.let { intent.putExtras(it) }
        context.startActivity(intent)
    }

    /** Id of the selected (last focused) menu header. */
    val selectedMenuHeaderId = java.util.concurrent.atomic.AtomicInteger(android.view.View.NO_ID)

    /** Whether the side menu is expanded; it starts expanded. */
    val menuExpanded = java.util.concurrent.atomic.AtomicBoolean(true)

    // --- browser and voice search ---
    /** Scale of a mic button for the input level: 1 at silence or below, maxScale at 10 dB and up. */
    fun computeScale(rmsdB: Float, maxScale: Float = 1.3f): Float =
        1f + (maxScale - 1f) * rmsdB.coerceIn(0f, 10f) / 10f

    fun speechErrorMessage(errorCode: Int): String = when (errorCode) {
        android.speech.SpeechRecognizer.ERROR_NETWORK_TIMEOUT -> "Network timeout"
        android.speech.SpeechRecognizer.ERROR_NETWORK -> "Network error"
        android.speech.SpeechRecognizer.ERROR_AUDIO -> "Audio recording error"
        android.speech.SpeechRecognizer.ERROR_SERVER -> "Server error"
        android.speech.SpeechRecognizer.ERROR_CLIENT -> "Voice search stopped"
        android.speech.SpeechRecognizer.ERROR_SPEECH_TIMEOUT -> "No speech input"
        android.speech.SpeechRecognizer.ERROR_NO_MATCH -> "No match found"
        android.speech.SpeechRecognizer.ERROR_RECOGNIZER_BUSY -> "Speech recognition is busy"
        android.speech.SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS -> "Microphone permission is needed"
        else -> "Speech recognition error"
    }

    /**
     * Text that is a URL stays one (a bare host gets https://); other text becomes a search on the
     * default search page. Blank text gives an empty string.
     */
    fun toSearchUrl(text: String): String {
        val query = text.trim()
        if (query.isEmpty()) return ""
        if (android.webkit.URLUtil.isNetworkUrl(query)) return query
        if (!query.contains(' ') && android.util.Patterns.WEB_URL.matcher(query).matches()) return "https://$query"
        return "https://search.example/search?q=" + java.net.URLEncoder.encode(query, "UTF-8")
    }

    /** Centre, Enter, gamepad A and numpad Enter select. */
    fun isSelectKey(event: android.view.KeyEvent): Boolean = when (event.keyCode) {
        android.view.KeyEvent.KEYCODE_DPAD_CENTER, android.view.KeyEvent.KEYCODE_ENTER,
        android.view.KeyEvent.KEYCODE_BUTTON_A, android.view.KeyEvent.KEYCODE_NUMPAD_ENTER -> true
        else -> false
    }

    // --- QR pairing page ---
    /** The name paired phones show for this TV: the device model. */
    fun getDeviceName(): String = android.os.Build.MODEL
}
