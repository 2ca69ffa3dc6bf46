/*
 * Gathers four colour resource ids under stable names so callers use these constants instead of R;
 * the private constructor prevents instances.
 */
package shared.tv.resources;

import com.sytaza.feature.android_tv.R;

/** Color resource ids of the focusable views' backgrounds. */
public final class ColorRes {
    public static final int activatedBackground = R.color.activated_color;
    public static final int focusedBackground = R.color.colorBase;
    public static final int focusedShadow = R.color.colorShadow;
    public static final int defaultBackground = R.color.colorBackground;

    private ColorRes() {
    }
}
