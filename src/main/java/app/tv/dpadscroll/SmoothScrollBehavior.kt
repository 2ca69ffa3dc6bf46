/*
 * Supplies DpadRecyclerView smooth-scroll settings that ignore the scroll deltas: no custom
 * interpolator, and a duration chosen from the list's current scroll state.
 */
package app.tv.dpadscroll

import android.view.animation.Interpolator
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadRecyclerView

class SmoothScrollBehavior(
    private val recyclerView: DpadRecyclerView,
) : DpadRecyclerView.SmoothScrollByBehavior {

    override fun configSmoothScrollByInterpolator(dx: Int, dy: Int): Interpolator? = null

    /**
     * Returns RecyclerView.UNDEFINED_DURATION while the list is idle and 1000 once it is already
     * scrolling.
     */
    override fun configSmoothScrollByDuration(dx: Int, dy: Int): Int {
        // The state is read on each smoothScrollBy call, so a scroll requested while another is
        // running gets the fixed 1000 ms.
        return if (recyclerView.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            RecyclerView.UNDEFINED_DURATION
        } else {
            1000
        }
    }
}
