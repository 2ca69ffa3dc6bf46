/*
 * Text view that changes its look with focus: construction reads size and corner attributes,
 * builds a background with a shadow for the focused state, shrinks the compound drawables to the
 * size limits and picks the first compound drawable to recolor. The init block calls init, which
 * runs updateLightingShadow before resizeCompoundDrawables. Only after that does init store the
 * two text colors and levelDrawable that onFocusChanged reads. Each focus change switches the text
 * color, that drawable's level and tint, and the CardFocusAnimator scale between a base and a
 * focused state.
 */
package com.sytaza.feature.android_tv.presentation.ui.customview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.LevelListDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.feature.tv.R
import app.tv.focus.CardFocusAnimator
import com.sytaza.feature.android_tv.presentation.ui.shadow.FocusShadowDrawable
import com.sytaza.feature.android_tv.presentation.ui.shadow.ShadowDrawables
import com.sytaza.feature.android_tv.presentation.ui.shadow.ShadowOffset
import com.sytaza.feature.android_tv.presentation.ui.shadow.ShadowSpec
import kotlin.math.roundToInt

class HomeSearchTextView constructor(context: Context, attrs: AttributeSet?) :
    AppCompatTextView(context, attrs) {
    /**
     * Size limits in pixels from the maxWidth and maxHeight attributes, -1 when an attribute is
     * absent, so only values above 0 act as limits.
     */
    private var maxWidth: Int = 0
    private var maxHeight: Int = 0
    private var levelDrawable: LevelListDrawable? = null
    private lateinit var animator: CardFocusAnimator
    private var cornerRadius: Int = 0
    /**
     * Index 0 holds the unfocused color and index 1 the focused one; both stay 0 if init returns
     * early.
     */
    private val colors: IntArray = IntArray(2)
    /**
     * Declared above the init block, so it is already set when init uses it; a property declared
     * below the init block would still read 0 there.
     */
    private val density = context.resources.displayMetrics.density

    init {
        init(attrs)
    }

    /**
     * Shrinks each compound drawable's bounds to the positive limits while keeping its
     * height-to-width ratio. Example: 100x50 bounds with maxWidth 40 become 40x20, and with
     * maxHeight 15 as well the second check turns that into 30x15. Drawables already inside the
     * limits keep their bounds.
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

                    rect.right = rect.left + width.roundToInt()
                    rect.bottom = rect.top + height.roundToInt()

                    drawable.bounds = rect
                }
            }
        }

        // setCompoundDrawablesRelative lays out with the bounds each drawable already has, not its
        // intrinsic size, so passing them again applies the new sizes; this runs even when no
        // limit is set.
        super.setCompoundDrawablesRelative(
            drawables[0], drawables[1],
            drawables[2], drawables[3]
        )
    }

    /**
     * Focused background: a shadow layer under a rounded rectangle in the base color, sized from
     * cornerRadius and from dp values multiplied by density.
     */
    private fun updateLightingShadow() {
        val spec = ShadowSpec(13 * density, ContextCompat.getColor(context, R.color.colorShadow))
        val offset = ShadowOffset(0, cornerRadius)
        val bg: Drawable = GradientDrawable().also {
            it.setColor(ContextCompat.getColor(context,R.color.colorBase))
            it.cornerRadius = cornerRadius.toFloat()
        }
        val shadow = ShadowDrawables.create(offset, spec)
        val shadowDrawable = LayerDrawable(arrayOf(shadow, bg))
        val inset = (12 * density).toInt()
        // Layer 1 is the rounded rectangle; insetting it 12dp on each side leaves that margin of
        // the shadow layer showing around it.
        shadowDrawable.setLayerInset(1, inset, inset, inset, inset)
        val builder = FocusShadowDrawable.Builder(context)
        builder.setCornerRadius(cornerRadius)
        builder.setFocusedDrawable(shadowDrawable)
        builder.setDefaultColor(R.color.colorBackground)
        // The builder gets the layered drawable for the focused state and the background color
        // resource for the default state.
        background = builder.build()
    }

    @SuppressLint("CustomViewStyleable")
    fun init(attrs: AttributeSet?) {
        // With no attributes nothing below runs, so the view keeps its default background and
        // focusability and levelDrawable stays null.
        if (attrs == null) {
            return
        }

        val a = context.obtainStyledAttributes(attrs, R.styleable.FocusableTextView)
        this.maxWidth = a.getDimensionPixelSize(R.styleable.FocusableTextView_maxWidth, -1)
        this.maxHeight = a.getDimensionPixelSize(R.styleable.FocusableTextView_maxHeight, -1)
        this.cornerRadius = a.getDimensionPixelSize(R.styleable.FocusableTextView_cornerRadius, 0)
        a.recycle()

        animator = CardFocusAnimator(this)

        updateLightingShadow()
        resizeCompoundDrawables()

        isFocusable = true
        isFocusableInTouchMode = true

        colors[0] = ContextCompat.getColor(context, R.color.colorBase)
        colors[1] = ContextCompat.getColor(context, R.color.colorFocused)

        // The first compound drawable follows the focus state
        for (drawable: Drawable? in compoundDrawablesRelative) {
            if (drawable != null) {
                // The cast requires the first non-null compound drawable to be a
                // LevelListDrawable; mutate stops the level and tint set on focus from reaching
                // other drawables loaded from the same resource.
                levelDrawable = (drawable as LevelListDrawable).also {
                    it.mutate()
                }
                break
            }
        }
    }

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)

        // Gaining focus selects level 1 and colors[1], losing it restores level 0 and colors[0];
        // super runs first so the framework's focus handling is done before the look changes.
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
