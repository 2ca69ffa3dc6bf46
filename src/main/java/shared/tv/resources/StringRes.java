package shared.tv.resources;

import com.sytaza.feature.android_tv.R;

/** String resource ids of the voice search button. */
public final class StringRes {
    public static final int voiceSearchActive = R.string.voice_search_active;
    public static final int voiceSearchInactive = R.string.voice_search_inactive;

    private StringRes() {
    }
}
