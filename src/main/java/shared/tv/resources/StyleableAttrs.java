package shared.tv.resources;

import com.sytaza.feature.android_tv.R;

/** The FocusableTextView styleable: the compound drawable size limits and the corner radius. */
public final class StyleableAttrs {
    public static final int[] FocusableTextView = R.styleable.FocusableTextView;
    public static final int FocusableTextView_compoundDrawableWidth = R.styleable.FocusableTextView_maxWidth;
    public static final int FocusableTextView_compoundDrawableHeight = R.styleable.FocusableTextView_maxHeight;
    public static final int FocusableTextView_rectCornerRadius = R.styleable.FocusableTextView_cornerRadius;

    private StyleableAttrs() {
    }
}
