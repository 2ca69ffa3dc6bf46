package app.tv.dpadscroll

/** Configuration flags and callbacks for a horizontal card list. */
data class ListConfig(
    val reverseLayout: Boolean = false,
    private val showOverlay: Boolean = true,
    val animateFocusChanges: Boolean = true,
    val callBackWrapper: CallBackWrapper? = null
)
