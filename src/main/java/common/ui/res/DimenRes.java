package common.ui.res;

import com.sytaza.feature.android_tv.R;

/** Dimension resource ids of the focus shadow. */
public final class DimenRes {
    public static final int focusedShadowRadius = R.dimen.focused_shadow_radius;

    private DimenRes() {
    }
}
