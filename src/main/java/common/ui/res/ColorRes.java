package common.ui.res;

import com.sytaza.feature.android_tv.R;

/** Color resource ids of the focus shadow. */
public final class ColorRes {
    public static final int focusedBackground = R.color.colorBase;
    public static final int focusedShadow = R.color.colorShadow;

    private ColorRes() {
    }
}
