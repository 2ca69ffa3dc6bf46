// Stand-in for com.rubensousa.dpadrecyclerview.DpadRecyclerView from the DpadRecyclerView library,
// which is not served by Maven Central here. Built on a plain LinearLayoutManager.
package com.rubensousa.dpadrecyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView for D-pad navigation that keeps one selected position.
 *
 * <p>The selection follows the focused child and {@link #setSelectedPosition(int)}, which scrolls
 * to the position and, while the list holds focus, moves focus there. Each change is reported to
 * the {@link OnViewHolderSelectedListener}s, and a holder that implements {@link DpadViewHolder}
 * is told when it becomes selected or deselected. Focus entering the list from outside lands on
 * the selected item.
 *
 * <p>The orientation comes from {@code android:orientation} in XML (vertical by default).
 */
public class DpadRecyclerView extends RecyclerView {

    /** Chooses the interpolator and duration of the list's smooth scrolls. */
    public interface SmoothScrollByBehavior {

        /** The interpolator for a smooth scroll by (dx, dy), or null for the default one. */
        @Nullable
        Interpolator configSmoothScrollByInterpolator(int dx, int dy);

        /**
         * The duration in ms for a smooth scroll by (dx, dy), or
         * {@link RecyclerView#UNDEFINED_DURATION} to let RecyclerView work it out.
         */
        int configSmoothScrollByDuration(int dx, int dy);
    }

    private final List<OnViewHolderSelectedListener> selectionListeners = new ArrayList<>();
    private final ArrayDeque<Integer> queuedMoves = new ArrayDeque<>();

    private int selectedPosition = 0;
    private int selectedSubPosition = 0;
    /** The position last reported to the listeners, NO_POSITION when it must be reported again. */
    private int notifiedPosition = NO_POSITION;
    @Nullable
    private ViewHolder selectedHolder;
    /** Set by setSelectedPosition until the next layout has applied it. */
    private boolean pendingSelection = false;
    private boolean syncPosted = false;

    @Nullable
    private ExtraLayoutSpaceStrategy extraLayoutSpaceStrategy;
    @Nullable
    private SmoothScrollByBehavior smoothScrollByBehavior;
    private int maxPendingAlignments = Integer.MAX_VALUE;
    private int maxPendingMoves = 0;
    private int pendingAlignments = 0;

    private final Runnable syncSelectionRunnable = new Runnable() {
        @Override
        public void run() {
            syncPosted = false;
            syncSelection();
        }
    };

    public DpadRecyclerView(@NonNull Context context) {
        super(context);
        init(context, null, 0);
    }

    public DpadRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public DpadRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        int orientation = VERTICAL;
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(
                    attrs, new int[]{android.R.attr.orientation}, defStyleAttr, 0);
            orientation = array.getInt(0, VERTICAL);
            array.recycle();
        }
        setLayoutManager(new DpadLayoutManager(context, orientation));
        addRecyclerListener(new RecyclerListener() {
            @Override
            public void onViewRecycled(@NonNull ViewHolder holder) {
                if (holder == selectedHolder) {
                    deselectHolder();
                }
            }
        });
    }

    // ---- configuration ----

    public void setReverseLayout(boolean reverseLayout) {
        LinearLayoutManager layoutManager = linearLayoutManager();
        if (layoutManager != null) {
            layoutManager.setReverseLayout(reverseLayout);
        }
    }

    /** When true, children go back to the view pool when the list is detached from the window. */
    public void setRecycleChildrenOnDetach(boolean recycle) {
        LinearLayoutManager layoutManager = linearLayoutManager();
        if (layoutManager != null) {
            layoutManager.setRecycleChildrenOnDetach(recycle);
        }
    }

    /** Asked on every layout for the space to lay out beyond the visible area; null for none. */
    public void setExtraLayoutSpaceStrategy(@Nullable ExtraLayoutSpaceStrategy strategy) {
        extraLayoutSpaceStrategy = strategy;
        requestLayout();
    }

    /** Picks the interpolator and duration of smooth scrolls; null for RecyclerView's defaults. */
    public void setSmoothScrollBehavior(@Nullable SmoothScrollByBehavior behavior) {
        smoothScrollByBehavior = behavior;
    }

    /**
     * How many D-pad moves along the list are carried out while the list is still scrolling to
     * a previous selection. Further moves are queued (see
     * {@link #setSmoothScrollMaxPendingMoves(int)}) or dropped.
     */
    public void setSmoothScrollMaxPendingAlignments(int max) {
        maxPendingAlignments = max;
    }

    /**
     * How many D-pad moves beyond the alignment limit are remembered and carried out one by one
     * once the list stops scrolling. 0 drops them.
     */
    public void setSmoothScrollMaxPendingMoves(int max) {
        maxPendingMoves = max;
        while (queuedMoves.size() > max) {
            queuedMoves.removeLast();
        }
    }

    // ---- selection ----

    public void addOnViewHolderSelectedListener(@NonNull OnViewHolderSelectedListener listener) {
        selectionListeners.add(listener);
    }

    public void removeOnViewHolderSelectedListener(@NonNull OnViewHolderSelectedListener listener) {
        selectionListeners.remove(listener);
    }

    /**
     * Selects {@code position}: the list jumps there, the selection listeners are told once it is
     * laid out, and focus moves to it if the list holds focus.
     */
    public void setSelectedPosition(int position) {
        if (position < 0) {
            return;
        }
        selectedPosition = position;
        selectedSubPosition = 0;
        notifiedPosition = NO_POSITION;
        pendingSelection = true;
        queuedMoves.clear();
        if (getLayoutManager() != null) {
            scrollToPosition(position);
        }
        requestLayout();
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        deselectHolder();
        queuedMoves.clear();
        super.setAdapter(adapter);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        if (child == null || child.getParent() != this) {
            return;
        }
        if (pendingSelection && isComputingLayout()) {
            // A focused child re-attached by the layout that is about to apply setSelectedPosition.
            return;
        }
        ViewHolder holder = getChildViewHolder(child);
        if (holder == null) {
            return;
        }
        int position = holder.getAbsoluteAdapterPosition();
        if (position == NO_POSITION) {
            position = holder.getLayoutPosition();
        }
        if (position == NO_POSITION) {
            return;
        }
        pendingSelection = false;
        select(holder, position, findSubPosition(holder, focused));
    }

    /** Called by the layout manager after each layout pass. */
    void onLayoutCompleted() {
        if (!syncPosted) {
            syncPosted = true;
            post(syncSelectionRunnable);
        }
    }

    /** Applies a pending setSelectedPosition and reports a selected holder that was laid out anew. */
    private void syncSelection() {
        Adapter<?> adapter = getAdapter();
        if (adapter == null || selectedPosition == NO_POSITION) {
            return;
        }
        int itemCount = adapter.getItemCount();
        if (itemCount == 0) {
            return;
        }
        if (selectedPosition >= itemCount) {
            // The list shrank: the last item takes over the selection.
            selectedPosition = itemCount - 1;
            notifiedPosition = NO_POSITION;
            scrollToPosition(selectedPosition);
            return;
        }
        ViewHolder holder = findViewHolderForAdapterPosition(selectedPosition);
        if (holder == null) {
            return;
        }
        if (pendingSelection) {
            pendingSelection = false;
            if (hasFocus() && !holder.itemView.hasFocus()) {
                // requestChildFocus reports the selection when the view takes focus.
                if (holder.itemView.requestFocus()) {
                    return;
                }
            }
        }
        select(holder, selectedPosition, selectedSubPosition);
    }

    private void select(@NonNull ViewHolder holder, int position, int subPosition) {
        if (holder == selectedHolder && position == notifiedPosition
                && subPosition == selectedSubPosition) {
            return;
        }
        ViewHolder previous = selectedHolder;
        if (previous != null && previous != holder && previous instanceof DpadViewHolder) {
            ((DpadViewHolder) previous).onViewHolderDeselected();
        }
        selectedHolder = holder;
        selectedPosition = position;
        selectedSubPosition = subPosition;
        notifiedPosition = position;
        if (previous != holder && holder instanceof DpadViewHolder) {
            ((DpadViewHolder) holder).onViewHolderSelected();
        }
        for (OnViewHolderSelectedListener listener : new ArrayList<>(selectionListeners)) {
            listener.onViewHolderSelected(this, holder, position, subPosition);
        }
    }

    /** Tells the selected holder it lost the selection; the position itself is kept. */
    private void deselectHolder() {
        ViewHolder previous = selectedHolder;
        selectedHolder = null;
        notifiedPosition = NO_POSITION;
        if (previous instanceof DpadViewHolder) {
            ((DpadViewHolder) previous).onViewHolderDeselected();
        }
    }

    /** The index of the sub position whose focus view holds {@code focused}, else 0. */
    private static int findSubPosition(@NonNull ViewHolder holder, @Nullable View focused) {
        if (!(holder instanceof DpadViewHolder) || focused == null) {
            return 0;
        }
        List<SubPositionAlignment> alignments =
                ((DpadViewHolder) holder).getSubPositionAlignments();
        for (int i = 0; i < alignments.size(); i++) {
            int focusViewId = alignments.get(i).getFocusViewId();
            if (focusViewId == View.NO_ID) {
                continue;
            }
            View target = holder.itemView.findViewById(focusViewId);
            if (target != null && isSelfOrDescendant(target, focused)) {
                return i;
            }
        }
        return 0;
    }

    private static boolean isSelfOrDescendant(@NonNull View ancestor, @NonNull View view) {
        View current = view;
        while (current != null) {
            if (current == ancestor) {
                return true;
            }
            Object parent = current.getParent();
            current = parent instanceof View ? (View) parent : null;
        }
        return false;
    }

    // ---- focus ----

    @Nullable
    private View selectedView() {
        if (selectedPosition == NO_POSITION) {
            return null;
        }
        ViewHolder holder = findViewHolderForAdapterPosition(selectedPosition);
        return holder == null ? null : holder.itemView;
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        // Focus coming from outside the list only finds the selected item.
        if (!hasFocus() && getDescendantFocusability() != FOCUS_BLOCK_DESCENDANTS) {
            View selected = selectedView();
            if (selected != null && selected.getVisibility() == VISIBLE) {
                int before = views.size();
                selected.addFocusables(views, direction, focusableMode);
                if (views.size() > before) {
                    return;
                }
            }
        }
        super.addFocusables(views, direction, focusableMode);
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        View selected = selectedView();
        if (selected != null && selected.requestFocus(direction, previouslyFocusedRect)) {
            return true;
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    // ---- key throttling while scrolling ----

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int direction = moveDirection(event.getKeyCode());
        if (direction != 0 && event.getAction() == KeyEvent.ACTION_DOWN && hasFocus()
                && getScrollState() != SCROLL_STATE_IDLE) {
            if (pendingAlignments < maxPendingAlignments) {
                pendingAlignments++;
                return super.dispatchKeyEvent(event);
            }
            if (queuedMoves.size() < maxPendingMoves) {
                queuedMoves.addLast(direction);
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /** The focus direction of a D-pad key along this list's orientation, 0 for any other key. */
    private int moveDirection(int keyCode) {
        LinearLayoutManager layoutManager = linearLayoutManager();
        boolean horizontal = layoutManager != null && layoutManager.getOrientation() == HORIZONTAL;
        if (horizontal) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) return View.FOCUS_LEFT;
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) return View.FOCUS_RIGHT;
        } else {
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) return View.FOCUS_UP;
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) return View.FOCUS_DOWN;
        }
        return 0;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE) {
            return;
        }
        pendingAlignments = 0;
        Integer direction = queuedMoves.pollFirst();
        if (direction == null) {
            return;
        }
        View focused = findFocus();
        if (focused == null) {
            queuedMoves.clear();
            return;
        }
        View next = focusSearch(focused, direction);
        if (next != null) {
            next.requestFocus(direction);
        }
    }

    // ---- smooth scrolling ----

    @Override
    public void smoothScrollBy(int dx, int dy) {
        smoothScrollBy(dx, dy, null);
    }

    @Override
    public void smoothScrollBy(int dx, int dy, @Nullable Interpolator interpolator) {
        SmoothScrollByBehavior behavior = smoothScrollByBehavior;
        if (behavior == null) {
            super.smoothScrollBy(dx, dy, interpolator);
            return;
        }
        Interpolator chosen = interpolator != null
                ? interpolator : behavior.configSmoothScrollByInterpolator(dx, dy);
        super.smoothScrollBy(dx, dy, chosen, behavior.configSmoothScrollByDuration(dx, dy));
    }

    @Nullable
    private LinearLayoutManager linearLayoutManager() {
        LayoutManager layoutManager = getLayoutManager();
        return layoutManager instanceof LinearLayoutManager ? (LinearLayoutManager) layoutManager : null;
    }

    /** Lays out with the list's ExtraLayoutSpaceStrategy and reports finished layouts. */
    private final class DpadLayoutManager extends LinearLayoutManager {

        DpadLayoutManager(Context context, int orientation) {
            super(context, orientation, false);
        }

        @Override
        protected void calculateExtraLayoutSpace(@NonNull State state, @NonNull int[] extraLayoutSpace) {
            ExtraLayoutSpaceStrategy strategy = extraLayoutSpaceStrategy;
            if (strategy == null) {
                super.calculateExtraLayoutSpace(state, extraLayoutSpace);
                return;
            }
            extraLayoutSpace[0] = Math.max(0, strategy.calculateStartExtraLayoutSpace(state));
            extraLayoutSpace[1] = Math.max(0, strategy.calculateEndExtraLayoutSpace(state));
        }

        @Override
        public void onLayoutCompleted(State state) {
            super.onLayoutCompleted(state);
            DpadRecyclerView.this.onLayoutCompleted();
        }
    }
}
