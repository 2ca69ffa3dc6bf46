package app.ui.res

/**
 * Colours the card image provider falls back to.
 */
object ColorRes {
    val fallback: Int = R.color.placeholder_fallback
}
