/*
 * Text view that changes its look with focus: construction reads size and corner attributes, sets
 * a background whose focused state carries a shadow, shrinks compound drawables to the size limits
 * and picks the first compound drawable to recolor. The init block creates the CardScaleUpAnimator
 * before calling init. onFocusChanged then switches the text color, the chosen drawable's level
 * and tint, and the animator's scale using the colors that init stored.
 */
package com.sytaza.feature.android_tv.presentation.ui.customview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.LevelListDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.feature.tv.R
import app.tv.focus.CardScaleUpAnimator
import com.sytaza.feature.android_tv.presentation.ui.shadow.FocusShadowDrawable

class LightingFocusableTextView constructor(context: Context, attrs: AttributeSet?) :
    AppCompatTextView(context, attrs) {
    /**
     * Pixel limits from the maxWidth and maxHeight attributes, -1 when absent; only positive
     * values limit the drawables.
     */
    private var maxWidth: Int = 0
    private var maxHeight: Int = 0
    private var levelDrawable: LevelListDrawable? = null
    private var cornerRadius: Int = 0
    private val colors: IntArray = IntArray(2)
    private val animator: CardScaleUpAnimator
    /**
     * Declared above the init block, so it is set before updateLightingShadow multiplies by it.
     */
    private val density = context.resources.displayMetrics.density

    init {

        // Assigned ahead of init(attrs) so this val is set on every path, including the early
        // return for null attrs.
        animator = CardScaleUpAnimator(this, 1.1f)
        init(attrs)
    }

    /**
     * Each non-null drawable shrinks to fit the positive limits while keeping its height-to-width
     * ratio; for example, 60x60 bounds with maxHeight 24 become 24x24. Math.round on a Float gives
     * the Int that the bounds need.
     */
    private fun resizeCompoundDrawables() {
        val drawables = compoundDrawablesRelative
        if (this.maxWidth > 0 || this.maxHeight > 0) {
            for (drawable: Drawable? in drawables) {
                if (drawable != null) {
                    val rect = drawable.bounds
                    val ratio = rect.height().toFloat() / rect.width().toFloat()
                    var width = rect.width().toFloat()
                    var height = rect.height().toFloat()

                    if (this.maxWidth > 0 && width > this.maxWidth) {
                        width = this.maxWidth.toFloat()
                        height = width * ratio
                    }

                    if (this.maxHeight > 0 && height > this.maxHeight) {
                        height = this.maxHeight.toFloat()
                        width = height / ratio
                    }

                    rect.right = rect.left + Math.round(width)
                    rect.bottom = rect.top + Math.round(height)

                    drawable.bounds = rect
                }
            }
        }

        // setCompoundDrawablesRelative lays out with the bounds each drawable already has, so this
        // call makes the resized bounds take effect.
        super.setCompoundDrawablesRelative(
            drawables[0], drawables[1],
            drawables[2], drawables[3]
        )
    }

    private fun updateLightingShadow() {
        // The focused state gets a shadow built from cornerRadius, the base color, 5dp in pixels
        // and the shadow color; the default state uses the background color resource.
        val state = FocusShadowDrawable.Builder(context).also {
            it.setCornerRadius(cornerRadius)
            it.setFocusedShadow(cornerRadius, R.color.colorBase, 5 * density, R.color.colorShadow)
            it.setDefaultColor(R.color.colorBackground)
        }.build()

        background = state
    }

    @SuppressLint("CustomViewStyleable")
    fun init(attrs: AttributeSet?) {
        // Returning here leaves the default background and focusability, colors at 0 and
        // levelDrawable null.
        if (attrs == null) {
            return
        }

        val a = context.obtainStyledAttributes(attrs, R.styleable.FocusableTextView)
        this.maxWidth = a.getDimensionPixelSize(R.styleable.FocusableTextView_maxWidth, -1)
        this.maxHeight = a.getDimensionPixelSize(R.styleable.FocusableTextView_maxHeight, -1)
        this.cornerRadius = a.getDimensionPixelSize(R.styleable.FocusableTextView_cornerRadius, 0)
        a.recycle()

        updateLightingShadow()
        resizeCompoundDrawables()

        isFocusable = true
        isFocusableInTouchMode = true

        colors[0] = ContextCompat.getColor(context, R.color.colorBase)
        colors[1] = ContextCompat.getColor(context, R.color.colorFocused)

        // The first compound drawable follows the focus state
        for (drawable: Drawable? in compoundDrawablesRelative) {
            if (drawable != null) {
                // Throws unless the first non-null compound drawable is a LevelListDrawable;
                // mutate keeps the level and tint changes below from reaching other drawables
                // loaded from the same resource.
                levelDrawable = (drawable as LevelListDrawable).also {
                    it.mutate()
                }
                break
            }
        }
    }

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)

        // Gaining focus selects level 1 and colors[1]; losing it restores level 0 and colors[0].
        if (gainFocus) {
            levelDrawable?.level = 1
            setTextColor(colors[1])
            levelDrawable?.setTint(colors[1])
            animator.scaleUp()
        } else {
            levelDrawable?.level = 0
            setTextColor(colors[0])
            levelDrawable?.setTint(colors[0])
            animator.scaleDown()
        }
    }
}
