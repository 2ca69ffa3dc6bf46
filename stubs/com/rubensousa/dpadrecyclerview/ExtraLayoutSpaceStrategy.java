// Stand-in for com.rubensousa.dpadrecyclerview.ExtraLayoutSpaceStrategy from the DpadRecyclerView
// library, which is not served by Maven Central here.
package com.rubensousa.dpadrecyclerview;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Extra space, in pixels, that {@link DpadRecyclerView} lays out beyond its visible area, so
 * items there are bound before they scroll in. Asked on every layout.
 */
public interface ExtraLayoutSpaceStrategy {

    /** Extra space before the first visible item. */
    default int calculateStartExtraLayoutSpace(@NonNull RecyclerView.State state) {
        return 0;
    }

    /** Extra space after the last visible item. */
    default int calculateEndExtraLayoutSpace(@NonNull RecyclerView.State state) {
        return 0;
    }
}
