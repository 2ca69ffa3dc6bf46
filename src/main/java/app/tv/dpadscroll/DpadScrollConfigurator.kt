/*
 * Configures a DpadRecyclerView for smooth scrolling: it sets pending-alignment and pending-move
 * limits, installs an extra-layout-space strategy backed by two lambdas, and adds a scroll
 * behavior that depends on scroll state.
 */
package app.tv.dpadscroll

import com.rubensousa.dpadrecyclerview.DpadRecyclerView

class DpadScrollConfigurator {

    fun configure(
        recyclerView: DpadRecyclerView,
        extraLayoutSpaceStart: () -> Int = { 0 },
        extraLayoutSpaceEnd: () -> Int = { 0 },
        maxPendingAlignments: Int = 2,
    ) {
        recyclerView.setSmoothScrollMaxPendingAlignments(maxPendingAlignments)
        recyclerView.setSmoothScrollMaxPendingMoves(0)
        // The lambdas are passed on without being called, so they are evaluated each time layout
        // asks for extra space rather than once here.
        recyclerView.setExtraLayoutSpaceStrategy(
            CallbackExtraLayoutSpaceStrategy(
                extraLayoutSpaceStart = extraLayoutSpaceStart,
                extraLayoutSpaceEnd = extraLayoutSpaceEnd
            )
        )
        recyclerView.setSmoothScrollBehavior(SmoothScrollBehavior(recyclerView))
    }
}
