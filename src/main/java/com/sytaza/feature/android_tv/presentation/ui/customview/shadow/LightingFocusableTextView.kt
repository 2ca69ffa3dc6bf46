/*
 * Focusable text view that restyles itself on focus. Gaining focus sets level 1 on the captured
 * compound drawable, tints it and the text with the focused color, and scales the view up by 1.05
 * via CardScaleUpAnimator; losing focus restores level 0, the unfocused color and the scale. init
 * reads optional max width and height and shrinks compound drawables to fit while keeping their
 * aspect ratio. With null attrs init returns early, so textColors stay 0 and no drawable is
 * captured.
 */
package com.sytaza.feature.android_tv.presentation.ui.customview.shadow

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.LevelListDrawable
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.sytaza.feature.android_tv.R
import com.sytaza.feature.android_tv.presentation.ui.shadow.ShadowTextView
import app.tv.focus.CardScaleUpAnimator

class LightingFocusableTextView(context: Context, attrs: AttributeSet?) :
    ShadowTextView(context, attrs) {
    private var maxWidth: Int = 0
    private var maxHeight: Int = 0
    private var drawable: LevelListDrawable? = null
    private val textColors = IntArray(2)
    private val focusScaler = CardScaleUpAnimator(this, 1.05f)

    init {
        init(attrs)
    }

    /**
     * A limit applies only when positive, and the -1 default disables it. Width is limited first,
     * then height, each keeping the height/width ratio; e.g. 200x100 with maxWidth 100 and
     * maxHeight 40 becomes 100x50, then 80x40.
     */
    private fun resizeCompoundDrawables() {
        val drawables = compoundDrawablesRelative

        if (maxWidth > 0 || maxHeight > 0) {
            for (drawable in drawables) {
                if (drawable == null) continue
                val bounds = drawable.bounds
                val origRatio = bounds.height().toFloat() / bounds.width()
                var width = bounds.width().toFloat()
                var height = bounds.height().toFloat()

                if (maxWidth > 0 && width > maxWidth) {
                    width = maxWidth.toFloat()
                    height = width * origRatio
                }
                if (maxHeight > 0 && height > maxHeight) {
                    height = maxHeight.toFloat()
                    width = height / origRatio
                }
                // The left/top corner stays fixed; only right and bottom are moved.
                bounds.right = bounds.left + Math.round(width)
                bounds.bottom = bounds.top + Math.round(height)
                drawable.bounds = bounds
            }
        }

        // Reapplies all four drawables so the view picks up the new bounds; this runs even when no
        // limit is set.
        super.setCompoundDrawablesRelative(
            drawables[0], drawables[1], drawables[2], drawables[3]
        )
    }

    fun init(attrs: AttributeSet?) {
        if (attrs == null) return
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.FocusableTextView)
        // -1 is the default when the attribute is absent, which resizeCompoundDrawables treats as
        // no limit.
        maxWidth = typedArray.getDimensionPixelSize(R.styleable.FocusableTextView_maxWidth, -1)
        maxHeight = typedArray.getDimensionPixelSize(R.styleable.FocusableTextView_maxHeight, -1)
        typedArray.recycle()

        resizeCompoundDrawables()

        isFocusable = true
        isFocusableInTouchMode = true

        textColors[0] = ContextCompat.getColor(context, R.color.unfocusedTextColor)
        textColors[1] = ContextCompat.getColor(context, R.color.focusedTextColor)

        val drawables = compoundDrawablesRelative

        for (drawable in drawables) {
            if (drawable == null) continue
            // Only the first non-null compound drawable is captured, and it must be a
            // LevelListDrawable; mutate keeps level and tint changes from spreading to other users
            // of the same drawable state.
            this.drawable = drawable as LevelListDrawable
            this.drawable!!.mutate()
            break
        }
    }

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)

        // Level 1 and textColors[1] mean focused; level 0 and textColors[0] mean unfocused.
        if (gainFocus) {
            this.drawable?.level = 1
            setTextColor(textColors[1])
            this.drawable?.setTint(textColors[1])
            focusScaler.scaleUp()
        } else {
            drawable?.level = 0
            setTextColor(textColors[0])
            drawable?.setTint(textColors[0])
            focusScaler.scaleDown()
        }
    }
}
