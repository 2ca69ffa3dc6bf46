package com.sytaza.feature.android_tv.presentation.ui.customview.cursor_layout

import android.graphics.Path

object ChromiumCursorLayout {
    /**
     * The cursor's arrow, with its tip at (0, 0) pointing up, in units that the layout scales by
     * its cursorScale.
     */
    val cursorPath: Path = Path().apply {
        moveTo(0f, 0f)
        lineTo(0f, 17f)
        lineTo(4f, 13f)
        lineTo(7f, 20f)
        lineTo(9f, 19f)
        lineTo(6f, 12f)
        lineTo(12f, 12f)
        close()
    }
}
