package app.tv.dpadscroll

import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.ExtraLayoutSpaceStrategy

class CallbackExtraLayoutSpaceStrategy(
    private val extraLayoutSpaceStart: () -> Int,
    private val extraLayoutSpaceEnd: () -> Int,
) : ExtraLayoutSpaceStrategy {

    /**
     * calculateEndExtraLayoutSpace maps to the end callback and calculateStartExtraLayoutSpace to
     * the start callback; the state argument is ignored.
     */
    override fun calculateEndExtraLayoutSpace(state: RecyclerView.State): Int {
        return extraLayoutSpaceEnd.invoke()
    }

    override fun calculateStartExtraLayoutSpace(state: RecyclerView.State): Int {
        return extraLayoutSpaceStart.invoke()
    }
}
