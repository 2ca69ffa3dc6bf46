/*
 * Shows a focusable voice-search label whose activated flag and text switch between an active and
 * an inactive state, over a FocusShadowDrawable background. Each constructor runs init, which
 * reads size limits from XML, builds the background and scales the compound drawables to those
 * limits. It then keeps the first non-null compound drawable, mutated, so setImageLevel and
 * setColorFilter can change it.
 */
package com.sytaza.feature.android_tv.presentation.ui.customview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.ColorFilter
import android.graphics.drawable.LevelListDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.sytaza.feature.android_tv.presentation.ui.shadow.FocusShadowDrawable
import kotlin.math.roundToInt
import shared.tv.resources.ColorRes
import shared.tv.resources.StringRes
import shared.tv.resources.StyleableAttrs

class VoiceSearchTextView : AppCompatTextView {

    private val dp = context.resources.displayMetrics.density

    /**
     * Size caps in pixels from XML. The default -1 fails both "> 0" tests, so an unset cap leaves
     * that dimension alone.
     */
    private var compoundDrawableWidth = 0
    private var compoundDrawableHeight = 0
    /**
     * Stays null when the view has no compound drawable, which makes setColorFilter and
     * setImageLevel do nothing.
     */
    private var mCompoundDrawable: LevelListDrawable? = null
    private var rectCornerRadius = 0

    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(attrs)
    }

    @SuppressLint("CustomViewStyleable")
    private fun init(attrs: AttributeSet?) {
        val a = context.obtainStyledAttributes(attrs, StyleableAttrs.FocusableTextView)
        compoundDrawableWidth = a.getDimensionPixelSize(StyleableAttrs.FocusableTextView_compoundDrawableWidth, DEFAULT_COMPOUND_DRAWABLE_SIZE)
        compoundDrawableHeight = a.getDimensionPixelSize(StyleableAttrs.FocusableTextView_compoundDrawableHeight, DEFAULT_COMPOUND_DRAWABLE_SIZE)
        rectCornerRadius = a.getDimensionPixelSize(StyleableAttrs.FocusableTextView_rectCornerRadius, 0)
        a.recycle()
        updateLightingShadow()
        resizeCompoundDrawables()
        isFocusable = true
        isFocusableInTouchMode = true
        // The first compound drawable is the one whose level and color filter get changed
        for (drawable in compoundDrawablesRelative) {
            if (drawable != null) {
                // The cast throws a ClassCastException unless the first non-null compound drawable
                // is a LevelListDrawable. Calling mutate keeps level and filter changes from
                // reaching other users of the same drawable state.
                mCompoundDrawable = drawable as LevelListDrawable
                mCompoundDrawable!!.mutate()
                break
            }
        }
    }

    /**
     * Shrinks each drawable in place, never enlarging it, and keeps its height-to-width ratio.
     * Example: bounds 100x50 with a width cap of 40 and a height cap of 16 give a rate of 0.5. The
     * width cap makes it 40x20, then the height cap makes it 32 wide and 16 high.
     */
    private fun resizeCompoundDrawables() {
        val drawables = compoundDrawablesRelative
        if (compoundDrawableWidth > 0 || compoundDrawableHeight > 0) {
            for (drawable in drawables) {
                if (drawable != null) {
                    val bounds = drawable.bounds
                    val rate = bounds.height().toFloat() / bounds.width()
                    var w = bounds.width().toFloat()
                    var h = bounds.height().toFloat()
                    if (compoundDrawableWidth > 0 && w > compoundDrawableWidth) {
                        w = compoundDrawableWidth.toFloat()
                        h = w * rate
                    }
                    if (compoundDrawableHeight > 0 && h > compoundDrawableHeight) {
                        h = compoundDrawableHeight.toFloat()
                        w = h / rate
                    }
                    bounds.right = bounds.left + w.roundToInt()
                    bounds.bottom = bounds.top + h.roundToInt()
                    drawable.bounds = bounds
                }
            }
        }
        // Setting the drawables again makes the TextView use their changed bounds; this runs even
        // when no cap is set.
        super.setCompoundDrawablesRelative(
            drawables[0],
            drawables[1],
            drawables[2],
            drawables[3]
        )
    }

    private fun updateLightingShadow() {
        background = FocusShadowDrawable.Builder(context).apply {
            setCornerRadius(rectCornerRadius)
            setActivatedColor(ColorRes.activatedBackground)
            // The focused shadow radius is 5 dp, converted to pixels through dp.
            setFocusedShadow(rectCornerRadius, ColorRes.focusedBackground, 5 * dp, ColorRes.focusedShadow)
            setDefaultColor(ColorRes.defaultBackground)
        }.build()
    }

    fun enterVoiceSearchMode() {
        isActivated = true
        setText(StringRes.voiceSearchActive)
    }

    fun exitVoiceSearchMode() {
        isActivated = false
        setText(StringRes.voiceSearchInactive)
        // Also stops any view animation still set on the label.
        clearAnimation()
    }

    fun setColorFilter(cf: ColorFilter) {
        mCompoundDrawable?.colorFilter = cf
    }

    fun setImageLevel(level: Int) {
        mCompoundDrawable?.level = level
    }

    companion object {
        private const val DEFAULT_COMPOUND_DRAWABLE_SIZE = -1
    }
}
