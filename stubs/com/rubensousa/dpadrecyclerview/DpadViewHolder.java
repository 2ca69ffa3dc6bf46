// Stand-in for com.rubensousa.dpadrecyclerview.DpadViewHolder from the DpadRecyclerView library,
// which is not served by Maven Central here.
package com.rubensousa.dpadrecyclerview;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.List;

/**
 * Implemented by a ViewHolder that wants to know when {@link DpadRecyclerView} selects or
 * deselects it, and that may split itself into sub positions.
 */
public interface DpadViewHolder {

    /** Called when this holder becomes the selected one of its list. */
    default void onViewHolderSelected() {
    }

    /**
     * The sub positions of this holder, in order. A focused view inside the view with an entry's
     * focus view id makes that entry's index the selected sub position. Empty by default.
     */
    @NonNull
    default List<SubPositionAlignment> getSubPositionAlignments() {
        return Collections.emptyList();
    }

    /** Called when another holder becomes selected, or this one is recycled while selected. */
    default void onViewHolderDeselected() {
    }
}
