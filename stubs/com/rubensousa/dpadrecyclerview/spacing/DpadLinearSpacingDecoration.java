// Stand-in for com.rubensousa.dpadrecyclerview.spacing.DpadLinearSpacingDecoration from the
// DpadRecyclerView library, which is not served by Maven Central here.
package com.rubensousa.dpadrecyclerview.spacing;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing for a linear list: {@code itemSpacing} between neighbouring items, {@code edgeSpacing}
 * before the first and after the last item, and {@code perpendicularEdgeSpacing} on both sides
 * across the list. Follows the list's orientation, reverse layout and layout direction.
 */
public class DpadLinearSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int itemSpacing;
    private final int edgeSpacing;
    private final int perpendicularEdgeSpacing;
    @Nullable
    private DpadSpacingLookup spacingLookup;

    private DpadLinearSpacingDecoration(int itemSpacing, int edgeSpacing, int perpendicularEdgeSpacing) {
        this.itemSpacing = itemSpacing;
        this.edgeSpacing = edgeSpacing;
        this.perpendicularEdgeSpacing = perpendicularEdgeSpacing;
    }

    /** The same spacing between items, at both ends and across the list. */
    @NonNull
    public static DpadLinearSpacingDecoration create(int itemSpacing) {
        return create(itemSpacing, itemSpacing);
    }

    /** {@code itemSpacing} between items; {@code edgeSpacing} at both ends and across the list. */
    @NonNull
    public static DpadLinearSpacingDecoration create(int itemSpacing, int edgeSpacing) {
        return new DpadLinearSpacingDecoration(itemSpacing, edgeSpacing, edgeSpacing);
    }

    /** Items for which the lookup returns false get no spacing at all; null applies it to all. */
    public void setSpacingLookup(@Nullable DpadSpacingLookup spacingLookup) {
        this.spacingLookup = spacingLookup;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                               @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.setEmpty();
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
        if (holder == null) {
            return;
        }
        int itemCount = state.getItemCount();
        if (spacingLookup != null && !spacingLookup.shouldApplySpacing(holder, itemCount)) {
            return;
        }
        int position = holder.getAbsoluteAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            position = holder.getLayoutPosition();
        }
        if (position == RecyclerView.NO_POSITION) {
            return;
        }

        int start = position == 0 ? edgeSpacing : itemSpacing;
        int end = position == itemCount - 1 ? edgeSpacing : 0;

        boolean horizontal = false;
        boolean reversed = false;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linear = (LinearLayoutManager) layoutManager;
            horizontal = linear.getOrientation() == RecyclerView.HORIZONTAL;
            reversed = linear.getReverseLayout();
        }
        if (horizontal && parent.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            reversed = !reversed;
        }
        if (reversed) {
            int swap = start;
            start = end;
            end = swap;
        }

        if (horizontal) {
            outRect.set(start, perpendicularEdgeSpacing, end, perpendicularEdgeSpacing);
        } else {
            outRect.set(perpendicularEdgeSpacing, start, perpendicularEdgeSpacing, end);
        }
    }
}
