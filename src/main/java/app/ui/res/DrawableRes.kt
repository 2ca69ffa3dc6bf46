package app.ui.res

/**
 * Bundled site icons used when no remote image matches a card's URL.
 */
object DrawableRes {
    val youtube: Int = R.drawable.site_youtube
    val google: Int = R.drawable.site_google
    val vnexpress: Int = R.drawable.site_vnexpress
    val kenh14: Int = R.drawable.site_kenh14
    val h24: Int = R.drawable.site_24h
    val dantri: Int = R.drawable.site_dantri
    val netflix: Int = R.drawable.site_netflix
}
