// Stand-in for com.rubensousa.dpadrecyclerview.spacing.DpadSpacingLookup from the
// DpadRecyclerView library, which is not served by Maven Central here.
package com.rubensousa.dpadrecyclerview.spacing;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** Decides per item whether {@link DpadLinearSpacingDecoration} gives it any spacing. */
public interface DpadSpacingLookup {

    /**
     * @param viewHolder the item being measured
     * @param itemCount  the number of items in the list
     * @return false to leave this item without spacing
     */
    boolean shouldApplySpacing(@NonNull RecyclerView.ViewHolder viewHolder, int itemCount);
}
