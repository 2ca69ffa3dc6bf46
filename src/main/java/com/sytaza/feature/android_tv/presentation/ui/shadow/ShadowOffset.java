package com.sytaza.feature.android_tv.presentation.ui.shadow;

import androidx.annotation.ColorInt;

/**
 * The shape that casts a shadow: its fill color and its corner radius in pixels.
 */
public final class ShadowOffset {

    @ColorInt
    final int color;

    final int cornerRadius;

    public ShadowOffset(@ColorInt int color, int cornerRadius) {
        this.color = color;
        this.cornerRadius = cornerRadius;
    }
}
