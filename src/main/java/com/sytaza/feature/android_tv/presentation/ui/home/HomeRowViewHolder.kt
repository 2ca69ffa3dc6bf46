package com.sytaza.feature.android_tv.presentation.ui.home

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.resources.tv.R
import app.tv.dpadscroll.HomeAnimator
import app.tv.dpadscroll.ListConfig
import com.sytaza.feature.android_tv.domain.model.ListCardModel
import com.rubensousa.dpadrecyclerview.DpadRecyclerView
import com.rubensousa.dpadrecyclerview.e_2
import com.rubensousa.dpadrecyclerview.m
import com.rubensousa.dpadrecyclerview.n
import com.rubensousa.dpadrecyclerview.r.b_2

class HomeRowViewHolder(
    root: View,
    config: ListConfig,
    recycledViewPool: n
) : RecyclerView.ViewHolder(root), e_2 {

    private val titleView: TextView = root.findViewById(R.id.row_title)
    val recyclerView: DpadRecyclerView = root.findViewById(R.id.row_recyclerview)
    /**
     * Built once per holder and returned by b() on every call.
     */
    private val itemDecorations: List<m> = listOf(
        m(alignmentViewId = recyclerView.id)
    )
    val rowState: CardListAdapter = CardListAdapter(config)
    private val rowBinder = HomeAnimator(recyclerView, titleView)
    private var _item: ListCardModel? = null
    val item: ListCardModel? get() = _item

    init {
        recyclerView.setHasFixedSize(false)
        recyclerView.h(b_2.b(itemView.resources.getDimensionPixelOffset(R.dimen.default_card_both_spacing)))
        // The shared pool lets card views move between rows instead of each row inflating its own.
        recyclerView.setRecycledViewPool(recycledViewPool)
        // Detached children go back to the shared pool so other rows can reuse them.
        recyclerView.setRecycleChildrenOnDetach(true)
        // Reverse layout is set once, when the holder is created, and never cleared.
        if (config.reverseLayout) recyclerView.setReverseLayout(true)
    }

    fun bindItem(item: ListCardModel) {
        this._item = item
        titleView.setText(item.title)
        rowState.submitList(item.items)
    }

    fun unbindItem() {
        // Resets animation state so a recycled holder does not carry a previous row's enlarge or
        // restore.
        rowBinder.reset()
        _item = null
    }

    /**
     * Runs the interface default first, then schedules the enlarge animation.
     */
    override fun a() {
        super<e_2>.a()
        rowBinder.scheduleEnlarge()
    }

    override fun b(): List<m> = itemDecorations

    /**
     * Runs the interface default first, then schedules the restore animation.
     */
    override fun c() {
        super<e_2>.c()
        rowBinder.scheduleRestore()
    }
}
