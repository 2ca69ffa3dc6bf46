/*
 * Binds each ListCardModel row of the home list to a HomeRowViewHolder, giving every holder the
 * same ListConfig and shared view pool. Binding stores the row in the holder and registers its
 * inner list with the ScrollPositionStore under the row title. Recycling reverses that before
 * clearing the holder, so the store is keyed by row title rather than by holder.
 */
package com.sytaza.feature.android_tv.presentation.ui.home

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import app.resources.tv.R
import app.tv.dpadscroll.ListConfig
import app.tv.dpadscroll.ScrollPositionStore
import com.sytaza.feature.android_tv.domain.model.ListCardModel
import com.rubensousa.dpadrecyclerview.UnboundViewPool

class HomeRowAdapter(
    private val stateHolder: ScrollPositionStore,
    private val config: ListConfig,
    private val recycledViewPool: UnboundViewPool
) : ListAdapter<ListCardModel, HomeRowViewHolder>(DIFF_CALLBACK) {

    /**
     * Copies the list so each call hands ListAdapter a new instance; submitting the same instance
     * again is skipped without diffing.
     */
    override fun submitList(list: List<ListCardModel>?) {
        super.submitList(list?.toMutableList())
    }

    override fun onBindViewHolder(holder: HomeRowViewHolder, position: Int) {
        val item = getItem(position)
        holder.bindItem(item)
        stateHolder.bind(holder.recyclerView, item.title, holder.rowState)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeRowViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_home_row, parent, false)
        return HomeRowViewHolder(view, config, recycledViewPool)
    }

    override fun onViewRecycled(holder: HomeRowViewHolder) {
        // Holders that were never bound, or are already unbound, have no item and are skipped;
        // unbinding from the store happens while the title is still readable.
        val item = holder.item ?: return
        stateHolder.unbind(holder.recyclerView, item.title)
        holder.unbindItem()
    }

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<ListCardModel>() {
            // The data class compares id, title and cards, so a change limited to a row's cards rebinds
            // it.
            override fun areContentsTheSame(oldItem: ListCardModel, newItem: ListCardModel) =
                oldItem == newItem
            // Matching on id lets a row whose title or cards changed update in place instead of
            // being removed and reinserted.
            override fun areItemsTheSame(oldItem: ListCardModel, newItem: ListCardModel) =
                oldItem.id == newItem.id
        }
    }
}
