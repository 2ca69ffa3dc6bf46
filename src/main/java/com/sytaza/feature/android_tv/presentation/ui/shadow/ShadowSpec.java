package com.sytaza.feature.android_tv.presentation.ui.shadow;

import android.graphics.Rect;

/**
 * Shadow appearance: shift, size and color.
 */
public final class ShadowSpec {

    /**
     * Shadow shift in x dimension.
     */
    float dx;

    /**
     * Shadow shift in y dimension.
     */
    float dy;

    /**
     * Shadow size.
     */
    float radius;

    /**
     * Shadow color.
     */
    int color;

    /**
     * Creates a shadow centred under the shape, with no shift in either direction.
     */
    public ShadowSpec(float radius, int color) {
        this(0, 0, radius, color);
    }


    /**
     * Constructor ShadowSpec.
     * @param dx   shift in x dimension
     * @param dy   shift in y dimension
     * @param radius  shadow size
     * @param color shadow color
     */
    public ShadowSpec(float dx, float dy, float radius, int color) {
        // Goes through the setters so the constructor applies the same checks as later updates;
        // color is taken as is.
        setDx(dx);
        setDy(dy);
        setRadius(radius);
        this.color = color;
    }


    /**
     * Set shadow shift in x dimension.
     */
    void setDx(float dx) {
        ShadowUtils.checkFinite(dx, "dx");
        this.dx = dx;
    }

    /**
     * Set shadow shift in y dimension.
     */
    void setDy(float dy) {
        ShadowUtils.checkFinite(dy, "dy");
        this.dy = dy;
    }

    /**
     * Returns the space the shadow needs on each side of the shape.
     */
    Rect toRect() {
        // Each side gets the rounded radius, and the side the shadow shifts towards also gets the
        // rounded shift. With rr 5, rdx 3 gives left 5 and right 8, while rdx -3 gives left 8 and
        // right 5.
        Rect rect = new Rect();
        int rr = ShadowUtils.roundAwayFromZero(radius);
        int rdx = ShadowUtils.roundAwayFromZero(dx);
        if(rdx>0) {
            rect.right = rdx+rr;
            rect.left = rr;
        }else {
            rect.right = rr;
            rect.left = rr-rdx;
        }
        // Same rule vertically: a positive shift grows the bottom, a zero or negative one grows
        // the top.
        int rdy = ShadowUtils.roundAwayFromZero(dy);
        if(rdy>0) {
            rect.bottom = rdy+rr;
            rect.top = rr;
        }else {
            rect.bottom = rr;
            rect.top = rr-rdy;
        }
        return rect;
    }

    /**
     * Set shadow size.
     */
    void setRadius(float radius) {
        ShadowUtils.checkNonNegativeFloat(radius, "radius");
        this.radius = radius;
    }

    /**
     * Update spec values.
     * @return bit flags of the updated values: 1 for dx, 2 for dy, 4 for radius and 8 for color.
     */
    int updateFrom(ShadowSpec spec) {
        // Copies values directly without the setters' checks. Returns 0 when every value already
        // matches.
        int result = 0;
        if (dx != spec.dx) {
            dx = spec.dx;
            result |= 1;
        }
        if (dy != spec.dy) {
            dy = spec.dy;
            result |= 2;
        }
        if (radius != spec.radius) {
            radius = spec.radius;
            result |= 4;
        }
        if (color != spec.color) {
            color = spec.color;
            result |= 8;
        }
        return result;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ShadowSpec)) return false;

        ShadowSpec otherSpec = (ShadowSpec) other;
        return color == otherSpec.color
                && Float.compare(otherSpec.dx, dx) == 0
                && Float.compare(otherSpec.dy, dy) == 0
                && Float.compare(otherSpec.radius, radius) == 0;
    }

    @Override
    public int hashCode() {
        // 0.0 and -0.0 both hash as 0, so specs that equals treats as equal always get the same
        // hash.
        int result = (dx != 0 ? Float.floatToIntBits(dx) : 0);
        result = 31 * result + (dy != 0 ? Float.floatToIntBits(dy) : 0);
        result = 31 * result + (radius != 0.0f ? Float.floatToIntBits(radius) : 0);
        result = 31 * result + color;
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("ShadowSpec");
        sb.append('(');
        sb.append("dx=").append(dx);
        sb.append(", dy=").append(dy);
        sb.append(", radius=").append(radius);
        sb.append(", color=");
        ShadowUtils.appendHexColor(sb, color);
        sb.append(')');
        return sb.toString();
    }
}
