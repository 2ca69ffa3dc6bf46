package shared.tv.resources;

import com.sytaza.feature.android_tv.R;

/** Dimension resource ids of the browser's cursor. */
public final class DimenRes {
    public static final int cursorScale = R.dimen.cursorScale;

    private DimenRes() {
    }
}
