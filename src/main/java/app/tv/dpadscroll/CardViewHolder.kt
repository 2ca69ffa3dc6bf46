/*
 * Declares what each card view holder subclass must provide: bind, which takes a CardModel and an
 * optional DataCallback, and recycle.
 */
package app.tv.dpadscroll

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.sytaza.feature.android_tv.domain.model.CardModel
import com.sytaza.feature.android_tv.presentation.ui.callback.DataCallback

abstract class CardViewHolder(root: View) : RecyclerView.ViewHolder(root) {
    abstract fun bind(model: CardModel, callback: DataCallback<CardModel>?)
    abstract fun recycle()
}
