/*
 * Abstract frame layout whose background is a FocusShadowDrawable with the shared corner radius, a
 * focused shadow layer and a default color. The background is built in the constructor, and
 * subclasses can adjust the builder through configureBuilder just before build. Only the
 * two-argument constructor exists, so an instance comes from XML inflation or from a caller that
 * supplies attrs.
 */
package com.sytaza.feature.android_tv.presentation.ui.shadow

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.sytaza.feature.android_tv.R

abstract class ShadowFrameLayout : FrameLayout {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAttrs()
    }

    private fun initAttrs() {
        setShadowBackground()
    }

    private fun setShadowBackground() {
        val cornerRadius = resources.getDimensionPixelSize(R.dimen.corner_radius)
        // The shadow radius dimension is read as whole pixels and then widened to Float for the
        // builder.
        val elevation = resources.getDimensionPixelSize(R.dimen.focused_shadow_radius).toFloat()
        val shadowBuilder: FocusShadowDrawable.Builder =
            FocusShadowDrawable.Builder(getContext())
        shadowBuilder.setCornerRadius(cornerRadius)
        shadowBuilder
            .setFocusedShadowLayer(
                cornerRadius,
                elevation,
                R.color.focused_shadow_color,
                R.color.focused_shadow_spot_color
            )
        // Colors are passed as resource IDs, not as resolved color values.
        shadowBuilder.setDefaultColor(R.color.default_color)
        configureBuilder(shadowBuilder)
        setBackground(shadowBuilder.build())
    }

    /**
     * This runs during the superclass constructor, so an override cannot rely on its own class's
     * property initializers having run yet.
     */
    open fun configureBuilder(builder: FocusShadowDrawable.Builder) {}
}
