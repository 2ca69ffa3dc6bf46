/*
 * Displays a card with a title, description, relative time and image, and scales and outlines it
 * on focus. The focus listener is set once in init and acts only when animateFocus is true. It
 * then swaps the image foreground between two preloaded drawables and scales the root through
 * CardScaleUpAnimator. bind sets the text, shows either the card's ready drawable or a Glide load
 * from imageUrl, and routes clicks and long clicks to the callback. recycle resets the scale so a
 * reused view does not start enlarged.
 */
package com.sytaza.feature.android_tv.presentation.ui.home

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView
import app.tv.dpadscroll.CardViewHolder
import app.tv.focus.CardScaleUpAnimator
import app.tv.voice.BrowserUtils
import androidx.core.content.res.ResourcesCompat
import com.bumptech.glide.Glide
import com.sytaza.feature.android_tv.R
import com.sytaza.feature.android_tv.domain.model.CardModel
import com.sytaza.feature.android_tv.presentation.ui.callback.DataCallback
import com.google.android.material.imageview.ShapeableImageView
import com.rubensousa.dpadrecyclerview.DpadViewHolder

class ImageCardViewHolder(
    root: View,
    private val animateFocus: Boolean
) : CardViewHolder(root),
    DpadViewHolder {
    private val title: TextView = root.findViewById(R.id.link_item_title)
    private val description: TextView = root.findViewById(R.id.description)
    private val time: TextView = root.findViewById(R.id.relative_time)
    private val image: ShapeableImageView = root.findViewById(R.id.link_item_image)
    /**
     * Both drawables are resolved once per holder and reused for every card it shows.
     */
    private val focusDrawable: Drawable? =
        ResourcesCompat.getDrawable(itemView.resources, R.drawable.focus_drawable, null)
    private val unfocusDrawable: Drawable? =
        ResourcesCompat.getDrawable(itemView.resources, R.drawable.unfocus_drawable, null)
    /**
     * The 1.19f factor is applied to the whole root view when it gains focus.
     */
    private val scaleHelper = CardScaleUpAnimator(root, 1.19f)

    init {
        itemView.setOnFocusChangeListener { _, hasFocus -> onFocusChange(hasFocus) }
    }

    private fun onFocusChange(hasFocus: Boolean) {
        // With animation off, the foreground stays as the layout set it and the card never scales.
        if (!animateFocus) {
            return
        }
        if (hasFocus) {
            image.foreground = focusDrawable
            scaleHelper.scaleUp()
        } else {
            image.foreground = unfocusDrawable
            scaleHelper.scaleDown()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun bind(item: CardModel, callback: DataCallback<CardModel>?) {
        title.text = item.title
        // The time is shown with a leading dash, and the SuppressLint above covers this
        // concatenated text.
        time.text = " - ${item.relativeTime}"
        description.text = item.description

        if (item.imageDrawable != null) {
            // A load still pending from the previous card would overwrite the ready drawable.
            Glide.with(itemView.context).clear(image)
            image.setImageDrawable(item.imageDrawable)
        } else {
            // Glide cancels any earlier request on the same view before starting this one, so fast
            // scrolling does not leave another card's image behind.
            Glide.with(itemView.context)
                .asDrawable()
                .load(item.imageUrl)
                .placeholder(R.drawable.placeholder)
                .apply(BrowserUtils.getImageOptions())
                .into(this.image)
        }

        itemView.setOnClickListener { callback?.onCardClick(item) }
        itemView.setOnLongClickListener {
            // Image cards are types 2 and 3, so this passes 1 or 2; a type-3 card, for example,
            // reports 2.
            callback?.onCardLongClick(itemViewType - 1, item)
            // Returning true consumes the long press, so a click does not also fire.
            true
        }
    }

    override fun recycle() {
        scaleHelper.resetScale()
    }
}
