/*
 * Abstract text view with the same focus shadow background as the other shadow views: the shared
 * corner radius, a focused shadow layer and a default color. The init block builds it as soon as
 * the view is constructed. Unlike the frame layout, it offers no hook for changing the builder.
 */
package com.sytaza.feature.android_tv.presentation.ui.shadow

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.sytaza.feature.android_tv.R

abstract class ShadowTextView(
    context: Context,
    attrs: AttributeSet?
) : AppCompatTextView(context, attrs) {

    init {
        initAttrs()
    }

    private fun initAttrs() {
        setShadowBackground()
    }

    private fun setShadowBackground() {
        val cornerRadius = resources.getDimensionPixelSize(R.dimen.corner_radius)
        val elevation = resources.getDimensionPixelSize(R.dimen.focused_shadow_radius).toFloat()
        val shadowBuilder = FocusShadowDrawable.Builder(context)

        shadowBuilder.setCornerRadius(cornerRadius)
        shadowBuilder
            .setFocusedShadowLayer(
                cornerRadius,
                elevation,
                R.color.focused_shadow_color,
                R.color.focused_shadow_spot_color
            )
        shadowBuilder.setDefaultColor(R.color.default_color)
        // This replaces any background given in XML attributes, because the superclass constructor
        // has already applied those.
        background = shadowBuilder.build()
    }
}
