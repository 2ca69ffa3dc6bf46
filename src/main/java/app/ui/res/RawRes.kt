package app.ui.res

/**
 * The bundled JSON of default card images (a list of domain and image URL pairs).
 */
object RawRes {
    val defaultImages: Int = R.raw.default_images
}
