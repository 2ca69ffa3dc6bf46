package com.sytaza.feature.android_tv.presentation.ui.callback

/**
 * Generic over the item type; onCardLongClick takes the card's row index and onAction an action type.
 */
interface DataCallback<T> {

    fun onCardLongClick(rowIndex: Int, item: T)

    fun onCardClick(item: T)

    fun onAction(type: Int)
}
