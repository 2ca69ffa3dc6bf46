// Stand-in for com.rubensousa.dpadrecyclerview.OnViewHolderSelectedListener from the
// DpadRecyclerView library, which is not served by Maven Central here.
package com.rubensousa.dpadrecyclerview;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Told by {@link DpadRecyclerView} whenever its selection changes: a new item (or a new sub
 * position inside the selected item) got selected.
 */
public interface OnViewHolderSelectedListener {

    /**
     * @param parent      the list whose selection changed
     * @param child       the selected holder, or null when it is not laid out
     * @param position    the selected adapter position
     * @param subPosition the selected sub position inside the holder, 0 when it has none
     */
    default void onViewHolderSelected(@NonNull RecyclerView parent,
                                      @Nullable RecyclerView.ViewHolder child,
                                      int position,
                                      int subPosition) {
    }
}
