package app.tv.dpadscroll

import android.view.animation.Interpolator
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadRecyclerView

class SmoothScrollBehavior(
    private val recyclerView: DpadRecyclerView,
) : DpadRecyclerView.SmoothScrollByBehavior {

    override fun configSmoothScrollByInterpolator(i: Int, i2: Int): Interpolator? = null

    /**
     * Returns Int.MIN_VALUE while the list is idle and 1000 once it is already scrolling.
     */
    override fun configSmoothScrollByDuration(i: Int, i2: Int): Int {
        return if (recyclerView.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            Int.MIN_VALUE
        } else {
            1000
        }
    }
}
