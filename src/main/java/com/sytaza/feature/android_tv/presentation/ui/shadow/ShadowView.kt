/*
 * Abstract image button with a focus shadow background built in every constructor, so the
 * background is set however the view is created. Besides the shared corner radius, focused shadow
 * layer and default color, it also sets an activated color.
 */
package com.sytaza.feature.android_tv.presentation.ui.shadow

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageButton
import com.sytaza.feature.android_tv.R

abstract class ShadowView : AppCompatImageButton {
    constructor(context: Context) : super(context) {
        initAttrs()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAttrs()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initAttrs()
    }

    private fun initAttrs() {
        setShadowBackground()
    }

    /**
     * Each constructor calls this after super returns, so it overwrites any background from XML
     * attributes.
     */
    private fun setShadowBackground() {
        val cornerRadius = resources.getDimensionPixelSize(R.dimen.corner_radius)
        val elevation = resources.getDimensionPixelSize(R.dimen.focused_shadow_radius).toFloat()
        val shadowBuilder: FocusShadowDrawable.Builder =
            FocusShadowDrawable.Builder(context)
        shadowBuilder.setCornerRadius(cornerRadius)
        shadowBuilder
            .setFocusedShadowLayer(
                cornerRadius,
                elevation,
                R.color.focused_shadow_color,
                R.color.focused_shadow_spot_color
            )
        shadowBuilder.setDefaultColor(R.color.default_color)
        // The frame layout and text view variants leave the activated color unset.
        shadowBuilder.setActivatedColor(R.color.activated_color)
        background = shadowBuilder.build()
    }
}
