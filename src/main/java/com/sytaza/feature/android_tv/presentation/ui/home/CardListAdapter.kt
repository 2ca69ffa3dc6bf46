/*
 * Binds a list of CardModel items to RecyclerView rows and picks a layout and view holder from
 * each card's cardType. submitList swaps the whole list and redraws every row. getItemViewType,
 * onBindViewHolder and getItemCount all read that one list, so it should only change through
 * submitList. Each bound row gets a key listener that reports Left on the first card to the
 * navigation callback in config. Card events go to config's homePageItemEvent callback.
 */
package com.sytaza.feature.android_tv.presentation.ui.home

import android.annotation.SuppressLint
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.tv.dpadscroll.CardViewHolder
import app.tv.dpadscroll.ListConfig
import com.sytaza.feature.android_tv.R
import com.sytaza.feature.android_tv.domain.model.CardModel

class CardListAdapter(
    private val config: ListConfig
) : RecyclerView.Adapter<CardViewHolder>() {

    /**
     * This list is replaced whole and never changed in place, and adapter positions index straight
     * into it.
     */
    private var cards: List<CardModel> = emptyList()

    override fun getItemViewType(position: Int): Int {
        // The card's own cardType becomes the view type, so the branches in onCreateViewHolder
        // depend on the values that CardModel carries.
        return cards[position].cardType
    }

    // View types 2 and 3 are image cards, 8 is the empty card, all others are text cards
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder {
        return when (viewType) {
            // Type 4 goes the same way as any unlisted type and ends in a text card.
            4 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.text_card, parent, false)
                TextCardViewHolder(view, config.animateFocusChanges)
            }

            2,
            3 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.image_card, parent, false)
                ImageCardViewHolder(view, config.animateFocusChanges)
            }

            8 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.empty_card, parent, false)
                // The empty card gets the whole config rather than only the animation flag,
                // because it calls the navigation callback itself.
                EmptyCardViewHolder(view, config)
            }

            else -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.text_card, parent, false)
                TextCardViewHolder(view, config.animateFocusChanges)
            }
        }
    }

    override fun onBindViewHolder(holder: CardViewHolder, position: Int) {
        // The key listener is replaced on every bind and captures this bind's position, so a
        // reused view does not keep the previous card's position.
        holder.itemView.setOnKeyListener { v, keyCode, event ->
            onDpadKey(position, this, v, keyCode, event)
        }
        val card = cards[position]
        // When callBackWrapper or homePageItemEvent is null, the holder is bound with a null
        // callback and its clicks do nothing.
        holder.bind(card, config.callBackWrapper?.homePageItemEvent)
    }

    override fun onViewRecycled(holder: CardViewHolder) {
        super.onViewRecycled(holder)
        // Each holder undoes its per-card state here; image and text cards reset their focus
        // scale.
        holder.recycle()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun submitList(newList: List<CardModel>) {
        cards = newList
        // Every row is rebound with no diffing, so any change, even to one item, redraws the full
        // list.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return cards.size
    }

    private fun onDpadKey(
        position: Int,
        adapter: CardListAdapter,
        v: View?,
        keyCode: Int,
        event: KeyEvent
    ): Boolean {
        // Only the key-down of Left on the first card hands focus back through onMenuExpand.
        // Returning false lets normal key handling still move focus.
        if (event.action == KeyEvent.ACTION_DOWN &&
            keyCode == KeyEvent.KEYCODE_DPAD_LEFT && position == 0
        ) {
            adapter.config.callBackWrapper?.navigationViewCallback?.onMenuExpand()
        }
        return false
    }
}
