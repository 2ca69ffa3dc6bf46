/*
 * Holds one home row: a title and a horizontal DpadRecyclerView of cards, with a CardListAdapter
 * kept as rowState and a HomeAnimator that reacts to selection. bindItem stores the row and
 * submits its cards to rowState, and HomeRowAdapter then passes rowState with the inner list to
 * the ScrollPositionStore. unbindItem resets the animator and drops the row. Selection and
 * deselection schedule the animator's enlarge and restore steps after the library's own handling.
 */
package com.sytaza.feature.android_tv.presentation.ui.home

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.resources.tv.R
import app.tv.dpadscroll.HomeAnimator
import app.tv.dpadscroll.ListConfig
import com.sytaza.feature.android_tv.domain.model.ListCardModel
import com.rubensousa.dpadrecyclerview.DpadRecyclerView
import com.rubensousa.dpadrecyclerview.DpadViewHolder
import com.rubensousa.dpadrecyclerview.SubPositionAlignment
import com.rubensousa.dpadrecyclerview.UnboundViewPool
import com.rubensousa.dpadrecyclerview.spacing.DpadLinearSpacingDecoration

class HomeRowViewHolder(
    root: View,
    config: ListConfig,
    recycledViewPool: UnboundViewPool
) : RecyclerView.ViewHolder(root), DpadViewHolder {

    private val titleView: TextView = root.findViewById(R.id.row_title)
    val recyclerView: DpadRecyclerView = root.findViewById(R.id.row_recyclerview)
    /**
     * Built once per holder and returned by getSubPositionAlignments() on every call.
     */
    private val itemDecorations: List<SubPositionAlignment> = listOf(
        SubPositionAlignment(alignmentViewId = recyclerView.id)
    )
    /**
     * Created once per holder and reused across binds; each bind replaces its list.
     */
    val rowState: CardListAdapter = CardListAdapter(config)
    private val rowBinder = HomeAnimator(recyclerView, titleView)
    private var _item: ListCardModel? = null
    val item: ListCardModel? get() = _item

    /**
     * Sharing the pool and recycling children on detach send a detached row's cards back to the
     * pool that other rows draw from.
     */
    init {
        recyclerView.setHasFixedSize(false)
        recyclerView.addItemDecoration(DpadLinearSpacingDecoration.create(itemView.resources.getDimensionPixelOffset(R.dimen.default_card_both_spacing)))
        recyclerView.setRecycledViewPool(recycledViewPool)
        recyclerView.setRecycleChildrenOnDetach(true)
        if (config.reverseLayout) recyclerView.setReverseLayout(true)
    }

    fun bindItem(item: ListCardModel) {
        this._item = item
        titleView.setText(item.title)
        rowState.submitList(item.items)
    }

    /**
     * Resets the animator before the holder is reused for another row.
     */
    fun unbindItem() {
        rowBinder.reset()
        _item = null
    }

    override fun onViewHolderSelected() {
        super<DpadViewHolder>.onViewHolderSelected()
        rowBinder.scheduleEnlarge()
    }

    override fun getSubPositionAlignments(): List<SubPositionAlignment> = itemDecorations

    override fun onViewHolderDeselected() {
        super<DpadViewHolder>.onViewHolderDeselected()
        rowBinder.scheduleRestore()
    }
}
