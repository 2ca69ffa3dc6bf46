/*
 * Frame layout whose background is a FocusShadowDrawable built from two rounded-rect shadows: a
 * near one as the focused drawable and a far one as the default, with a 500 ms fade. Shadow colors
 * come from the LightingShadow styleable, and radii and edge size from dimension resources.
 * Because the layout duplicates its parent's state, the parent's drawable state decides which
 * shadow is shown.
 */
package com.sytaza.feature.android_tv.presentation.ui.customview.shadow

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.sytaza.feature.android_tv.R
import com.sytaza.feature.android_tv.presentation.ui.shadow.FocusShadowDrawable
import com.sytaza.feature.android_tv.presentation.ui.shadow.RoundRectShadowDrawable
import com.sytaza.feature.android_tv.presentation.ui.shadow.ShadowSpec

class LightingCardLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private val density: Float
    private var shadowColorNear: Int = 0
    private var shadowColorFar: Int = 0

    init {
        density = context.resources.displayMetrics.density
        applyAttributes(attrs)
    }

    @SuppressLint("CustomViewStyleable")
    fun applyAttributes(attrs: AttributeSet?) {
        // With null attrs no shadow background is built, so the layout keeps its default
        // background.
        if (attrs == null) return
        val edgeSize = resources.getDimensionPixelSize(R.dimen.shadowSize)
        val radiusFar = resources.getDimensionPixelSize(R.dimen.shadowRadiusFar).toFloat()
        val radiusNear = resources.getDimensionPixelSize(R.dimen.shadowRadiusNear).toFloat()

        // Colors missing from the attributes default to 0; the typed array is recycled once all
        // values are read.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.LightingShadow)
        // the shadow offsets are read but not applied
        typedArray.getInt(R.styleable.LightingShadow_shadowDx, 0)
        typedArray.getInt(R.styleable.LightingShadow_shadowDy, 0)
        shadowColorNear = typedArray.getColor(R.styleable.LightingShadow_shadowColorNear, 0)
        shadowColorFar = typedArray.getColor(R.styleable.LightingShadow_shadowColorFar, 0)
        typedArray.recycle()

        val near = ShadowSpec(radiusNear, shadowColorNear)
        val far = ShadowSpec(radiusFar, shadowColorFar)

        // The drawable state comes from the parent, so the parent's focus, not this view's,
        // selects the shadow.
        isDuplicateParentStateEnabled = true

        // Both shadows use the same edgeSize and differ only in radius and color.
        val nearDrawable = RoundRectShadowDrawable().withEdgeSize(edgeSize).withStyle(near)
        val farDrawable = RoundRectShadowDrawable().withEdgeSize(edgeSize).withStyle(far)

        val builder = FocusShadowDrawable.Builder(context)
        builder.setFocusedDrawable(nearDrawable)
        builder.setDefaultDrawable(farDrawable)
        builder.setFadeDuration(500)
        background = builder.build()
    }


}
