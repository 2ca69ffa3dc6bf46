/*
 * Displays a card with a title and an image and reacts to focus the same way the image card does.
 * When animateFocus is true, the image foreground switches between the focus and unfocus drawables
 * and the root scales through CardScaleUpAnimator. bind sets the title, shows the card's ready
 * drawable or loads imageUrl with Glide behind a placeholder, and sends clicks to the callback.
 * recycle resets the scale before the view is reused.
 */
package com.sytaza.feature.android_tv.presentation.ui.home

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

class TextCardViewHolder(
    root: View,
    private val animateFocus: Boolean
) : CardViewHolder(root),
    DpadViewHolder {
    private val title: TextView = root.findViewById(R.id.link_item_title)
    private val image: ShapeableImageView = root.findViewById(R.id.link_item_image)
    private val focusDrawable: Drawable? =
        ResourcesCompat.getDrawable(itemView.resources, R.drawable.focus_drawable, null)
    private val unfocusDrawable: Drawable? =
        ResourcesCompat.getDrawable(itemView.resources, R.drawable.unfocus_drawable, null)
    private val scaleHelper = CardScaleUpAnimator(root, 1.19f)

    init {
        // Set once per holder rather than per bind, since focus handling does not depend on which
        // card is shown.
        itemView.setOnFocusChangeListener { _, hasFocus -> onFocusChange(hasFocus) }
    }

    private fun onFocusChange(hasFocus: Boolean) {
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

    override fun bind(item: CardModel, callback: DataCallback<CardModel>?) {
        title.text = item.title
        // A card that carries its own drawable skips Glide; otherwise the image comes from
        // imageUrl with the shared BrowserUtils image options.
        if (item.imageDrawable != null) {
            image.setImageDrawable(item.imageDrawable)
        } else {
            Glide.with(itemView.context)
                .asDrawable()
                .load(item.imageUrl)
                .placeholder(R.drawable.placeholder)
                .apply(BrowserUtils.getImageOptions())
                .into(this.image)
        }

        // Only click is wired here, so a long press falls through to default handling.
        itemView.setOnClickListener { callback?.onCardClick(item) }
    }

    override fun recycle() {
        scaleHelper.resetScale()
    }
}
