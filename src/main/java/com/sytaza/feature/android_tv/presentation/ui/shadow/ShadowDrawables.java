package com.sytaza.feature.android_tv.presentation.ui.shadow;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;

/**
 * Builds shadowed rounded rectangles.
 */
public final class ShadowDrawables {

    private ShadowDrawables() {
    }

    /**
     * A rounded rectangle filled with the shape's color over its shadow; both layers share the
     * drawable's bounds.
     */
    public static Drawable create(ShadowOffset shape, ShadowSpec spec) {
        RoundRectShadowDrawable shadow = new RoundRectShadowDrawable();
        shadow.withEdgeSize(shape.cornerRadius).withStyle(spec);

        GradientDrawable fill = new GradientDrawable();
        fill.setColor(shape.color);
        fill.setCornerRadius(shape.cornerRadius);

        return new LayerDrawable(new Drawable[]{shadow, fill});
    }
}
