/*
 * bind restores a row's selection and adds a listener that writes each new selection back into
 * positions. unbind detaches that listener but keeps the stored position, so the next bind with
 * the same key starts from it.
 */
package app.tv.dpadscroll

import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadRecyclerView
import com.rubensousa.dpadrecyclerview.OnViewHolderSelectedListener

/**
 * Remembers the selected position of each keyed row so it is restored when the row is bound again.
 */
class ScrollPositionStore {
    private val positions = mutableMapOf<String, Int>()
    /**
     * Holds each key's listener so unbind can remove the exact instance that bind added.
     */
    private val scrollListeners = mutableMapOf<String, OnViewHolderSelectedListener>()

    fun bind(
        recyclerView: DpadRecyclerView,
        key: String,
        adapter: RecyclerView.Adapter<*>
    ) {
        recyclerView.setAdapter(adapter)
        // A key that has no stored position starts at 0.
        recyclerView.setSelectedPosition(positions[key] ?: 0)
        val listener = object : OnViewHolderSelectedListener {
            override fun onViewHolderSelected(parent: RecyclerView, holder: RecyclerView.ViewHolder?, position: Int, extraSpace: Int) {
                super.onViewHolderSelected(parent, holder, position, extraSpace)
                positions[key] = position
            }
        }
        recyclerView.addOnViewHolderSelectedListener(listener)
        scrollListeners[key] = listener
    }

    /**
     * The selection is reset only when a listener was registered for the key, but the adapter is
     * cleared either way.
     */
    fun unbind(recyclerView: DpadRecyclerView, key: String) {
        scrollListeners.remove(key)?.let {
            recyclerView.removeOnViewHolderSelectedListener(it)
            recyclerView.setSelectedPosition(0)
        }
        recyclerView.setAdapter(null)
    }
}
