package app.tv.dpadscroll

import androidx.recyclerview.widget.RecyclerView
import app.tv.dpadscroll.ExtraLayoutSpaceStrategy

class CallbackExtraLayoutSpaceStrategy(
    private val extraLayoutSpaceStart: () -> Int,
    private val extraLayoutSpaceEnd: () -> Int,
) : ExtraLayoutSpaceStrategy {

    /**
     * a maps to the end callback and b to the start callback; the state argument is ignored.
     */
    override fun a(state: RecyclerView.State): Int {
        return extraLayoutSpaceEnd.invoke()
    }

    override fun b(state: RecyclerView.State): Int {
        return extraLayoutSpaceStart.invoke()
    }
}
