package app.ui.res

/**
 * The overlay layout the browser screen inflates over its page, one per form factor.
 */
object LayoutRes {
    val tv: Int = R.layout.browser_overlay_tv
    val mobile: Int = R.layout.browser_overlay_mobile
}
