package app.ui.res

/**
 * Size of the generated letter placeholder on cards.
 */
object DimenRes {
    val iconSize: Int = R.dimen.placeholder_icon_size
}
