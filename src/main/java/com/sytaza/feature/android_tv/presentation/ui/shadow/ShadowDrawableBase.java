package com.sytaza.feature.android_tv.presentation.ui.shadow;

import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;

/**
 * Base of the shadow drawables: holds the shadow spec and the shape's edge (corner) size, and
 * tells the subclass which cached paths and gradients a change makes stale.
 */
public abstract class ShadowDrawableBase extends Drawable {

    static final class State {
        final ShadowSpec spec;

        /**
         * Edge size of the shape in pixels: the corner radius of the rectangle under the shadow.
         */
        int edgeSize;

        State(@ColorInt int shadowColor, float radius, float dx, float dy, int edgeSize) {
            this.spec = new ShadowSpec(dx, dy, radius, shadowColor);
            this.edgeSize = ShadowUtils.checkNonNegativeInt(edgeSize, "edgeSize");
        }
    }

    final State state;
    final Paint paint;

    /**
     * ShadowSpec.updateFrom bits (1 dx, 2 dy, 4 radius, 8 color) whose change makes the paths
     * stale; a color change alone only makes the gradients stale.
     */
    private final int pathChangeFlags;

    ShadowDrawableBase(State state, int pathChangeFlags) {
        this.state = state;
        this.pathChangeFlags = pathChangeFlags;
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        this.paint.setStyle(Paint.Style.FILL);
    }

    /**
     * The edge size, at most half the smaller side of the bounds so that opposite corners do not
     * overlap. Empty or inverted bounds give 0.
     */
    int getEdgeSize() {
        Rect bounds = getBounds();
        int half = Math.max(0, Math.min(bounds.width(), bounds.height())) / 2;
        return Math.min(state.edgeSize, half);
    }

    void setShadowSpec(ShadowSpec spec) {
        int changed = state.spec.updateFrom(spec);
        if (changed == 0) {
            return;
        }
        if ((changed & pathChangeFlags) != 0) {
            resetAll();
        } else if ((changed & 8) != 0) {
            onGradientInvalidated();
        }
        invalidateSelf();
    }

    void setEdgeSize(int edgeSize) {
        ShadowUtils.checkNonNegativeInt(edgeSize, "edgeSize");
        if (state.edgeSize == edgeSize) {
            return;
        }
        int oldEdge = getEdgeSize();
        state.edgeSize = edgeSize;
        if (oldEdge != getEdgeSize()) {
            invalidatePaths();
        }
        invalidateSelf();
    }

    /** Drops the cached paths and everything built for the old edge size. */
    abstract void invalidatePaths();

    /** Drops the cached gradients after a color change. */
    abstract void onGradientInvalidated();

    /** Drops the cached corner gradient only. */
    abstract void clearCornerGradient();

    /** Drops every cache. */
    abstract void resetAll();

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
