package com.sytaza.feature.android_tv.presentation.ui.customview

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

/**
 * A card image for sites with no icon: the label (e.g. two letters) in white on a solid colour,
 * with an optional smaller text under it.
 */
class PlaceholderIconDrawable private constructor(
    private val label: String,
    private val text: String,
    private val color: Int,
    private val iconSize: Int
) : Drawable() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }

    override fun draw(canvas: Canvas) {
        val area = bounds
        paint.color = color
        canvas.drawRect(area, paint)
        paint.color = Color.WHITE
        paint.textSize = area.height() / 3f
        val baseline = area.exactCenterY() - (paint.descent() + paint.ascent()) / 2
        canvas.drawText(label, area.exactCenterX(), baseline, paint)
        if (text.isNotEmpty()) {
            paint.textSize = area.height() / 8f
            canvas.drawText(text, area.exactCenterX(), area.bottom - area.height() / 8f, paint)
        }
    }

    override fun getIntrinsicWidth(): Int = iconSize

    override fun getIntrinsicHeight(): Int = iconSize

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.OPAQUE

    class Builder {
        private var iconSize = -1

        /** Intrinsic width and height in pixels; -1 (the default) lets the view's bounds decide. */
        fun setIconSize(size: Int): Builder {
            iconSize = size
            return this
        }

        fun build(label: String?, text: String, color: Int): PlaceholderIconDrawable =
            PlaceholderIconDrawable(label ?: "", text, color, iconSize)
    }

    companion object {
        fun builder(): Builder = Builder()
    }
}
