// Stand-in for com.rubensousa.dpadrecyclerview.UnboundViewPool from the DpadRecyclerView library,
// which is not served by Maven Central here.
package com.rubensousa.dpadrecyclerview;

import android.util.SparseBooleanArray;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecycledViewPool without a per-type limit, so views shared between several lists are kept
 * instead of being dropped once the default of five per view type is reached.
 */
public class UnboundViewPool extends RecyclerView.RecycledViewPool {

    private final SparseBooleanArray unboundTypes = new SparseBooleanArray();

    public UnboundViewPool() {
        super();
    }

    @Override
    public void putRecycledView(@NonNull RecyclerView.ViewHolder scrap) {
        int viewType = scrap.getItemViewType();
        if (!unboundTypes.get(viewType)) {
            unboundTypes.put(viewType, true);
            setMaxRecycledViews(viewType, Integer.MAX_VALUE);
        }
        super.putRecycledView(scrap);
    }
}
